/*
 * Shows a four-page onboarding pager while the first data sync runs in the background, and lets
 * the user leave through the skip button only once that sync has succeeded. onCreate starts
 * SyncData at once, and onSyncComplete records the outcome in three flags. The skip listener reads
 * those flags to either store the tutorial-finished preference and open MainActivity, restart a
 * failed sync, or show a toast. Page changes crossfade between four stacked background images, and
 * each page fragment inflates a layout found by name from its index.
 */
package kg.bishkekpetroleum.android.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import kg.bishkekpetroleum.android.MainActivity;
import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.Settings;
import kg.bishkekpetroleum.android.data.SyncData;

public class TutorialActivity extends Activity implements SyncData.SyncDataListener {
  private static final String TAG = "TUTORIAL";
  private static final long ANIMATION_DURATION = 500;

  private boolean mSkipped = false;
  private boolean mSynced = false;
  private boolean mError = false;
  /**
   * True from the start of a sync until onSyncComplete, so repeated taps on skip cannot launch
   * overlapping syncs.
   */
  private boolean mSyncInProgress = false;

  private ImageView mBg1;
  private ImageView mBg2;
  private ImageView mBg3;
  private ImageView mBg4;

  private SharedPreferences mPrefs;

  private View.OnClickListener mOnClickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // A retry starts only after a failure with no sync running. mError stays true until the
      // callback, so the same tap still shows the failure toast below.
      if (!mSyncInProgress && mError) {
        mSyncInProgress = true;
        SyncData fetcher = new SyncData();
        fetcher.setOnSyncListener(TutorialActivity.this);
        fetcher.execute(TutorialActivity.this);
      }
      // The finished flag is stored under PREF_TUTORIAL_FINISHED before MainActivity opens; finish
      // drops the tutorial from the back stack.
      if (mSynced && !mError) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(Settings.PREF_TUTORIAL_FINISHED, true);
        editor.apply();
        startActivity(new Intent(TutorialActivity.this, MainActivity.class));
        finish();
      } else if (mError) {
        Toast.makeText(TutorialActivity.this, R.string.label_sync_failed, Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(TutorialActivity.this, R.string.label_sync_error, Toast.LENGTH_SHORT).show();
      }
    }
  };

  private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
    // Starts at 0 to match bg_1, the only image visible after onCreate.
    private int mLastSelected = 0;

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override public void onPageSelected(int position) {
      Log.d(TAG, "onPageSelected: " + position + ", lastSelected: " + mLastSelected);
      // For pages 1 and 2 the outgoing image depends on direction. Going 0→1 fades bg_1 out, while
      // going 2→1 fades bg_3 out.
      if (position == 0) {
        crossfade(mBg2, mBg1);
      } else if (position == 1) {
        if (mLastSelected == 0) {
          crossfade(mBg1, mBg2);
        } else {
          crossfade(mBg3, mBg2);
        }
      } else if (position == 2) {
        if (mLastSelected == 1) {
          crossfade(mBg2, mBg3);
        } else {
          crossfade(mBg4, mBg3);
        }
      } else if (position == 3) {
        crossfade(mBg3, mBg4);
      }
      mLastSelected = position;
    }

    @Override public void onPageScrollStateChanged(int state) {

    }

    private void crossfade(final View fadeOutView, View fadeInView) {
      // Make the incoming view visible but fully transparent before fading it in.
      fadeInView.setAlpha(0f);
      fadeInView.setVisibility(View.VISIBLE);

      // Fade the incoming view to full opacity, clearing any previous listener.
      fadeInView.animate()
        .alpha(1f)
        .setDuration(ANIMATION_DURATION)
        .setListener(null);

      // Fade the outgoing view out and hide it once the animation ends.
      fadeOutView.animate()
        .alpha(0f)
        .setDuration(ANIMATION_DURATION)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            // Hiding it after the fade keeps only one background visible at rest.
            fadeOutView.setVisibility(View.GONE);
          }
        });
    }
  };

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tutorial);
    mPrefs = getSharedPreferences(Settings.PREF_NAME, Context.MODE_PRIVATE);

    // Set before execute, so a tap on skip before the callback neither starts a second sync nor
    // counts as success.
    mSyncInProgress = true;
    SyncData fetcher = new SyncData();
    fetcher.setOnSyncListener(this);
    fetcher.execute(this);

    mBg1 = (ImageView) findViewById(R.id.bg_1);
    mBg2 = (ImageView) findViewById(R.id.bg_2);
    mBg3 = (ImageView) findViewById(R.id.bg_3);
    mBg4 = (ImageView) findViewById(R.id.bg_4);
    // Only bg_1 starts visible, matching page 0.
    mBg2.setVisibility(View.GONE);
    mBg3.setVisibility(View.GONE);
    mBg4.setVisibility(View.GONE);

    ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
    viewPager.setAdapter(new TutorialAdapter(getFragmentManager()));
    IconPageIndicator iconIndicator = (IconPageIndicator) findViewById(R.id.bullets);
    iconIndicator.setViewPager(viewPager);

    // The listener is registered through the indicator, which setViewPager has already bound to
    // the pager.
    iconIndicator.setOnPageChangeListener(mOnPageChangeListener);

    findViewById(R.id.skip).setOnClickListener(mOnClickListener);
  }

  @Override public void onSyncComplete(boolean result) {
    // A failed sync leaves mSynced false and sets mError, so the next tap on skip starts it again.
    mSyncInProgress = false;
    // After any callback, mError and mSynced are always opposite, which the skip listener relies
    // on.
    mError = !result;
    mSynced = result;
  }

  class TutorialAdapter extends FragmentStatePagerAdapter
    implements IconPagerAdapter {

    public TutorialAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override public Fragment getItem(int i) {
      // The page index is kept in the fragment arguments, so a fragment rebuilt by the state
      // adapter still knows its page.
      return TutorialFragment.newInstance(i);
    }

    @Override public int getCount() {
      // The count of 4 matches the four background images and the page indexes 0 to 3 that
      // onPageSelected handles.
      return 4;
    }

    @Override public int getIconResId(int position) {
      // Every bullet uses the same drawable.
      return R.drawable.ic_page;
    }
  }

  public static class TutorialFragment extends Fragment {
    public static final String ARG_PAGE = "ARG_PAGE";

    public static TutorialFragment newInstance(int page) {
      Bundle bundle = new Bundle();
      bundle.putInt(ARG_PAGE, page);
      TutorialFragment fragment = new TutorialFragment();
      fragment.setArguments(bundle);
      return fragment;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Page 2, for example, looks up "fragment_tutorial_2"; getIdentifier returns 0 when no
      // layout of that name exists.
      int pageNum = getArguments().getInt(ARG_PAGE);
      String layoutName = "fragment_tutorial_" + pageNum;
      String packageName = getActivity().getPackageName();

      int layoutId = getResources().getIdentifier(layoutName, "layout", packageName);

      return inflater.inflate(layoutId, container, false);
    }
  }
}

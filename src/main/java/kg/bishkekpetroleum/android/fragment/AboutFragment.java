/*
 * Shows the about screen. When its view is built, it reports the screen name to the application.
 * It then fills a text view and an image view from values stored in the app's private shared
 * preferences. It also adds an options menu whose comment item opens CommentsActivity. The
 * preferences are read only when the view is created, so later changes appear only after the view
 * is rebuilt.
 */
package kg.bishkekpetroleum.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import kg.bishkekpetroleum.android.BPApplication;
import kg.bishkekpetroleum.android.MainActivity;
import kg.bishkekpetroleum.android.R;
import kg.bishkekpetroleum.android.Settings;
import kg.bishkekpetroleum.android.ui.CommentsActivity;

public class AboutFragment extends Fragment {
    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reports this fragment's class name as the screen name through the application object;
        // the cast assumes the application is a BPApplication.
        BPApplication application = (BPApplication)getActivity().getApplication();
        application.sendScreen(getClass().getName());

        View rootView = inflater.inflate(R.layout.fragment_about, container, false);
        // Without this call the framework would not invoke onCreateOptionsMenu, so the comment
        // action would never appear.
        setHasOptionsMenu(true);

        SharedPreferences prefs = getActivity().getSharedPreferences(Settings.PREF_NAME, Context.MODE_PRIVATE);

        TextView textView = (TextView) rootView.findViewById(R.id.content);
        // A missing about text falls back to an empty string, leaving the view blank instead of
        // failing.
        textView.setText(prefs.getString(Settings.PREF_ABOUT_CONTENT, ""));

        ImageView imageView = (ImageView) rootView.findViewById(R.id.image);
        // The image source is the stored about-image string, or null when nothing was stored;
        // Picasso loads it asynchronously into the image view.
        Picasso.with(getActivity())
                .load(prefs.getString(Settings.PREF_ABOUT_IMAGE, null))
                .into(imageView);
        return rootView;
    }

    /**
     * Tells the hosting activity that section 6 is attached; the cast requires the host to be a
     * MainActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) getActivity()).onSectionAttached(6);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.about, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Only the comment action is handled here; every other item goes to the default handling,
        // and its result is returned.
        if (item.getItemId() == R.id.action_comment) {
            Intent intent = new Intent(getActivity(), CommentsActivity.class);
            startActivity(intent);
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}

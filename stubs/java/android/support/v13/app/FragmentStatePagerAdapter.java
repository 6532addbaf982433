// Stand-in for support-v13's FragmentStatePagerAdapter: a PagerAdapter whose pages are framework
// (android.app) fragments, added and removed in one transaction per pager update. Page state is not
// saved (saveState returns null).
package android.support.v13.app;

import java.util.ArrayList;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
	private final FragmentManager fragmentManager;
	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private FragmentTransaction transaction;
	private Fragment primary;

	public FragmentStatePagerAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (position < fragments.size() && fragments.get(position) != null) {
			return fragments.get(position);
		}
		Fragment fragment = getItem(position);
		fragment.setMenuVisibility(false);
		fragment.setUserVisibleHint(false);
		while (fragments.size() <= position) {
			fragments.add(null);
		}
		fragments.set(position, fragment);
		pendingTransaction().add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (position < fragments.size() && fragments.get(position) == fragment) {
			fragments.set(position, null);
		}
		if (primary == fragment) {
			primary = null;
		}
		// The library saves each fragment's instance state before removing it; this stub only
		// removes it, so a page built again starts fresh.
		pendingTransaction().remove(fragment);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment == primary) {
			return;
		}
		if (primary != null) {
			primary.setMenuVisibility(false);
			primary.setUserVisibleHint(false);
		}
		if (fragment != null) {
			fragment.setMenuVisibility(true);
			fragment.setUserVisibleHint(true);
		}
		primary = fragment;
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		// No executePendingTransactions: the pager may be filled while its host's view is being made.
		if (transaction != null) {
			transaction.commitAllowingStateLoss();
			transaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	/**
	 * The argument is ignored here; the library restores saved fragment states from it.
	 */
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	private FragmentTransaction pendingTransaction() {
		if (transaction == null) {
			transaction = fragmentManager.beginTransaction();
		}
		return transaction;
	}
}

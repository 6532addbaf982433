// Stand-in for ViewPagerIndicator's IconPageIndicator: a row of one icon per pager page, the current
// one selected. It takes the pager's page-change listener and forwards events to its own listener.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Unlike ViewPagerIndicator's class, which is a HorizontalScrollView that scrolls the selected
 * icon into view, this indicator is a plain row that never scrolls.
 */
public class IconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
	private ViewPager pager;
	private ViewPager.OnPageChangeListener listener;

	public IconPageIndicator(Context context) {
		this(context, null);
	}

	public IconPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setViewPager(ViewPager pager) {
		PagerAdapter adapter = pager.getAdapter();
		if (!(adapter instanceof IconPagerAdapter)) {
			throw new IllegalStateException("ViewPager adapter must implement IconPagerAdapter");
		}
		this.pager = pager;
		pager.setOnPageChangeListener(this);
		IconPagerAdapter icons = (IconPagerAdapter) adapter;
		removeAllViews();
		for (int i = 0; i < icons.getCount(); i++) {
			ImageView bullet = new ImageView(getContext());
			bullet.setImageResource(icons.getIconResId(i));
			addView(bullet);
		}
		select(pager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setCurrentItem(int item) {
		if (pager == null) {
			throw new IllegalStateException("ViewPager has not been bound");
		}
		pager.setCurrentItem(item);
		select(item);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == position);
		}
	}
}

/*
 * Gives a pager the fragments of a list by position, so page n shows the list's fragment n and the
 * page count is the list's size.
 */
package ch.belsara.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over the image fragments of one property.
 */
public class PropertyImageAdapter extends FragmentPagerAdapter {

	private final List<Fragment>	mFragments;

	public PropertyImageAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
		super(fragmentManager);
		// The caller's list is kept, not copied.
		mFragments	= fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments.size();
	}
}

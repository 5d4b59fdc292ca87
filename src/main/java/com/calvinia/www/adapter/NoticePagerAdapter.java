/*
 * Feeds a ViewPager one fragment per tab name, each built by NoticeFragmentFactory from its
 * position and the full name array.
 */
package com.calvinia.www.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calvinia.www.base.BaseFragment;
import com.calvinia.www.fragment.NoticeFragmentFactory;

public class NoticePagerAdapter extends FragmentPagerAdapter {
	String[]  tab_names;
	public NoticePagerAdapter(FragmentManager fm,String[] tab_names) {
		super(fm);
		this.tab_names=tab_names;
	}
	@Override
	public BaseFragment getItem(int position) {
		return NoticeFragmentFactory.createFragment(position,tab_names);
	}
	@Override
	public int getCount() {
		return tab_names.length;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index in range: position 4 with 3 names gives index 1. An empty
		// array makes the int modulo throw ArithmeticException. The title is uppercased using the
		// default locale.
		return tab_names[position%tab_names.length].toUpperCase();
	}
}

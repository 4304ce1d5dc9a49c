/*
 * Shows two swipeable tabs, a current-ringtone page and a favourites page, with a title indicator
 * bound to the pager. Page titles and the page count both come from indicatorArr, and getItem
 * creates one fragment per position.
 */
package com.mirotra.client.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirotra.client.R;
import com.viewpagerindicator.PageIndicator;

public class CenterFragment extends Fragment {
	View view;
	ViewPager viewPager;
	PageIndicator indicator;
	String[] indicatorArr = { "当前铃声", "我的收藏" };

	class CenterPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageSelected(int position) {
		}
	}

	class CenterPagerAdapter extends FragmentPagerAdapter {
		public CenterPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 leave this null.
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new CurrentRingFragment();
				break;
			case 1:
				fragment = new FavorFragment();
				break;
			}
			return fragment;
		}
		@Override
		public int getCount() {
			// The page count follows the title array, so it is 2 here.
			return indicatorArr.length;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return indicatorArr[position];
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.center, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.center_viewpager);
		indicator = (PageIndicator) view.findViewById(R.id.center_indicator);
		viewPager
				.setAdapter(new CenterPagerAdapter(getChildFragmentManager()));
		// Keeps one page on each side alive, so with two tabs both stay created.
		viewPager.setOffscreenPageLimit(1);
		indicator.setViewPager(viewPager);
		// The listener goes on the indicator after setViewPager; its callbacks do nothing.
		indicator.setOnPageChangeListener(new CenterPageChangeListener());
		return view;
	}
	
	@Override
	public void onDestroy() {
		System.out.println(">>>HomeFragment onDestroy");
		super.onDestroy();
	}

}

/*
 * Builds the home screen as a ViewPager of five HomeListFragment tabs. Each tab gets a
 * "categroyId" argument from categroyArr and its title from indicatorArr at the same index, and a
 * page indicator is bound to the pager. The tab fragments are kept in a static list that other
 * code can read. It reports page start and end to MobclickAgent on resume and pause. On destroy it
 * releases the shared media player and resets RingPlayerStat.
 */
package com.mirotra.client.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirotra.client.R;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

public class HomeFragment extends Fragment{
	
	ViewPager viewPager;
	PageIndicator indicator;
	View view;
	/**
	 * indicatorArr and categroyArr are parallel arrays: title i goes with category i. getCount
	 * uses indicatorArr's length, so the two arrays must have the same length, or getItem will
	 * index past the end of list.
	 */
	String[] indicatorArr = {"精选","铃声设置榜","最热","最新","一周排行榜"};
	Integer[] categroyArr = {0,4,1,2,3};
	
	/**
	 * This static list is replaced with new instances each time the view is created.
	 */
	static ArrayList<HomeListFragment> list;

	public static ArrayList<HomeListFragment> getList() {
		return list;
	}

	public static void setList(ArrayList<HomeListFragment> list) {
		HomeFragment.list = list;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    Log.e("HomeFragment", ">>>>>onCreateView");
		view = inflater.inflate(R.layout.home, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.home_viewpager);
		indicator = (PageIndicator) view.findViewById(R.id.home_indicator);
		
		list = new ArrayList<HomeListFragment>();
		for(int i=0;i<categroyArr.length;i++){
			HomeListFragment fragment = new  HomeListFragment();
			Bundle b = new Bundle();
			b.putInt("categroyId", categroyArr[i]);
			fragment.setArguments(b);
			list.add(fragment);
		}
		
		// Keeps up to three pages on each side of the current one alive. From tab 0, tabs 1 to 3
		// stay loaded.
		viewPager.setOffscreenPageLimit(3);
		// Uses the child manager because the tab fragments are nested inside this fragment.
		viewPager.setAdapter(new HomeViewPagerAdapter(getChildFragmentManager()));
		indicator.setViewPager(viewPager);
		indicator.setOnPageChangeListener(new HomePageChangeListener());
		return view;
	}
	
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.e("HomeFragment", ">>>>>onSaveInstanceState");
        super.onSaveInstanceState(outState);
        
    }
    @Override
    public void onStart() {
        Log.e("HomeFragment", ">>>>>onStart");
        super.onStart();
    }
    @Override
    public void onResume() {
        Log.e("HomeFragment", ">>>>>onResume");
        super.onResume();
        MobclickAgent.onPageStart("HomePage");
    }


    @Override
    public void onPause() {
        Log.e("HomeFragment", ">>>>>onPause");
        super.onPause();
        MobclickAgent.onPageEnd("HomePage");
    }


    @Override
    public void onStop() {
        Log.e("HomeFragment", ">>>>>onStop");
        super.onStop();
    }


    @Override
    public void onDestroy() {
        Log.e("HomeFragment", ">>>>>onStop");
        // Stops the shared player and clears the play state so no tab's audio or row state
        // outlives the home screen.
        MyMediaplyer.realseMediaPlayer();
        RingPlayerStat.resetAllStat();
        super.onDestroy();
    }

    class HomePageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
		}
		
	}
	
	class HomeViewPagerAdapter extends FragmentPagerAdapter{
		
		public HomeViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The pager calls this only for positions whose fragment it does not already hold.
			return list.get(position);
		}

		@Override
		public int getCount() {
			return indicatorArr.length;
		}
		
		@Override
	    public CharSequence getPageTitle(int position){
			return indicatorArr[position];
		}
		
	}

}

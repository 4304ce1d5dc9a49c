/*
 * A ViewPager that owns a GestureDetector with a do-nothing listener and hands it out through
 * getGestureDetector. This class passes it no touch events itself, so it only sees events that
 * other code feeds it.
 */
package com.mirotra.client.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;

/**
 * 首页精选图的ViewPager，触摸事件同时交给它的手势识别
 */
public class MyViewPager extends ViewPager {
	private GestureDetector gestureDetector;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
	}

	public GestureDetector getGestureDetector() {
		return gestureDetector;
	}
}

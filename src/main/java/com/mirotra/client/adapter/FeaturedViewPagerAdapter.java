/*
 * Feeds a ViewPager of banner images built from FeaturedModel items, loading each picture through
 * the shared ImageLoader with default_img shown while loading, for empty URLs and on failure.
 * setList replaces the items and adds a false download flag per item; setLayoutPoint then redraws
 * one indicator dot per item in pointLayout, with the first dot focused. onClick takes a page
 * position and, for an ad item, installs its package if the file exists or starts a download. For
 * any other item with a URL, it opens a tab with the URL's last segment as "tid". DownLoadRunnable
 * downloads on a separate thread, clears the item's flag and starts the installer when a file path
 * comes back.
 */
package com.mirotra.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.mirotra.client.R;
import com.mirotra.client.model.FeaturedModel;
import com.mirotra.client.ui.MainTabActivity;
import com.mirotra.client.ui.RingPlayerStat;
import com.mirotra.client.util.FunctionUtil;
import com.mirotra.client.util.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页精品滚动图
 * 
 * 
 */
public class FeaturedViewPagerAdapter extends PagerAdapter {
	Context context;
	ArrayList<FeaturedModel> list;
	LayoutInflater inflater;
	public ImageLoader imageLoader;
	private DisplayImageOptions options;
	ViewGroup pointLayout;
	/**
	 * Set to the page most recently instantiated; a ViewPager also builds neighbouring pages, so
	 * this can differ from the page on screen.
	 */
	private int currentItem;
	/**
	 * One flag per page position, true while that item's download runs; onClick reads it so
	 * repeated taps do not start a second download.
	 */
	private ArrayList<Boolean> isDownloadList;

	public FeaturedViewPagerAdapter(Context context, ViewGroup pointLayout) {
		super();
		this.context = context;
		this.pointLayout = pointLayout;
		isDownloadList = new ArrayList<Boolean>();

		list = new ArrayList<FeaturedModel>();
		inflater = LayoutInflater.from(context);
		imageLoader = RingPlayerStat.getImageLoader(context);
		// All three placeholder cases use default_img, and loaded images are cached in memory and
		// on disc.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img).showImageOnFail(R.drawable.default_img).cacheInMemory()
				.cacheOnDisc().build();
	}

	/**
	 * Old dots are removed first so repeated calls do not stack them. Example: three items give
	 * focused, unfocused, unfocused.
	 */
	public void setLayoutPoint() {
		pointLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// 设置图片间的间隔
			imageView.setPadding(5, 0, 5, 0);
			System.out.println(">>>>>>>>i" + i);
			if (i == 0) {
				imageView.setImageResource(R.drawable.page_focused);
			} else {
				imageView.setImageResource(R.drawable.page_unfocused);
			}
			// 添加到指示点布局中
			pointLayout.addView(imageView);
		}
	}

	public ArrayList<FeaturedModel> getList() {
		return list;
	}

	public void setList(ArrayList<FeaturedModel> list) {
		this.list = list;
		initIsDownloadList();
	}

	/**
	 * Adds one false flag per item so onClick and DownLoadRunnable can index isDownloadList by
	 * page position.
	 */
	void initIsDownloadList() {
		for (int i = 0; i < list.size(); i++) {
			isDownloadList.add(i, false);
		}

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page key is the inflated View returned by instantiateItem, so an identity check
		// matches a page to its view.
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@SuppressLint("InflateParams")
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The inflated page is added to the container and also returned as its own key.
		currentItem = position;
		FeaturedModel item = list.get(position);
		View view = inflater.inflate(R.layout.featured_item, null);
		ImageView img = (ImageView) view.findViewById(R.id.featured_img);
		imageLoader.displayImage(item.getPicUrl(), img, options);
		// Keeps the page position on the image so a click handler can find which item was tapped.
		img.setTag(position);
		container.addView(view);

		return view;
	}

	public void onClick(int position) {
		FeaturedModel item = list.get(position);
		// For an item with isAd "1", the local path derived from its URL decides: an existing file
		// is installed, otherwise a download starts.
		if (item.getIsAd().equals("1")) {
			String filePath = HttpUtil.getFilePathNormal(item.getURL());

			if (HttpUtil.isFileExists(filePath)) {
				// 安装
				Intent intent = FunctionUtil.getInstallApkIntet(filePath);
				context.startActivity(intent);

			} else {
				// The flag is set on the calling thread before the worker starts, so a second tap
				// during the download only prints a message.
				if (!isDownloadList.get(position)) {
					isDownloadList.set(position, true);
					Toast.makeText(context, "正在下载，请稍等..", Toast.LENGTH_SHORT).show();
					// 下载
					new Thread(new DownLoadRunnable(item.getURL(), position)).start();
				} else {
					System.out.println("已经下载中");
				}

			}
		} else {
			// An item with an empty URL does nothing on click.
			if (!item.getURL().equals("")) {
				// When the stored clicked category is 4, the player state is reset before the tab
				// changes.
				if (RingPlayerStat.getClickCategroy() == 4) {
					RingPlayerStat.resetAllStat();
				}
				// URL 的最后一段作为组合 id
				String[] combineArr = item.getURL().split("\\/");
				// split drops trailing empty strings, so "a/b/123" and "a/b/123/" both give "123".
				String tid = combineArr[combineArr.length - 1];
				Bundle b = new Bundle();
				b.putString("tid", tid);
				// The tid travels in the bundle passed to MainTabActivity's tab switch.
				MainTabActivity.setNewCurrentTab(102, b);
			}
		}

	}

	class DownLoadRunnable implements Runnable {

		String url;
		int position;

		public DownLoadRunnable(String url, int position) {
			super();
			this.url = url;
			this.position = position;
		}

		@SuppressLint("ShowToast")
		@Override
		public void run() {
			Log.e("DownLoadRunnable", ">>>>>>>start");
			// Blocks this worker thread until the download ends; a null path is treated as
			// failure.
			String filePath = HttpUtil.httpGetFile(url);
			// Cleared whether or not the download worked, so a failed download can be retried with
			// another tap.
			isDownloadList.set(position, false);
			if (filePath != null) {
				Intent intent = FunctionUtil.getInstallApkIntet(filePath);
				Log.e("DownLoadRunnable", ">>>>>>>finish" + filePath);
				// The installer is started from the worker thread with the adapter's context.
				context.startActivity(intent);
			}
		}

	}
}

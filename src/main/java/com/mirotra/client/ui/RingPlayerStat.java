/*
 * Process-wide static store of list playback state, shared by the fragments and MyMediaplyer. It
 * holds the last tapped category and row, a status code, each fragment's ListView keyed by
 * category id, and the ad URLs whose download has started. It also lazily builds the Umeng share
 * controller with its platform handlers and hands out the Universal Image Loader singleton.
 * cleanAllClickStat restores the idle look of rows in every registered list. resetAllStat sets the
 * click and status values back to -1, the value MyMediaplyer.onPrepared treats as no selected row.
 */
package com.mirotra.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.mirotra.client.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 保存当前的播放状态
 * 
 */
@SuppressLint("UseSparseArrays")
public class RingPlayerStat {
	
	/**
	 * Built on the first getShareController call and reused afterwards.
	 */
	public static UMSocialService mController;
	// category值
	private static int clickCategroy = -1;
	// 播放状态值
	public static final int MUSIC_PLAY_START = 1;
	public static final int MUSIC_PLAY_FINISHED = 2;
	public static final int MUSIC_PLAY_BUFFER = 4;
	public static final int MUSIC_PLAY_ERROR = 5;
	// 存储clickPosition
	private static int clickPosition = -1;
	// 保存当前播放状态 1正在播放 2已结束
	private static int plyerStatus = -1;
	// 存储每个fragment的xlistview
	private static Map<Integer, ListView> xListViewMap = new HashMap<Integer, ListView>();
	//判断是否已经下载
	public static Map<String,Boolean> listAdIsDownload=new HashMap<String,Boolean>();
	/**
	 * 获取分享设置控制器
	 * 
	 * @return
	 */
	public static UMSocialService getShareController(Context context) {
		// Only the first call configures handlers, so later calls with a different context still
		// get handlers bound to the first context.
		if (mController == null) {
			// 配置需要分享的相关平台
			mController = UMServiceFactory.getUMSocialService("com.umeng.share");
			Log.LOG = true;

			mController.getConfig().setSsoHandler(new SinaSsoHandler()); // 新浪SSO

			mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);

			// 添加微信平台
			String appID = "YOUR_WX_APP_ID";
			String appSecret = "YOUR_WX_APP_SECRET";
			UMWXHandler wxHandler = new UMWXHandler(context, appID, appSecret);
			wxHandler.addToSocialSDK();

			// 支持微信朋友圈
			UMWXHandler wxCircleHandler = new UMWXHandler(context, appID,
					appSecret);
			wxCircleHandler.setToCircle(true);
			wxCircleHandler.addToSocialSDK();

			// qq空间和QQ
			String qqAppId = "YOUR_QQ_APP_ID";
			String qqAppKey = "YOUR_QQ_APP_KEY";

			// 添加QQ平台
			UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
					(Activity) context, qqAppId, qqAppKey);
			// The casts require the first caller to pass an Activity; any other Context throws
			// ClassCastException here.
			qqSsoHandler.addToSocialSDK();

			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(
					(Activity) context, qqAppId, qqAppKey);
			qZoneSsoHandler.addToSocialSDK();

			// 添加短信
			SmsHandler smsHandler = new SmsHandler();
			smsHandler.addToSocialSDK();
			
		}
		return mController;
	}

		private static ImageLoader imageLoader;
	/**
	 * 获取ImageLoader 
	 * 
	 * @return
	 */
	public static ImageLoader getImageLoader(Context context)
	{
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
		// init runs on every call, each time with a default configuration built from the given
		// context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		return imageLoader;
	}
	
	/**
	 * 销毁ImageLoader
	 */
	public static void destoryImageLoader()
	{
		if (imageLoader != null) 
		{
			imageLoader.destroy();
			// Nulling lets the next getImageLoader fetch the instance again and initialise it.
			imageLoader = null;
		}
	}

	public static int getClickCategroy() {
		return clickCategroy;
	}

	public static void setClickCategroy(int clickCategroy) {
		RingPlayerStat.clickCategroy = clickCategroy;
	}

	public static int getClickPosition() {
		return clickPosition;
	}

	public static void setClickPosition(int clickPosition) {
		android.util.Log.e("setClickPosition", ">>>"+clickPosition);
		RingPlayerStat.clickPosition = clickPosition;
	}

	public static int getPlyerStatus() {
		return plyerStatus;
	}

	public static void setPlyerStatus(int plyerStatus) {
		RingPlayerStat.plyerStatus = plyerStatus;
	}

	public static void setXListViewMap(int position, ListView xListView) {
		// Keyed by category id, so registering a second list under the same id replaces the first.
		xListViewMap.put(position, xListView);
	}

	/**
	 * The ListView map and the ad download flags are left untouched.
	 */
	public static void resetAllStat() {
		clickCategroy = -1;
		clickPosition = -1;
		plyerStatus = -1;
	}

	// 清除所有fragmet 手指点击后的状态
	public static void cleanAllClickStat() {
		// 删除已有点击
		Set<Integer> keys = xListViewMap.keySet();
		// The loop runs up to getCount(), but getChildAt returns null past the attached children,
		// so only rows currently on screen are reset.
		for (Iterator<Integer> it = keys.iterator(); it.hasNext();) {
			Integer j = it.next();
			ListView item = xListViewMap.get(j);
			for (int i = 0; i < item.getCount(); i++) {
				View ChildView = item.getChildAt(i);
				if (ChildView != null) {
					// Checking the id skips children that are not ring rows, such as header and
					// footer views.
					if (ChildView.getId() == R.id.ring_item) {
						// Hiding ring_op is what makes the fragment's click handler treat the row
						// as unselected and start new playback on the next tap.
						ChildView.findViewById(R.id.play_loading).setVisibility(
								View.GONE);
						ChildView.findViewById(R.id.play_button).setVisibility(
								View.GONE);
						ChildView.findViewById(R.id.play_t_button)
								.setVisibility(View.VISIBLE);
						ChildView.findViewById(R.id.ring_op).setVisibility(
								View.GONE);
					}
				}
			}
		}

	}
}

/*
 * Binds a list of ringtone items to rows and turns each row's buttons into actions on that item.
 * getView fills a recycled row from the backing list. It asks the shared RingPlayerStat whether
 * this adapter's category holds the clicked row, and if so swaps that row's number for a play,
 * pause or error icon and opens its operation panel. Each bind attaches a fresh
 * RingOpOnClickListener that handles download, delete, favourite, set-as-ringtone, share,
 * recommend and hide. Both download paths bump a "free" counter in preferences and may show a paid
 * membership dialog instead of downloading. setList and addList decrypt each item's att before
 * storing it.
 */
package com.mirotra.client.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotra.client.R;
import com.mirotra.client.model.FavorModel;
import com.mirotra.client.model.ListModel;
import com.mirotra.client.ui.AliPay;
import com.mirotra.client.ui.DownLoadProgress;
import com.mirotra.client.ui.HomeListFragment;
import com.mirotra.client.ui.MainTabActivity;
import com.mirotra.client.ui.MyMediaplyer;
import com.mirotra.client.ui.RecommendTask;
import com.mirotra.client.ui.ReportRingOpreationTask;
import com.mirotra.client.ui.RingPlayerStat;
import com.mirotra.client.util.DB;
import com.mirotra.client.util.FunctionUtil;
import com.mirotra.client.util.HttpUtil;
import com.mirotra.client.util.URLUtil;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends BaseAdapter {

	/**
	 * Caches a row's TextViews so a recycled row skips findViewById. getView stores it as the row
	 * view's tag.
	 */
	private class ViewHolder {

		TextView title;

		TextView duration;

		TextView author;

		TextView playNum;

		TextView position;
		
		TextView playNumText;

		TextView flagStr;

	}

	/**
	 * Shared across all rows and overwritten on every getView call, so it only refers to the row
	 * currently being bound.
	 */
	ViewHolder holder;
	ProgressDialog dialog;
	List<ListModel> list;
	Context context;

	private LayoutInflater layoutInflater;

	MediaPlayer mediaPlyer;
	ViewGroup parentView;
	/**
	 * Fixed per adapter. It is compared with RingPlayerStat.getClickCategroy() to decide whether
	 * this list holds the highlighted row. It also picks which operation buttons show and what
	 * delete does (104 and 105).
	 */
	int categroy;

	/**
	 * Static and reassigned by every constructor, so all adapters end up sharing the instance made
	 * by the most recently created one.
	 */
	public static DB db;
	
	
	HomeListFragment fragment;
	
	RingOpOnClickListener ringOpOnClickListener;
	
	/**
	 * Static share controller taken from RingPlayerStat. setShareContent overwrites its contents
	 * before each openShare call.
	 */
	static UMSocialService mController ;

	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Only what == 1 is handled. It stores the bundle's filename on the item at the bundle's
		// position and records it as downloaded. That position must still index the current list.
		public void handleMessage(android.os.Message msg) {
			Bundle b = msg.getData();
			String filename = b.getString("filename");
			int position = b.getInt("position");
			if (msg.what == 1) {

				ListModel ring = list.get(position);
				ring.setFilename(filename);
				db.insertDownLoad(ring);

				Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
			}

		}
	};
	String channel = "";
	/**
	 * Reads the UMENG_CHANNEL manifest meta-data. If the package lookup fails, channel stays "",
	 * so the channel-guarded buttons in getView stay hidden.
	 */
	void initChannel() {
		try {
			ApplicationInfo appInfo = context
					.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Starts with an empty list, so getCount is 0 until setList or addList is called. Because
	 * forwarding casts context to Activity, the context passed here must be an Activity for
	 * sharing to work.
	 */
	public HomeListAdapter(Context context, int categroy) {
		this.context = context;
		this.categroy = categroy;
		layoutInflater = LayoutInflater.from(this.context);
		list = new ArrayList<ListModel>();
		db = new DB(context);
		mediaPlyer = MyMediaplyer.getMediaPlayer();
		
		mController=RingPlayerStat.getShareController(context);
		
		initChannel();
	}
	
	
	/**
	 * Builds one image and one music object and registers the same title, text, link and image for
	 * every platform. A null imageUrl falls back to the launcher icon. WeChat, WeChat circle, QQ
	 * and QZone also carry the music object, the two Weibo entries carry only text, link and
	 * image, and SMS gets text alone.
	 */
	void setShareContent(String title,String content, String targetUrl,String musicUrl,String author,
			String imageUrl) {
		
		UMImage umImage = null;
		if (imageUrl!=null) {
			umImage = new UMImage(context, imageUrl);
		}else {
			umImage = new UMImage(context, R.drawable.ic_launcher);
		}
		
		
		UMusic uMusic=new UMusic(musicUrl);
		uMusic.setAuthor(author);
		uMusic.setTitle(title);
		uMusic.setThumb(umImage);
		
		mController.setShareContent(content);
		
		mController.setShareImage(umImage);
		
		
		//微信
		WeiXinShareContent wxShareContent = new WeiXinShareContent();
		wxShareContent.setShareContent(content);
		wxShareContent.setTitle(title);
		wxShareContent.setShareImage(umImage);
		wxShareContent.setTargetUrl(targetUrl);
		wxShareContent.setShareMedia(uMusic);
		mController.setShareMedia(wxShareContent);
		
//		朋友圈
		CircleShareContent wxCircleShareContent = new CircleShareContent();
		wxCircleShareContent.setShareContent(content);
		
		wxCircleShareContent.setTitle(title);
		wxCircleShareContent.setShareImage(umImage);
		
		wxCircleShareContent.setTargetUrl(targetUrl);
		
		wxCircleShareContent.setShareMedia(uMusic);
		mController.setShareMedia(wxCircleShareContent);

		// qq分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(umImage);
		qqShareContent.setTargetUrl(targetUrl);
		qqShareContent.setShareMedia(uMusic);
		
		mController.setShareMedia(qqShareContent);
		
		//QQ空间
    	QZoneShareContent qzone = new QZoneShareContent();
		//设置分享文字
		qzone.setShareContent(content);
		//设置点击消息的跳转URL
		qzone.setTargetUrl(targetUrl);
		//设置分享内容的标题
		qzone.setTitle(title);
		//设置分享图片
		qzone.setShareImage(umImage);
		qzone.setShareMedia(uMusic);
		mController.setShareMedia(qzone);
	    
	    
	    //新浪微博
	     SinaShareContent sina = new SinaShareContent();
	     sina.setShareContent(content);
	     //设置分享内容的标题
	     sina.setTitle(title);
	     //设置点击消息的跳转URL
	     sina.setTargetUrl(targetUrl);
	     //设置分享图片
	     sina.setShareImage(umImage);
	     mController.setShareMedia(sina);
	     
	   //腾讯微博
		   TencentWbShareContent tencentWb= new TencentWbShareContent();
		   tencentWb.setShareContent(content);
		   tencentWb.setTitle(title);
		   tencentWb.setTargetUrl(targetUrl);
		   tencentWb.setShareImage(umImage);
		   mController.setShareMedia(tencentWb);
		   
		 //短信分享
		   SmsShareContent sms = new SmsShareContent();
		   sms.setShareContent(content);
		  
		   mController.setShareMedia(sms);
		
		
	}


	/**
	 * Returns the backing list itself, not a copy, so caller changes affect what the adapter
	 * shows.
	 */
	public List<ListModel> getList() {
		return list;
	}

	/**
	 * Decrypts each item's att in place; if deCrypt throws, the att is kept as given. The caller's
	 * list then becomes the backing list. The view only refreshes when the caller calls
	 * notifyDataSetChanged.
	 */
	public void setList(List<ListModel> list) {
		for (int i = 0; i < list.size(); i++) {
			ListModel item = list.get(i);
			String att;
			try {
				att = FunctionUtil.deCrypt(item.getAtt());
			} catch (Exception e) {
				att = item.getAtt();

			}

			item.setAtt(att);

		}
		this.list = list;

	}

	/**
	 * Applies the same in-place att decryption as setList, then appends the items to the existing
	 * backing list.
	 */
	public void addList(List<ListModel> list) {
		for (int i = 0; i < list.size(); i++) {
			ListModel item = list.get(i);
			String att;
			try {
				att = FunctionUtil.deCrypt(item.getAtt());
			} catch (Exception e) {
				att = item.getAtt();

			}

			item.setAtt(att);

		}
		this.list.addAll(list);

	}

	public void clear() {
		this.list.clear();
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever an earlier item is removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		this.parentView = parent;
		ListModel item = list.get(position);

		if (convertView == null) {

			convertView = layoutInflater.inflate(
					R.layout.combine_detail_list_item, null);

			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.duration = (TextView) convertView
					.findViewById(R.id.duration);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.playNum = (TextView) convertView
					.findViewById(R.id.play_num);
			holder.position = (TextView) convertView
					.findViewById(R.id.play_t_button);
			holder.flagStr = (TextView) convertView.findViewById(R.id.flag);
			holder.playNumText = (TextView) convertView.findViewById(R.id.play_num_text);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Recycled rows may still show another position's open panel or play icon. Every bind
		// first restores the default: panel and player icons hidden, number label shown.
		convertView.findViewById(R.id.ring_op).setVisibility(View.GONE);
		convertView.findViewById(R.id.play_button).setVisibility(View.GONE);
		convertView.findViewById(R.id.play_loading).setVisibility(View.GONE);
		convertView.findViewById(R.id.play_t_button).setVisibility(View.VISIBLE);

		// Highlighting happens only when a click has been recorded (position >= 0) and it came
		// from a list of this same category. Otherwise every row shows only its number.
		if (RingPlayerStat.getClickPosition() >= 0
				&& this.categroy == RingPlayerStat.getClickCategroy()) {

			if (position == RingPlayerStat.getClickPosition()) {

				// player status of the clicked ring
				switch (RingPlayerStat.getPlyerStatus()) {
				case RingPlayerStat.MUSIC_PLAY_START:
					convertView.findViewById(R.id.play_button).setVisibility(
							View.VISIBLE);
					((ImageView) convertView.findViewById(R.id.play_button))
							.setImageResource(R.drawable.btn_pause);
					convertView.findViewById(R.id.play_loading).setVisibility(
							View.GONE);
					
					break;
				case RingPlayerStat.MUSIC_PLAY_FINISHED:
					convertView.findViewById(R.id.play_button).setVisibility(
							View.VISIBLE);
					((ImageView) convertView.findViewById(R.id.play_button))
							.setImageResource(R.drawable.btn_play);
					convertView.findViewById(R.id.play_loading).setVisibility(
							View.GONE);
					break;
				case RingPlayerStat.MUSIC_PLAY_BUFFER:
					convertView.findViewById(R.id.play_button).setVisibility(
							View.GONE);
					convertView.findViewById(R.id.play_loading).setVisibility(
							View.VISIBLE);
					break;
				case RingPlayerStat.MUSIC_PLAY_ERROR:
					convertView.findViewById(R.id.play_button).setVisibility(
							View.VISIBLE);
					((ImageView) convertView.findViewById(R.id.play_button))
							.setImageResource(R.drawable.btn_player_error);
					convertView.findViewById(R.id.play_loading).setVisibility(
							View.GONE);
					break;

				default:
					break;

				}

				// The clicked row always trades its number label for the operation panel, whatever
				// the player status is.
				convertView.findViewById(R.id.play_t_button).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.ring_op).setVisibility(
						View.VISIBLE);
			}

		}

		LinearLayout download = (LinearLayout) convertView
				.findViewById(R.id.ring_op_download);
		LinearLayout delButton = (LinearLayout) convertView
				.findViewById(R.id.ring_op_del);
		LinearLayout favorButton = (LinearLayout) convertView
				.findViewById(R.id.ring_op_favor);
		
		LinearLayout applyButton = (LinearLayout) convertView
				.findViewById(R.id.ring_op_apply);
		
		LinearLayout forwardButton = (LinearLayout) convertView
				.findViewById(R.id.ring_op_forward);

		LinearLayout addRecommendButton = (LinearLayout) convertView
				.findViewById(R.id.ring_op_addrecommed);
		
		LinearLayout removeRecommendButton = (LinearLayout) convertView
				.findViewById(R.id.ring_op_removerecommed);
		LinearLayout hideButton = (LinearLayout) convertView
				.findViewById(R.id.ring_op_hide);
		
		// A new listener per bind snapshots this position's item, so a recycled row never fires
		// actions for the item it showed before.
		RingOpOnClickListener listener = new RingOpOnClickListener(position);

		
		
		// Since categroy never changes for an adapter, these visibility changes are the same for
		// every row. 104 shows delete in place of download; 105 shows delete and hides favourite.
		if (categroy == 104) {
			delButton.setVisibility(View.VISIBLE);
			download.setVisibility(View.GONE);
		}

		if (categroy == 105) {
			favorButton.setVisibility(View.GONE);
			delButton.setVisibility(View.VISIBLE);
		}
		
		// Recommend and hide buttons are shown and wired only when the channel meta-data equals
		// "test_channel". Category 0 gets the remove button; every other category gets the add
		// button.
		if (channel.equals("test_channel")) {
			
			
			if (categroy == 0) {
				removeRecommendButton.setVisibility(View.VISIBLE);
				addRecommendButton.setVisibility(View.GONE);
			} else {
				removeRecommendButton.setVisibility(View.GONE);
				addRecommendButton.setVisibility(View.VISIBLE);
			}
			
			
			
			hideButton.setVisibility(View.VISIBLE);
			
			addRecommendButton.setOnClickListener(listener);
			removeRecommendButton.setOnClickListener(listener);
			hideButton.setOnClickListener(listener);
		}

		download.setOnClickListener(listener);
		delButton.setOnClickListener(listener);
		favorButton.setOnClickListener(listener);
		applyButton.setOnClickListener(listener);
		forwardButton.setOnClickListener(listener);

		if (item != null) {
			holder.title.setText(item.getTitle());
			holder.duration.setText(item.getDuration());
			holder.author.setText(item.getAuthor());
			holder.playNum.setText(item.getPlayNum());
			
			// Label text is position + 1. For example, position 150 shows "151" at 16sp, position
			// 1500 shows "1501" at 12sp, and position 5 shows "6" at 20sp.
			if (position>=99&&position<999) {
				holder.position.setTextSize(16.0f);
			} else if (position>=999&&position<9999) {
				holder.position.setTextSize(12.0f);
			}else{
				holder.position.setTextSize(20.0f);
			}

			// Categories 104, 105 and 102 leave the label colour as it is. The others paint
			// positions 0 to 2 (labels 1 to 3) green and the rest gray.
			if (this.categroy == 104
					|| this.categroy == 105
					|| this.categroy == 102) {

			} else {
				if (position <= 2) {
					holder.position.setTextColor(context.getResources()
							.getColor(R.color.green));
				} else {
					holder.position.setTextColor(context.getResources()
							.getColor(R.color.gray));
				}
			}

			holder.position.setText((position + 1) + "");

			// A non-empty flag is shown as a coloured badge: "精" orange, "热" red, "AD" light gray.
			// "新" and any unlisted value are green. A null or empty flag hides the badge.
			if (item.getFlagStr() != null && !item.getFlagStr().equals("")) {
				holder.flagStr.setText(item.getFlagStr());
				int flagStrColor = context.getResources().getColor(
						R.color.green);
				if (item.getFlagStr().equals("精")) {
					flagStrColor = context.getResources().getColor(
							R.color.orange);
				} else if (item.getFlagStr().equals("新")) {
					flagStrColor = context.getResources().getColor(
							R.color.green);
				} else if (item.getFlagStr().equals("热")) {
					flagStrColor = context.getResources().getColor(R.color.red);
				} else if (item.getFlagStr().equals("AD")) {
					flagStrColor = context.getResources().getColor(
							R.color.gray_light);
				}
				holder.flagStr.setBackgroundColor(flagStrColor);
				holder.flagStr.setVisibility(View.VISIBLE);
			} else {
				holder.flagStr.setVisibility(View.GONE);
			}
			
			
			// Items whose isAd is "1" hide their duration and play count. Other items re-show
			// them, since the row may be recycled from an ad.
			if (item.getIsAd()!=null&&item.getIsAd().equals("1")) {
				
				holder.duration.setVisibility(View.GONE);
				holder.playNum.setVisibility(View.GONE);
				holder.playNumText.setVisibility(View.GONE);
			
			} else {
				holder.duration.setVisibility(View.VISIBLE);
				holder.playNum.setVisibility(View.VISIBLE);
				holder.playNumText.setVisibility(View.VISIBLE);
			}

		}

		return convertView;
	}

	/**
	 * Handles every button in one row's operation panel, acting on the item captured when the row
	 * was bound.
	 */
	private class RingOpOnClickListener implements View.OnClickListener {
		int position;
		ListModel ring;

		String aid;
		String att;
		String title;
		String filePath;
		String author;
		
		

		/**
		 * Copies the item's fields at bind time. filePath comes from att and title and is later
		 * used to test whether the ringtone already exists on disk.
		 */
		public RingOpOnClickListener(int position) {
			this.position = position;
			ListModel item = list.get(position);
			aid = item.getAid();
			att = item.getAtt();
			title = item.getTitle();
			filePath = HttpUtil.getFilePath(att, title);
			
			author = item.getAuthor();

			this.ring = list.get(position);

		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ring_op_download:

				// An item already recorded as downloaded only gets a toast. Otherwise the download
				// is reported with op "0", counted, and passed through the membership gate.
				if (db.isDownLoad(aid)) {

					Toast.makeText(context, "已经下载过", Toast.LENGTH_SHORT).show();
				} else {
					
					String url = URLUtil.getReportUrl(context, aid, "0");

					new  ReportRingOpreationTask(url).execute();

					SharedPreferences sp = context.getSharedPreferences(
							"mirotra", Context.MODE_PRIVATE);
					// The counter in the "mirotra" preferences goes up on every attempt, even
					// blocked ones. MainTabActivity.initDianle must hold an integer string,
					// because parseInt throws otherwise.
					int free = sp.getInt("free", 0);
					free++;
					SharedPreferences.Editor editor = sp.edit();
					editor.putInt("free", free);
					editor.commit();
					int initDianle = Integer.parseInt(MainTabActivity.initDianle);
					Log.e("free", free + " initDianle" +initDianle );
					// The gate applies only when dianleAd is "1". Then a user whose vip is "0" is
					// blocked once free exceeds initDianle. With initDianle "3", attempts 1 to 3
					// download and attempt 4 opens the membership dialog.
					if (MainTabActivity.dianleAd!=null&&MainTabActivity.dianleAd.equals("1")) {
						
						String vip = sp.getString("vip", "0");
						if (vip.equals("0")&&free>initDianle) {
							amountNotAlter(title);
						} else {
							new DownLoadProgress(context, att, title, ring)
							.execute();
							
						}
					} else {
						new DownLoadProgress(context, att, title, ring)
						.execute();
				
					}

				}

				break;

			case R.id.ring_op_del:
				
				// Category 104 removes the download record, and only when delDownload returns 1
				// also deletes the local file. Category 105 removes the favourite. Other
				// categories do nothing.
				if (categroy == 104) {
					int result = db.delDownload(aid);

					if (result == 1) {
						HttpUtil.removeFile(filePath);
						// Removes by the position captured at bind time. notifyDataSetChanged
						// rebinds the rows, so the new listeners pick up the shifted positions.
						list.remove(position);
						HomeListAdapter.this.notifyDataSetChanged();
						
						// Clears the stored click state and stops playback, because the remembered
						// position would now point at a different item.
						RingPlayerStat.resetAllStat();

						if (mediaPlyer.isPlaying()) {
							mediaPlyer.stop();
						}

					}

				} else if (categroy == 105) {

					int result = db.delFavor(aid);

					if (result == 1) {
						list.remove(position);
						HomeListAdapter.this.notifyDataSetChanged();
						
						RingPlayerStat.resetAllStat();

						if (mediaPlyer.isPlaying()) {
							mediaPlyer.stop();
						}
					}
				}

				break;

			case R.id.ring_op_favor:

				// Stores a FavorModel holding only the aid. isFavor blocks duplicates.
				if (db.isFavor(aid)) {

					Toast.makeText(context, "已经收藏过", Toast.LENGTH_SHORT).show();
				} else {

					FavorModel favor = new FavorModel();
					favor.setAid(aid);

					db.insertFavor(favor);
					Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.ring_op_apply:

				
				// The chosen index (0 to 3) picks the ringtone type. It is passed as which to
				// DownLoadProgress or setDefaultRingtone.
				new AlertDialog.Builder(context)
						.setTitle("设置铃声")
						.setItems(
								new String[] { "设置为来电铃声", "设置为通知铃声",
										"设置为闹钟铃声", "联系人铃声" },
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										Log.e("RingOpOnClickListener",
												"is exists boolean "
														+ HttpUtil
																.isFileExists(filePath)
														+ " filepath"
														+ filePath);

										// Reports the apply action with op "1" before checking for
										// the file, so it is reported whether or not a download
										// follows.
										String url = URLUtil.getReportUrl(context, aid, "1");
										
										new  ReportRingOpreationTask(url).execute();
										
										// Without a local file, the same free-counter gate as
										// download runs, then DownLoadProgress is given the
										// ringtone type. With the file present, the ringtone is
										// set at once.
										if (!HttpUtil.isFileExists(filePath)) {
											
											
											SharedPreferences sp = context.getSharedPreferences(
													"mirotra", Context.MODE_PRIVATE);
											int free = sp.getInt("free", 0);
											free++;
											SharedPreferences.Editor editor = sp.edit();
											editor.putInt("free", free);
											editor.commit();
											
											int initDianle = Integer.parseInt(MainTabActivity.initDianle);
											
											Log.e("free", free + " initDianle" +initDianle );
											
											if (MainTabActivity.dianleAd!=null&&MainTabActivity.dianleAd.equals("1")) {
												String vip = sp.getString("vip", "0");
												if (vip.equals("0")&&free>initDianle) {
													
													amountNotAlter(title);
													
												} else {
													
													new DownLoadProgress(
															context, att, title,
															which, ring)
															.execute();
													
												}
											} else {
												
												new DownLoadProgress(
														context, att, title,
														which, ring)
														.execute();
											}
											

										} else {
											Log.e("AlertDialog",
													">>onClick isFileExists true");
											FunctionUtil.setDefaultRingtone(
													context, filePath, which);
											
											// Index 3, the contact option, gets no success toast
											// here.
											if (which != 3) {
												Toast.makeText(context,
														"设置铃声成功",
														Toast.LENGTH_SHORT)
														.show();
											}

										}

										Log.e("DialogInterface", ">>onClick"
												+ which);

									}
								}).show();

				break;
			// The share link and text embed the item's aid, and att serves as the music URL. The
			// cast needs the adapter's context to be an Activity.
			case R.id.ring_op_forward:
				
				String shareTitle="手机铃声";
				String shareTargetUrl ="http://m.ringshare.example/Share/Index/aid/"+aid;
				String shareContent = title+" 这个铃声真是太好听了！！谁试谁知道  >>"+shareTargetUrl;
				String shareMusicUrl = att;
				String shareAuthor = author;
				String shareImageUrl = "http://img.ringshare.example/share_icon.png";
				
				setShareContent(shareTitle, shareContent, shareTargetUrl, shareMusicUrl, shareAuthor, shareImageUrl);
				mController.openShare((Activity) context, false);
				
				break;
			// Add and remove recommend differ only in the flag passed to getRecommendURL: "1" adds
			// and "0" removes. Hide uses its own URL.
			case R.id.ring_op_addrecommed:
				new RecommendTask(URLUtil.getRecommendURL(context, aid, "1"),
						context).execute();
				break;
			case R.id.ring_op_removerecommed:
				new RecommendTask(URLUtil.getRecommendURL(context, aid, "0"),
						context).execute();
				break;
			case R.id.ring_op_hide:
				new RecommendTask(URLUtil.getHideURL(context, aid),
						context).execute();
				break;
			
			default:
				break;
			}
		}
		
		
		/**
		 * Shows the membership offer with the price from MainTabActivity.payprice. The neutral
		 * button starts an Alipay payV2 request labelled with the ring title, and cancel just
		 * closes the dialog.
		 */
		void amountNotAlter(String ringTitle) {
			
			
		
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			
			
			builder.setTitle("开通会员提示");
			
			String price = MainTabActivity.payprice;
			String msg = "仅需支付"+price+"元  即可开通会员！终身免费下载铃声哦";
			
			builder.setNeutralButton("支付宝支付",
					new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					new AliPay(context).payV2(ringTitle);
					
				}
			});
			
			
			builder.setMessage(msg);
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});

		
			AlertDialog alert = builder.create();
			alert.show();
			// The message view is looked up only after show(), once the dialog's layout has been
			// built.
			TextView dialogMessage = (TextView)alert.findViewById(android.R.id.message);
			dialogMessage.setTextSize(16.0f);
		}

	}

}

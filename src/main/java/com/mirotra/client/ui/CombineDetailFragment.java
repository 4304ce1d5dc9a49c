/*
 * Shows one ring collection. onCreate reads the collection id from the fragment arguments, sends a
 * view-count request and points the shared MediaPlayer's callbacks at MyMediaplyer. onCreateView
 * builds a ListView with a header holding picture, text and share button, then starts
 * CombineDetailListTask. That task fetches and parses JSON on a background thread into headMap and
 * a ListModel list, and onPostExecute draws the header and fills the adapter. Tapping a row either
 * installs or downloads an ad package, or starts, pauses or resumes that row's ring on the shared
 * player, recording the tapped category and position in RingPlayerStat so a tap elsewhere can
 * clear this row's play state.
 */
package com.mirotra.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotra.client.R;
import com.mirotra.client.adapter.HomeListAdapter;
import com.mirotra.client.model.ListModel;
import com.mirotra.client.util.DownLoadADRunnable;
import com.mirotra.client.util.FunctionUtil;
import com.mirotra.client.util.HttpUtil;
import com.mirotra.client.util.URLUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CombineDetailFragment extends Fragment {
	ListView listView;
	String tid;
	String picurl;
	HomeListAdapter adapter;
	Map<String,String> headMap;
	ImageView image;
	TextView text;
	ProgressBar progress;
	ImageView share;
	/**
	 * Static, so every instance of this fragment uses the controller assigned by the most recent
	 * onCreate.
	 */
	static UMSocialService mController;
	ImageLoader imageLoader;
	/**
	 * Category id for this list: passed to the adapter, used as the key in RingPlayerStat's
	 * list-view map, and compared with the stored click category to tell whether the last tap came
	 * from this list.
	 */
	int categroyId = 102;
	
	DisplayImageOptions options;
	static MediaPlayer mediaPlayer;
	
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both arguments are read from the Bundle passed to the fragment, so the caller must
		// supply "tid" and "picurl".
		tid=getArguments().getString("tid");
		picurl=getArguments().getString("picurl");
		imageLoader=RingPlayerStat.getImageLoader(getActivity());
		options=new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		adapter=new HomeListAdapter(getActivity(), categroyId);
		// The player is static and shared, so the listeners are registered again on each creation;
		// each listener is a separate MyMediaplyer object.
		mediaPlayer=MyMediaplyer.getMediaPlayer();
		mediaPlayer.setOnPreparedListener(new MyMediaplyer());
		mediaPlayer.setOnCompletionListener(new MyMediaplyer());
		mediaPlayer.setOnErrorListener(new MyMediaplyer());
		mController=RingPlayerStat.getShareController(getActivity());
		String upRingViewUrl=URLUtil.getUpViewRingURL(getActivity(), tid);
		// Null is passed where a row tap passes its play-count TextView, so this request gets no
		// view to update.
		RingPullPlayerNumTask getPlayNumTask=new RingPullPlayerNumTask(upRingViewUrl, null);
		getPlayNumTask.execute();
	}

	/**
	 * Views of the most recently tapped row, static so they outlive a single click; the image view
	 * and spinner are also handed to MyMediaplyer.
	 */
	static View clickView;
	static ImageView ClickImageView;
	static ProgressBar loading; 
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.combine_detial, null);
		View headView=inflater.inflate(R.layout.combine_detail_head, null);
		listView=(ListView) view.findViewById(R.id.combine_detail_listview);
		progress=(ProgressBar) view.findViewById(R.id.combine_detail_progress);
		
		RingPlayerStat.setXListViewMap(categroyId, listView);
		
		image=(ImageView) headView.findViewById(R.id.combine_detail_pic);
		share=(ImageView) headView.findViewById(R.id.combine_detail_share);
		share.setOnClickListener(new shareCombineClickListener());
		text=(TextView) headView.findViewById(R.id.combine_detail_text);
		// The header takes list position 0, which is why the item listener ignores position 0 and
		// subtracts one from the rest.
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		listView.setHeaderDividersEnabled(false);
		listView.setOnItemClickListener(new CombineDetailClickListener());
		// Data is fetched on every view creation, so coming back to this fragment refetches the
		// collection.
		getData();
		return view;
	}
	/**
	 * Fills the header from headMap, which CombineDetailListTask sets in doInBackground, so it
	 * only runs after a successful parse. An empty desc or picurl leaves that view with its
	 * inflated visibility.
	 */
	void drawHeadUI(){
		String desc=headMap.get("desc");
		String picurl=headMap.get("picurl");
		if(!desc.equals("")){
			text.setVisibility(View.VISIBLE);
			text.setText(desc);
		}
		if(!picurl.equals("")){
			image.setVisibility(View.VISIBLE);
			imageLoader.displayImage(picurl, image, options);
		}
		
		
	}
	/**
	 * Always uses the "refresh" mode, so a successful result takes case 3 and replaces the adapter
	 * list.
	 */
	void getData(){
		String url=URLUtil.getCombineDetailURL(getActivity(),tid);
		CombineDetailListTask task=new CombineDetailListTask();
		task.execute(url,"refresh");
	}
	/**
	 * Params are the URL then a mode string. Result codes: 1 no response or unparsable JSON, 2
	 * empty list, 3 refresh success, 4 load-more success.
	 */
	private class CombineDetailListTask extends AsyncTask<Object, Void, Integer>{
		ArrayList<ListModel> list=new ArrayList<ListModel>();
		@Override
		protected Integer doInBackground(Object... params) {
			System.out.println(">>>>" + params[0]);
			String retStr=HttpUtil.httpGet((String) params[0]);
			int status=0;
			if(retStr==null){
				status=1;
				return status;
			}
			// headMap is assigned on the worker thread and read later by drawHeadUI on the main
			// thread.
			headMap=new HashMap<String,String>();
			try {
				JSONObject jsonObject=new JSONObject(retStr);
				JSONObject headObject=jsonObject.getJSONObject("head");
				headMap.put("picurl", headObject.getString("picurl"));
				headMap.put("desc", headObject.getString("desc"));
				JSONArray jsonArr=jsonObject.getJSONArray("list");
				// An empty list returns 2 after headMap is filled, so onPostExecute then draws no
				// header and leaves the adapter unchanged.
				if(jsonArr.length()==0){
					status= 2;
					return status;
				}
				for(int i=0;i<jsonArr.length();i++){
					JSONObject tmpObject=(JSONObject) jsonArr.opt(i);
					ListModel model=new ListModel();
					// A missing key in any entry throws JSONException, which aborts the whole
					// parse with code 1 and discards rows built so far.
					model.setAid(tmpObject.getString("aid"));
					model.setTitle(tmpObject.getString("title"));
					model.setAuthor(tmpObject.getString("author"));
					model.setDuration(tmpObject.getString("duration"));
					model.setPlayNum(tmpObject.getString("play_num"));
					model.setAtt(tmpObject.getString("att"));
					model.setFlagStr(tmpObject.getString("flag_str"));
					model.setIsAd(tmpObject.getString("is_ad"));
					model.setAdImg(tmpObject.getString("ad_img"));
					list.add(model);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return 1;
			}
			
			// Any mode other than "refresh" yields 4; getData only sends "refresh".
			if(params[1].equals("refresh")){
				status=3;
			}
			else{
				status=4;
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// The list replaces the spinner for every result, failures included.
			listView.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			FunctionUtil.queryVipServer(getActivity());
			switch (result) {
			case 1://网络错误或无法解析
				// getActivity() is null if the fragment was detached before the request finished.
				if(getActivity()!=null){
					Toast.makeText(getActivity(), "网络信号不好", Toast.LENGTH_LONG).show();
				}
				break;
			case 2://没有更多
				
				break;
			case 3://正常，刷新
				drawHeadUI();
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				
				break;
			case 4://正常，加载更多
				drawHeadUI();
				adapter.addList(list);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	private class shareCombineClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Builds one text, title, image and target link and applies it to the controller and
			// to each share-target content type, then opens the share panel. The text joins the
			// header description currently shown with a link that ends in tid.
			String appTitle="手机铃声集";
			String appUrl="http://m.ringshare.example/Share/Index/tid/"+tid;
			String appContent=text.getText().toString()+" 这些铃声真是太好听了！！谁试谁知道  >>"+appUrl;
			String appImgUrl="http://att.shareimg.example/day_141219/20141219_c9c35513dd08fc7a71875IY2lxR58ftJ.png";
			mController.setShareContent(appContent);
			UMImage image=new UMImage(getActivity(),appImgUrl);
			mController.setShareImage(image);
			
			WeiXinShareContent wxShareContent=new WeiXinShareContent();
			wxShareContent.setShareContent(appContent);
			wxShareContent.setTitle(appTitle);
			wxShareContent.setShareImage(image);
			wxShareContent.setTargetUrl(appUrl);
			mController.setShareMedia(wxShareContent);
				
			CircleShareContent wxCircleShareContent=new CircleShareContent();
			wxCircleShareContent.setShareContent(appContent);
			wxCircleShareContent.setTitle(appTitle);
			wxCircleShareContent.setShareImage(image);
			wxCircleShareContent.setTargetUrl(appUrl);
			mController.setShareMedia(wxCircleShareContent);
				
			QQShareContent qqShareContent=new QQShareContent();
			qqShareContent.setShareContent(appContent);
			qqShareContent.setTitle(appTitle);
			qqShareContent.setShareImage(image);
			qqShareContent.setTargetUrl(appUrl);
			mController.setShareMedia(qqShareContent);
			
			QZoneShareContent qzone = new QZoneShareContent();
			//设置分享文字
			qzone.setShareContent(appContent);
			//设置点击消息的跳转URL
			qzone.setTargetUrl(appUrl);
			//设置分享内容的标题
			qzone.setTitle(appTitle);
			//设置分享图片
			qzone.setShareImage(image);
			mController.setShareMedia(qzone);
			
			SinaShareContent sina=new SinaShareContent();
			sina.setShareContent(appContent);
			sina.setTitle(appTitle);
			sina.setTargetUrl(appUrl);
			sina.setShareImage(image);
			mController.setShareMedia(sina);
			
			TencentWbShareContent tencentWb=new TencentWbShareContent();
			tencentWb.setShareContent(appContent);
			tencentWb.setTitle(appTitle);
			tencentWb.setTargetUrl(appUrl);
			tencentWb.setShareImage(image);
			mController.setShareMedia(tencentWb);
				
			SmsShareContent sms=new SmsShareContent();
			sms.setShareContent(appContent);
			mController.setShareMedia(sms);
			mController.openShare(getActivity(), false);
		}
		
	}
	private class CombineDetailClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Position 0 is the header; other rows map to adapter index position-1, and a tap past
			// the end of the adapter list is ignored.
			if(position==0){
				return;
			}
			ClickImageView=(ImageView) view.findViewById(R.id.play_button);
			final TextView clickTextView=(TextView) view.findViewById(R.id.play_t_button);
			clickView=view;
			loading=(ProgressBar) view.findViewById(R.id.play_loading);
			ListModel item;
			int itemPosition=position-1;
			try {
				item=adapter.getList().get(itemPosition);
			} catch (IndexOutOfBoundsException e) {
				return;
			}
			// att holds the ring's media URL, or the package URL for ad rows.
			String url=item.getAtt();
			// Ad rows (is_ad "1") open an installer when the file is already on disk; otherwise a
			// download starts once per URL, tracked in RingPlayerStat.listAdIsDownload so repeated
			// taps while it runs only log.
			if(item.getIsAd()!=null&&item.getIsAd().equals("1")){
				String filePath=HttpUtil.getFilePathNormal(url);
				if(HttpUtil.isFileExists(filePath)){
					Intent intent=FunctionUtil.getInstallApkIntet(filePath);
					getActivity().startActivity(intent);
				}
				else{
					if(RingPlayerStat.listAdIsDownload.get(url)!=null&&RingPlayerStat.listAdIsDownload.get(url)==true){
						System.out.println("已经下载中");
					}
					else{
						// The flag is set before the thread starts so a second tap during the
						// download sees it.
						RingPlayerStat.listAdIsDownload.put(url, true);
						Toast.makeText(getActivity(), "正在下载，请稍等..", Toast.LENGTH_SHORT).show();
						new Thread(new DownLoadADRunnable(url, getActivity())).start();
					}
				}
			}
			else{
				// A negative stored position means no earlier tap. If the earlier tap was in
				// another category or row, its state is cleared. Example: last tap category 102
				// row 3, now row 5, so cleanAllClickStat runs; same row 5 again keeps state, and
				// the tap toggles pause or resume below.
				if(RingPlayerStat.getClickPosition()>=0){
					if(RingPlayerStat.getClickCategroy()!=categroyId||RingPlayerStat.getClickPosition()!=itemPosition){
						RingPlayerStat.cleanAllClickStat();
					}
				}
				RingPlayerStat.setClickCategroy(categroyId);
				RingPlayerStat.setClickPosition(itemPosition);
				// These views of the tapped row are what MyMediaplyer's callbacks receive for this
				// playback.
				MyMediaplyer.setClickImageView(ClickImageView);
				MyMediaplyer.setLoading(loading);
				MyMediaplyer.setTextView(clickTextView);
				MyMediaplyer.setPosition(itemPosition);
				Uri uri=Uri.parse(url);
				Log.e("mediaplyer", ">>>>>>uri "+uri);
				// Three branches: a visible spinner means the ring is still buffering, so the tap
				// is ignored; a hidden ring_op panel means this row has not started, so playback
				// begins; otherwise the tap pauses or resumes.
				if(loading.getVisibility()==View.VISIBLE){
					System.out.println("已经是loading状态，正在缓冲");
				}
				else if(clickView.findViewById(R.id.ring_op).getVisibility()==View.GONE){
					// Reports a play for this ring and passes the row's play_num view to the task.
					String upRingNumUrl=URLUtil.getUpNumRingURL(getActivity(), item.getAid());
					TextView incTextView=(TextView) view.findViewById(R.id.play_num);
					RingPullPlayerNumTask getPlayNumTask=new RingPullPlayerNumTask(upRingNumUrl, incTextView);
					getPlayNumTask.execute();
					//插屏广告
					DuomengInterstitialAd.showAd(getActivity(), 1);
					clickView.findViewById(R.id.ring_op).setVisibility(View.VISIBLE);
					clickView.findViewById(R.id.play_t_button).setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);
					RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_BUFFER);
					try {
						// reset clears whatever the shared player held before setDataSource. A
						// local file from HttpUtil.getFilePath is played in place of the stream
						// when it exists.
						mediaPlayer.reset();
						String filePath=HttpUtil.getFilePath(url, item.getTitle());
						if(!HttpUtil.isFileExists(filePath)){
							mediaPlayer.setDataSource(getActivity(), uri);
						}
						else{
							Log.e("mediaplayer", "filePath isexists "+filePath);
							mediaPlayer.setDataSource(filePath);
						}
						// prepareAsync returns at once; preparation completes through the prepared
						// listener registered in onCreate.
						mediaPlayer.prepareAsync();
					} catch (Exception e) {
						e.printStackTrace();
						// Setup exceptions go through the same error callback the player would
						// invoke, with MEDIA_ERROR_UNKNOWN.
						new MyMediaplyer().onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}
				}
				else if(mediaPlayer.isPlaying()){
					// Pausing sets the FINISHED status and swaps the icon back to play.
					RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_FINISHED);
					ClickImageView.setImageResource(R.drawable.btn_play);
					mediaPlayer.pause();
					//暂停播放广告
					DuomengInterstitialAd.showAd(getActivity(), 2);
				}
				else{
					// Resuming a prepared, paused ring sets START status and shows the pause icon.
					RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_START);
					ClickImageView.setImageResource(R.drawable.btn_pause);
					mediaPlayer.start();
				}
		    }
		}
		
	}
	@Override
	public void onDestroy() {
		System.out.println(">>>>onDestroy");
		super.onDestroy();
	}
}

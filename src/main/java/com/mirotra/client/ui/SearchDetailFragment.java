/*
 * Shows search results for the "text" argument in a paged XListView and plays a tapped ring
 * through the shared MediaPlayer from MyMediaplyer. onCreateView starts the first request.
 * SearchDetailListTask parses the JSON into ListModel rows and returns a code that onPostExecute
 * uses to replace or append the adapter data. Tapping an ad row installs or downloads its APK.
 * Tapping a ring row records the row in RingPlayerStat and MyMediaplyer, then starts buffering,
 * toggles pause and play, or ignores the tap while buffering. Category id 101 identifies this list
 * in RingPlayerStat and in the tab switch made by the search button.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.util.ArrayList;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDetailFragment extends Fragment implements
		IXListViewRefreshListener, IXListViewLoadMore {
	HomeListAdapter adapter;
	/**
	 * Used as the key for this list in RingPlayerStat and as the click category compared by the
	 * search button.
	 */
	int categroyId = 101;
	XListView xListView;
	ProgressBar progress;
	/**
	 * The first page is requested without a page parameter, so load-more starts at 2. A refresh
	 * resets it to 2 and each load-more adds one.
	 */
	private int page=2;//起始页
	LayoutInflater minflater;
	/**
	 * Static fields hold the last tapped row's views across click-listener calls.
	 */
	static MediaPlayer mediaPlayer;
	static ImageView ClickImageView;
	static View clickView;
	static ProgressBar loading;
	EditText editText;
	private String text;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set; the "text" value is the query for every request this fragment
		// makes.
		text=getArguments().getString("text");
		adapter = new HomeListAdapter(getActivity(), categroyId);
		mediaPlayer = MyMediaplyer.getMediaPlayer();
		// The three listener objects are separate, but all MyMediaplyer state is static, so they
		// share the same row views and flag.
		mediaPlayer.setOnPreparedListener(new MyMediaplyer());
		mediaPlayer.setOnCompletionListener(new MyMediaplyer());
		mediaPlayer.setOnErrorListener(new MyMediaplyer());
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("SearchDetailFragment ", ">>>>onCreateView");
		View view = inflater.inflate(R.layout.search_detial, null);
		editText=(EditText) view.findViewById(R.id.search_edit);
		editText.setText(text);
		Button searchBtn=(Button) view.findViewById(R.id.search_submit);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 String str=editText.getText().toString();
				 // Only an exactly empty string is rejected; whitespace-only text is searched.
				 if (str.equals("")) {
					Toast.makeText(getActivity(), "对不起!你没有输入", Toast.LENGTH_SHORT).show();
				}else {
					// The tab is rebuilt with new results, so a stored selection in this list
					// would no longer match its rows.
					if (RingPlayerStat.getClickCategroy()== 101) {
						//搜索按钮 回到搜索发布 就意味着重置其状态
						RingPlayerStat.resetAllStat();
					}
					Bundle b=new Bundle();
					b.putString("text", str);
					MainTabActivity.setNewCurrentTab(101,b);
				}
			}
		});
		xListView = (XListView) view.findViewById(R.id.search_xlistview);
		progress = (ProgressBar) view.findViewById(R.id.search_detail_progress);
		// Registering lets cleanAllClickStat reset this list's rows when another row elsewhere is
		// selected.
		RingPlayerStat.setXListViewMap(categroyId, xListView);// 缓存xlistview
		xListView.setAdapter(adapter);
		xListView.setHeaderDividersEnabled(false);
		xListView.disablePullRefreash();
		xListView.setPullLoadEnable(this);
		xListView.setOnItemClickListener(new SearchDetailClickListener());
		// The first page comes back through onPostExecute as code 3.
		getData();
		return view;
	}
	 
	/**
	 * 数据请求 刷新数据
	 */
	void getData() {
		String url = URLUtil.getSearchDetailURL(getActivity(),text);
		SearchDetailListTask task = new SearchDetailListTask();
		task.execute(url, "refresh");
	}

	private class SearchDetailClickListener implements
			android.widget.AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ClickImageView = (ImageView) view.findViewById(R.id.play_button);
			TextView clickTextView = (TextView) view
					.findViewById(R.id.play_t_button);
			clickView=view;
			loading=(ProgressBar)view.findViewById(R.id.play_loading);
			// The list's first position belongs to its header, so one is subtracted to get the
			// adapter index. Tapping the first result gives 1 → 0. A header tap (0 → -1) or a
			// footer tap falls outside the list and returns.
			position--;
			ListModel item;
			try {
				item= adapter.getList().get(position);
			} catch (IndexOutOfBoundsException e) {
				return;
			}
			String url = item.getAtt();
			// If the ad's APK is already on disk, installation starts. Otherwise a download starts
			// once per URL, guarded by the listAdIsDownload flag, which is not cleared here.
			if (item.getIsAd()!=null&&item.getIsAd().equals("1")) {
				String filePath = HttpUtil.getFilePathNormal(url);
				if (HttpUtil.isFileExists(filePath)) {
					Intent intent=FunctionUtil.getInstallApkIntet(filePath);
					getActivity().startActivity(intent);
				}else {
					if (RingPlayerStat.listAdIsDownload.get(url)!=null&&RingPlayerStat.listAdIsDownload.get(url)) {
						System.out.println("已经下载中");
					}else {
						RingPlayerStat.listAdIsDownload.put(url, true);
						Toast.makeText(getActivity(), "正在下载，请稍等..", Toast.LENGTH_SHORT).show();
						new Thread(new DownLoadADRunnable(url, getActivity())).start();
					}
				}
			}else {
				// When a different row was selected before, in this list or another, every list's
				// rows are reset before this row is recorded.
				if (RingPlayerStat.getClickPosition() >= 0) {// 不同状态，不同Category，不通界面不同位置
					if (RingPlayerStat.getClickCategroy() != categroyId
							|| RingPlayerStat.getClickPosition() != position) {
						RingPlayerStat.cleanAllClickStat();
					}
				}
				RingPlayerStat.setClickCategroy(categroyId);
				RingPlayerStat.setClickPosition(position);

				// MyMediaplyer's callbacks update these views, so they must be set before
				// prepareAsync.
				MyMediaplyer.setClickImageView(ClickImageView);
				MyMediaplyer.setLoading(loading);
				MyMediaplyer.setTextView(clickTextView);
				MyMediaplyer.setPosition(position);
				Uri uri = Uri.parse(url);
				Log.e("mediaplyer", ">>>>>>uri " + uri);
				// A visible spinner means this row is still buffering, so the tap is ignored. A
				// hidden ring_op means the row is not active, so new playback starts. Otherwise
				// the tap toggles pause and play.
				if (loading.getVisibility() == View.VISIBLE) {// 正在缓冲状态
					System.out.println("已经是loading状态，正在缓冲");
				} else if (clickView.findViewById(R.id.ring_op).getVisibility() == View.GONE) {// 位置不对，切换其他位置
					// 上传收听铃声数量
					String upRingNumUrl = URLUtil.getUpNumRingURL(
							getActivity(), item.getAid());
					TextView incTextView = (TextView) view
							.findViewById(R.id.play_num);
					// The row's play_num view is incremented when the server accepts the report.
					RingPullPlayerNumTask playerNumTask = new RingPullPlayerNumTask(
							upRingNumUrl, incTextView);
					playerNumTask.execute();
					DuomengInterstitialAd.showAd(getActivity(), 1);
					clickView.findViewById(R.id.ring_op).setVisibility(View.VISIBLE);
					clickView.findViewById(R.id.play_t_button).setVisibility(
							View.GONE);
					loading.setVisibility(View.VISIBLE);
					// BUFFER lasts until onPrepared sets START or onError sets ERROR.
					RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_BUFFER);
					try {
						// reset returns the player to the idle state, the only state in which
						// setDataSource is allowed.
						mediaPlayer.reset();
						String filePath = HttpUtil.getFilePath(url,item.getTitle());
						// A local copy at the path from getFilePath is played instead of streaming
						// the URL.
						if (!HttpUtil.isFileExists(filePath)) {
							mediaPlayer.setDataSource(getActivity(), uri);
						}else {
							Log.e("mediaplayer", "filePath isexists "+filePath);
							mediaPlayer.setDataSource(filePath);
						}
						// Playback starts in MyMediaplyer.onPrepared once buffering completes.
						mediaPlayer.prepareAsync();// 缓冲
					} catch (Exception e) {
						e.printStackTrace();
						// Synchronous failures go through the same error handling, so the row
						// shows the error icon.
						new MyMediaplyer().onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}

				} else {// 正常的按钮和状态
					System.out.println(">>>mediiaPlayer "
							+ mediaPlayer.isPlaying());
					// Pausing records FINISHED and resuming records START, keeping the shared
					// status in step with the button.
					if (mediaPlayer.isPlaying()) {// 播放中，点击暂停
						System.out.println(">>>> pause");
						RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_FINISHED);
						ClickImageView.setImageResource(R.drawable.btn_play);
						mediaPlayer.pause();
						DuomengInterstitialAd.showAd(getActivity(), 2);
					} else {// 暂停中，点击播放
						System.out.println(">>>> play");
						RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_START);
						ClickImageView.setImageResource(R.drawable.btn_pause);
						mediaPlayer.start();
					}
				}
			}

		}

	}
	/********************刷新和加载更多*****************************************/
	@Override
	public void onLoadMore() {
		String url = URLUtil.getSearchDetailURL(getActivity(),text);
		// 加载
		url=url+"&page="+page;
		SearchDetailListTask searchDetailListTask;
		searchDetailListTask = new SearchDetailListTask();
		searchDetailListTask.execute(url, "load");
	}

	@Override
	public void onRefresh() {
		String url = URLUtil.getSearchDetailURL(getActivity(),text);
		SearchDetailListTask searchDetailListTask;
		searchDetailListTask = new SearchDetailListTask();
		searchDetailListTask.execute(url, "refresh");
	}

	private class SearchDetailListTask extends
			AsyncTask<Object, Void, Integer> {
		/**
		 * Each task fills its own list in the background, and onPostExecute reads it.
		 */
		ArrayList<ListModel> list = new ArrayList<ListModel>();

		@Override
		protected Integer doInBackground(Object... params) {
			System.out.println(">>>>" + params[0]);
			// params[0] is the URL and params[1] is "refresh" or "load".
			String retStr = HttpUtil.httpGet((String) params[0]);
			if (retStr == null) {
				return 1;
			} else {
				try {
					JSONArray jsonArr = new JSONArray(retStr);
				
					// An empty array yields code 2 and leaves page unchanged.
					if (jsonArr.length()==0) {
						return 2;
					}
					for (int i = 0; i < jsonArr.length(); i++) {
						// A row missing any of these keys throws JSONException, returning code 1
						// and discarding the rows already parsed.
						JSONObject tmpObject = (JSONObject) jsonArr.opt(i);
						ListModel model = new ListModel();
						model.setAid(tmpObject.getString("aid"));
						model.setTitle(tmpObject.getString("title"));
						model.setAuthor(tmpObject.getString("author"));
						model.setDuration(tmpObject.getString("duration"));
						model.setPlayNum(tmpObject.getString("play_num"));
						model.setAtt(tmpObject.getString("att"));
						model.setFlagStr(tmpObject.getString("flag_str"));
						model.setIsAd(tmpObject.getString("is_ad"));// 判断是否为广告
						model.setAdImg(tmpObject.getString("ad_img"));
						list.add(model);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return 1;
				}
				// After a refresh page is 2; after loading page 2 it becomes 3.
				if (params[1].equals("refresh")) {
					page=2;
					return 3;
				} else {
					page++;
					return 4;
				}
			}

		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.e("SearchDetailFragment", ">>>>>" + result);
			xListView.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			FunctionUtil.queryVipServer(getActivity());
			// 1网络失败或无法解析 2没有更多 3刷新 4加载更多
			switch (result) {
			case 1:
				if (getActivity()!=null) {
					// Duration 1 is the value of Toast.LENGTH_LONG.
					Toast.makeText(getActivity(), "网络信号不好", 1).show();
				}
				// Both indicators are stopped because the failure may come from either kind of
				// request.
				xListView.stopRefresh(FunctionUtil.getDate());
				xListView.stopLoadMore();
				break;
			case 2:
				xListView.stopLoadMore("没有更多");
				break;
			case 3:
				// A refresh replaces the adapter's data, while code 4 appends to it.
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				xListView.stopRefresh(FunctionUtil.getDate());
				break;
			case 4:
				adapter.addList(list);
				adapter.notifyDataSetChanged();
				xListView.stopLoadMore();
				break;
			}
		}

	}
	
	
	

}

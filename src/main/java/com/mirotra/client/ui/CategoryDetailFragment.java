/*
 * Shows one category's items in a pull-to-refresh list, where the category id comes in as the
 * "fid" argument, and plays or downloads an item when its row is tapped. CategoryDetailListTask
 * fetches a JSON array on a background thread. On the UI thread it then either replaces the
 * adapter's list (refresh) or appends to it (load more), and the page field tracks which page to
 * request next. Taps use RingPlayerStat and the shared MediaPlayer from MyMediaplyer. The views of
 * the tapped row are handed to MyMediaplyer so that its listeners can update that row. onCreate
 * must run before onCreateView, because the adapter and player are set up there.
 */
package com.mirotra.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryDetailFragment extends Fragment implements
		IXListViewRefreshListener,IXListViewLoadMore {
	LayoutInflater minflater;
	XListView xListView;
	/**
	 * Static, so the last tapped row's views are shared by every instance of this fragment and are
	 * replaced on each tap.
	 */
	static View clickView;
	static ProgressBar loading;
	static ImageView ClickImageView;
	static MediaPlayer mediaPlayer;
	HomeListAdapter adapter;
	/**
	 * Fixed key passed to the adapter and used in RingPlayerStat, so this list's click and player
	 * state can be told apart from other lists.
	 */
	int categroyId=100;
	/**
	 * Next page to request on load more. A refresh fetches without a page parameter and resets
	 * this to 2.
	 */
	private int page=2;
    private String fid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs arguments holding "fid"; if there are no arguments this throws.
		fid=getArguments().getString("fid");
		Log.e(">>>>>>>>>>CategoryDetailFragment",">>>>onCreate fid "+fid);
		adapter = new HomeListAdapter(getActivity(),categroyId);
		// The player comes from MyMediaplyer. Each listener below is a separate new MyMediaplyer
		// instance.
		mediaPlayer=MyMediaplyer.getMediaPlayer();
		mediaPlayer.setOnPreparedListener(new MyMediaplyer());
		mediaPlayer.setOnCompletionListener(new MyMediaplyer());
		mediaPlayer.setOnErrorListener(new MyMediaplyer());
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("CategoryDetailFragment ",">>>>onCreateView");
		View view = inflater.inflate(R.layout.category_detial, null);
		xListView = (XListView) view.findViewById(R.id.category_xlistview);
		// Registers this list under categroyId so RingPlayerStat can reach it.
		RingPlayerStat.setXListViewMap(categroyId, xListView);
		xListView.setAdapter(adapter);
		xListView.setHeaderDividersEnabled(false);
		xListView.setPullRefreshEnable(this);
		xListView.setPullLoadEnable(this);
		xListView.setOnItemClickListener(new CategoryDetailClickListener());
		xListView.setRefreshTime(FunctionUtil.getDate());
		// Begins the refresh state straight away, so the first load happens without a pull.
		xListView.startRefresh();
		return view;
	}

	// 播放按键点击监听
	private class CategoryDetailClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position,long id) {
			ImageView clickImageView = (ImageView) view.findViewById(R.id.play_button);
			ClickImageView = clickImageView;
			TextView clickTextView =(TextView)view.findViewById(R.id.play_t_button);
			clickView = view;
			loading = (ProgressBar) view.findViewById(R.id.play_loading);
			// List positions count one leading row before the adapter data, so 1 becomes index 0.
			// A tap at 0 gives -1, get throws, and the tap is ignored.
			position = position - 1;
			ListModel modle = null;
			try {
				modle = adapter.getList().get(position);
			} catch (IndexOutOfBoundsException e) {
				return;
			}
			if(getActivity()!=null && MainTabActivity.dianleAd!=null && MainTabActivity.dianleAd.equals("1") ){
			}

			// 如果是广告的就点击下载
			String path = modle.getAtt();
			// An ad row installs the file if it already exists, does nothing if a download for
			// this path is flagged, and otherwise starts one.
			if (modle.getIsAd() != null && modle.getIsAd().equals("1")) {
				// 如果文件已经下载了就安装应用
				String filePath = HttpUtil.getFilePathNormal(path);
				if (HttpUtil.isFileExists(filePath)) {
					Intent intent = FunctionUtil.getInstallApkIntet(filePath);
					getActivity().startActivity(intent);
				} else if (RingPlayerStat.listAdIsDownload.get(path) != null
						&& RingPlayerStat.listAdIsDownload.get(path)) {
					System.out.println("已经下载中");

				} else {
					// The flag is set before the thread starts, so a second tap during the
					// download takes the branch above.
					RingPlayerStat.listAdIsDownload.put(path, true);
					Toast.makeText(getActivity(), "正在下载，请稍等..",
							Toast.LENGTH_SHORT).show();
					new Thread(new DownLoadADRunnable(path, getActivity()))
							.start();

				}
			} else {
				// 点击播放铃声开始#******************播放铃声
				if (RingPlayerStat.getClickPosition() >= 0) {
					// 判断是否游标闪一闪是不是需要先取消掉
					if (RingPlayerStat.getClickCategroy() != categroyId|| RingPlayerStat.getClickPosition() != position) {
						RingPlayerStat.cleanAllClickStat();
					}
				}
				// 设置播放开始点击之后的对象
				RingPlayerStat.setClickCategroy(categroyId);// 设置当前点击列表
				RingPlayerStat.setClickPosition(position);// 设置当前点击位置
				MyMediaplyer.setClickImageView(ClickImageView);// 设置当前播放按扭图片
				MyMediaplyer.setLoading(loading);
				MyMediaplyer.setTextView(clickTextView);
				MyMediaplyer.setPosition(position);
				Uri uri = Uri.parse(path);
				Log.e("mediaplyer", ">>>>>>uri "+uri);
				// 如果是处于缓冲状态，通过loading是否显示判断
				if (loading.getVisibility() == View.VISIBLE) {
					System.out.println("已经是loading状态，正在缓冲");
				} else if (clickView.findViewById(R.id.ring_op).getVisibility() == View.GONE) {// 选择新歌
					// ****铃声播放次数加1
					String url = URLUtil.getUpNumRingURL(getActivity(),modle.getAid());
					TextView textView = (TextView) view.findViewById(R.id.play_num);
					new RingPullPlayerNumTask(url, textView).execute();
					DuomengInterstitialAd.showAd(getActivity(), 1);
					clickView.findViewById(R.id.ring_op).setVisibility(View.VISIBLE);
					clickView.findViewById(R.id.play_t_button).setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);
					RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_BUFFER);
					try {
						// reset returns the shared player to its idle state whatever it was doing,
						// which setDataSource needs.
						mediaPlayer.reset();
						String filePath=HttpUtil.getFilePath(path,modle.getTitle());
						// A copy already saved on the storage card is played instead of streaming
						// the remote URI.
						if (!HttpUtil.isFileExists(filePath)) {
							mediaPlayer.setDataSource(getActivity(), uri);
						} else {// 文件存在就播放sd卡里面的
						    Log.e("mediaplayer","filePath isexists "+filePath);
							mediaPlayer.setDataSource(filePath);
						}
						// Returns before the player is ready; the row stays in the buffering state
						// until the listeners registered in onCreate react.
						mediaPlayer.prepareAsync();
					} catch (Exception e) {
						e.printStackTrace();
						// A failure while setting up is sent to the same error handler the player
						// uses.
						new MyMediaplyer().onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}

				} else {
					// A tap on the active row switches between pause and resume, and sets the
					// status and button icon to match.
					if (mediaPlayer.isPlaying()) {// 判定是播放状态就执行暂停
						// 点击播放铃声暂停
						RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_FINISHED);
						ClickImageView.setImageResource(R.drawable.btn_play);
						mediaPlayer.pause();
						DuomengInterstitialAd.showAd(getActivity(), 2);
					} else {
						System.out.println(">>>> play");
						// 点击播放铃声重新播放
						RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_START);
						ClickImageView.setImageResource(R.drawable.btn_pause);
						mediaPlayer.start();// 如果播放器处于暂定状态就开始播放
					}
				}

			}

		}

	}

	/** 请求分类对应的列表数据任务 **/
	private class CategoryDetailListTask extends AsyncTask<Object, Void, Integer> {
		ArrayList<ListModel> list =  new ArrayList<ListModel>();
		@Override
		protected Integer doInBackground(Object... params) {
			// 参数：url，类型（"load"或"refresh"）
			// 1：网络错误或无法解析；2：没有更多啦；3：刷新成功；4：加载成功
			System.out.println(">>>>"+params[0]);
			String retStr = HttpUtil.httpGet((String)params[0]);
			if (retStr == null) {
				return 1;
			}
			try {
				JSONArray jsonArr;
					jsonArr = new JSONArray(retStr);
				// An empty array on refresh is not code 2. It falls through to code 3 and clears
				// the list.
				if (jsonArr.length() == 0 && params[1].equals("load")) {
					// 只返回请求页面的为0
					return 2;
				}
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject tmpObject = (JSONObject) jsonArr.opt(i);
					ListModel model = new ListModel();
					// getString throws if any key is missing, so one bad item makes the whole
					// response code 1.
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
			// page changes only after a successful parse. An empty load returns 2 earlier and
			// leaves it as is. For example, refresh sets 2, and a loaded page 2 moves it to 3.
			if (params[1].equals("refresh")) {
			
				page=2;
				return 3;
			} else {
				page++;
				return 4;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Runs before the switch for every result code.
			FunctionUtil.queryVipServer(getActivity());
			switch (result) {
			case 1:
				// 网络出错
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络信号不好", Toast.LENGTH_LONG).show();
				}

				// Both are stopped because the failed task could have been either a refresh or a
				// load.
				xListView.stopRefresh(FunctionUtil.getDate());
				xListView.stopLoadMore();
				break;
			case 2:
				xListView.stopLoadMore("没有更多");
				break;
			case 3:
				// A refresh replaces the list, while code 4 below appends to it.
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

	// 获取分类数据
	void getData() {
		// Builds the same first-page request as onRefresh.
		String url=URLUtil.getCategoryDetailURL(getActivity(), fid);	
		new CategoryDetailListTask().execute(url, "refresh");
	}

	@Override
	public void onLoadMore() {
		String url=URLUtil.getCategoryDetailURL(getActivity(), fid);	
		// For example, after one successful load more this requests page 3.
		url+="&page="+page;
		new CategoryDetailListTask().execute(url, "load");
	}

	@Override
	public void onRefresh() {
		String url=URLUtil.getCategoryDetailURL(getActivity(), fid);	
		new CategoryDetailListTask().execute(url, "refresh");
	}

	@Override
	public void onAttach(Activity activity) {
		Log.e("CategoryDetailFragment",">>>>>onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		Log.e("CategoryDetailFragment",">>>>>onDetach");
		super.onDetach();
	}

	
	@Override
	public void onDestroyView() {
		Log.e("CategoryDetailFragment",">>>>>onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.e("CategoryDetailFragment",">>>>>onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		Log.e("CategoryDetailFragment",">>>>>onStart");
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.e("CategoryDetailFragment",">>>>onResume ");
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics page span matches the time the
		// fragment is visible.
		MobclickAgent.onPageStart("CateDetailPage");
	}

	@Override
	public void onPause() {
		Log.e("CategoryDetailFragment",">>>>>onPause");
		super.onPause();
		MobclickAgent.onPageEnd("CateDetailPage");
	}

	@Override
	public void onStop() {
		Log.e("CategoryDetailFragment",">>>>>onStop");
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.e("CategoryDetailFragment",">>>>>onDestroy");
	
		super.onDestroy();
		
	}

	

}

/*
 * Shows one category's ringtone list in a pull-to-refresh list, and for category 0 also a swiping
 * banner of featured pictures above it. onRefresh and onLoadMore start HomeListTask, which fetches
 * a JSON page off the main thread and then replaces or appends the adapter's rows. The page field
 * tracks which page the next load-more asks for. Tapping a row either starts an ad download or
 * drives the one player shared by all instances through buffer, pause and play, keeping the tapped
 * row in static fields and RingPlayerStat. A timer started in onCreate advances the banner through
 * handler, and onDestroy stops that timer.
 */
package com.mirotra.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotra.client.R;
import com.mirotra.client.adapter.FeaturedViewPagerAdapter;
import com.mirotra.client.adapter.HomeListAdapter;
import com.mirotra.client.model.FeaturedModel;
import com.mirotra.client.model.ListModel;
import com.mirotra.client.util.DownLoadADRunnable;
import com.mirotra.client.util.FunctionUtil;
import com.mirotra.client.util.HttpUtil;
import com.mirotra.client.util.URLUtil;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class HomeListFragment extends Fragment implements IXListViewLoadMore,IXListViewRefreshListener{
	
	View view;
	Context context;
	/**
	 * Read from the arguments in onCreate; 0 selects the category that carries the featured banner
	 * and its extra header row.
	 */
	int categroyId;
	XListView xListView;
	HomeListAdapter adapter;
	View featuredView;
	
	/**
	 * One player for every instance of the fragment, so starting a ring in one category's list
	 * reuses the same player as every other list.
	 */
	static MediaPlayer mediaPlayer;
	
	/**
	 * Views of the row last tapped, kept static and handed to MyMediaplyer so its callbacks can
	 * update that row's icon and spinner.
	 */
	static ImageView ClickImageView;
	static View clickView;
	static ProgressBar loading;
	static Boolean onerror = false;
	Boolean isLoad = true;
	/**
	 * Rows parsed by the latest HomeListTask; doInBackground fills it and onPostExecute hands it
	 * to the adapter.
	 */
	ArrayList<ListModel> list;
	
	// 精选页变量声明
	MyViewPager pager;			// 主页面精选部分
	FeaturedViewPagerAdapter featuredAdapter; // featured adapter
	LinearLayout featuredPointLayout;

	/**
	 * Index of the banner page shown; the timer advances it and the page-change listener sets it
	 * to the page the user swiped to.
	 */
	private int currentItem;	// 当前精选页
	/**
	 * Next page number for load-more; page 1 comes from refresh, so it starts at 2 and returns to
	 * 2 after each successful refresh.
	 */
	private int page = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments must be set; a bundle without the key reads as 0, which is the featured
		// category.
		categroyId = getArguments().getInt("categroyId");
		Log.e("HomeListFragment", ">>>>onCreate " + categroyId);
		context = getActivity();
		adapter = new HomeListAdapter(context,categroyId);
		// Listeners are set again on every onCreate, on the one shared player, each time with new
		// MyMediaplyer objects.
		mediaPlayer = MyMediaplyer.getMediaPlayer();
		mediaPlayer.setOnPreparedListener(new MyMediaplyer());
		mediaPlayer.setOnCompletionListener(new MyMediaplyer());
		mediaPlayer.setOnErrorListener(new MyMediaplyer());
		// The timer starts here, before any view exists; onDestroy ends it.
		autoSwitchPic();
		super.onCreate(savedInstanceState);
	}
    
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("HomeListFragment", ">>>>onCreateView " + categroyId);
		View view = inflater.inflate(R.layout.home_list, container, false);
		xListView = (XListView) view.findViewById(R.id.home_xlistview);
		//保存各分类的xlistview
		RingPlayerStat.setXListViewMap(categroyId, xListView);
		//设置头部分割线不显示
		xListView.setHeaderDividersEnabled(false);
		//设置xlistview的监听事件
		xListView.setPullLoadEnable(this);
		xListView.setPullRefreshEnable(this);
		
		// Only category 0 gets the banner header, which is why row positions are shifted by one
		// more there in the click handler.
		if (categroyId == 0) {
			featuredView = View.inflate(getActivity(), R.layout.featured, null);
			xListView.addHeaderView(featuredView);
			pager = (MyViewPager) featuredView.findViewById(R.id.home_featured_viewpager);
			// The touch listener decides whether a gesture is a swipe, kept by the pager, or a tap
			// on the current picture.
			pager.setOnTouchListener(new FeaturedOnTouchListener());
			featuredPointLayout = (LinearLayout) featuredView.findViewById(R.id.home_featured_point);
		    featuredAdapter = new FeaturedViewPagerAdapter(getActivity(), featuredPointLayout);
		    pager.setAdapter(featuredAdapter);
			pager.setOnPageChangeListener(new FeaturedPageChangeListener());
		}
		
		xListView.setAdapter(adapter);
		xListView.setRefreshTime(FunctionUtil.getDate());
		//初始化时自动刷新一遍
		xListView.startRefresh();
		
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {		
				ClickImageView = (ImageView) view.findViewById(R.id.play_button);
				TextView clickTextView = (TextView) view.findViewById(R.id.play_t_button);
				clickView = view;
				loading = (ProgressBar) view.findViewById(R.id.play_loading);
				// Positions count header rows: the adapter's first row sits at 2 in category 0 and
				// at 1 elsewhere, so a tap at position 5 in category 0 reads item 3. A tap outside
				// the rows gives an index outside the list and returns through the catch below.
				int position;
				if (categroyId == 0) {
					position = pos - 2;
				} else {
					position = pos - 1;
				}
				final ListModel item;
				try {
					item = adapter.getList().get(position);
				} catch (IndexOutOfBoundsException e) {
					return;
				}
				final String url = item.getAtt();
				//如果点击是广告
				if(item.getIsAd() != null&& item.getIsAd().equals("1") ){
					// An ad row's att is the APK address. A file already downloaded from it is
					// installed at once; otherwise a download thread starts, unless
					// listAdIsDownload already marks this address as in progress, so repeated taps
					// start one download.
					String filePath = HttpUtil.getFilePathNormal(url);
					if(HttpUtil.isFileExists(filePath)){
						Intent intent = FunctionUtil.getInstallApkIntet(filePath);
						getActivity().startActivity(intent);
					}else{
						if(RingPlayerStat.listAdIsDownload.get(url)!=null&&RingPlayerStat.listAdIsDownload.get(url)){
							System.out.println("已经下载中");
						}else{
							RingPlayerStat.listAdIsDownload.put(url, true);
				    		Toast.makeText(getActivity(), "正在下载，请稍等..", 0).show(); // 显示短暂消息
							new Thread(new DownLoadADRunnable(url,getActivity())).start();
				    	}
					}
					return;
				//如果非广告
				}else{
					//如果点击了其他铃声就清除原有的点击状态
					if(RingPlayerStat.getClickPosition()>=0){
						// A different category or position means another row was playing or
						// paused; its state is cleared before this row's category and position are
						// stored.
						if(RingPlayerStat.getClickCategroy()!=categroyId||RingPlayerStat.getClickPosition()!=position ){
							RingPlayerStat.cleanAllClickStat();
						}
					}
					//为新播放的保存新的状态
					RingPlayerStat.setClickCategroy(categroyId);
					RingPlayerStat.setClickPosition(position);
				}
				MyMediaplyer.setClickImageView(ClickImageView);
				MyMediaplyer.setLoading(loading);
				MyMediaplyer.setTextView(clickTextView);
				MyMediaplyer.setPosition(position);
				final Uri uri = Uri.parse(url);
				
				Log.e("mediaplyer", ">>>>>>uri " + uri);
				// 点击让用户选择不同的状态，比如暂停，播放，重新播放，缓冲
				if (loading.getVisibility() == View.VISIBLE) {
					System.out.println("已经是loading状态，正在缓冲");
				} else if (clickView.findViewById(R.id.ring_op).getVisibility() == View.GONE) {

					// Reached when the row's controls are hidden, meaning this ring is not started
					// yet: RingPullPlayerNumTask gets the count URL for the item and the play_num
					// view, the row switches to the spinner, and the player is reset and prepared
					// asynchronously. The listeners set in onCreate take over once preparing ends.
					String upRingNumUrl = URLUtil.getUpNumRingURL(getActivity(),item.getAid());
					TextView incTextView = (TextView) view.findViewById(R.id.play_num);
					new RingPullPlayerNumTask(upRingNumUrl, incTextView).execute();
					
					clickView.findViewById(R.id.ring_op).setVisibility(View.VISIBLE);
					clickView.findViewById(R.id.play_t_button).setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);
					RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_BUFFER);
					try {
						mediaPlayer.reset();
						
						// A file already saved under this address and title is played from disk;
						// otherwise the player streams the address.
						String filePath = HttpUtil.getFilePath(url, item.getTitle());
						if(!HttpUtil.isFileExists(filePath)){
							mediaPlayer.setDataSource(getActivity(), uri);
						}else{
							Log.e("mediaplayer", "filePath isexists " + filePath);
							mediaPlayer.setDataSource(filePath);
						}
						//使用异步初始化
						mediaPlayer.prepareAsync();
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure while setting up is passed as an unknown error to onError of
						// a MyMediaplyer, the same type registered on the player.
						new MyMediaplyer().onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}
				} else if (mediaPlayer.isPlaying()) {
					// Reached when the row is open and the player is running: the tap pauses,
					// shows the play icon and records the finished status.
					System.out.println(">>>> pause");
					RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_FINISHED);
					ClickImageView.setImageResource(R.drawable.btn_play);
					mediaPlayer.pause();
					//播放暂停广告
					DuomengInterstitialAd.showAd(getActivity(),2);
				} else {
					// Open row with the player not running: the tap calls start again and shows
					// the pause icon.
					System.out.println(">>>> play");
					RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_START);
					ClickImageView.setImageResource(R.drawable.btn_pause);
					mediaPlayer.start();
				}
			}
		});
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Log.e("HomeListFragment", ">>>>onActivityCreated " + categroyId);
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onLoadMore() {
		// For example, right after a refresh page is 2, so the request asks for page 2 and a
		// non-empty reply moves page to 3.
		String url = URLUtil.getHomeListURL(getActivity(), categroyId);
		url = url + "&page=" + page;
		new HomeListTask().execute(url, "load");
	}
	@Override
	public void onRefresh() {
		// The banner is fetched again only for category 0, alongside the list.
		String url = URLUtil.getHomeListURL(getActivity(), categroyId);
		new HomeListTask().execute(url, "refresh");
        if (categroyId == 0) {
        	new FeaturedTask().execute(URLUtil.getFeaturedURL(getActivity()));
        }
	}
	/**
	 * params[0] is the URL and params[1] is "refresh" or "load". Results: 1 = no reply or an
	 * unreadable one, 2 = empty page on load, 3 = refreshed, 4 = appended.
	 */
	private class HomeListTask extends AsyncTask<Object, Void, Integer> {

		@Override
		protected Integer doInBackground(Object... params) {
			Log.e("url", ">>" + params[0]);
			// Runs on a worker thread; rows go into the fragment's list field, while the return
			// value carries only the result code.
			String retStr = HttpUtil.httpGet((String) params[0]);
			if (retStr == null) {
				return 1;
			}
			list = new ArrayList<ListModel>();
			ListModel item;
			try {
				JSONArray jsonArr = new JSONArray(retStr);
				// An empty page returns before page is touched, so the next load-more asks for
				// the same page again. An empty refresh goes on and leaves no rows.
				if (jsonArr.length() == 0 && params[1].equals("load")) {
					return 2;
				}
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject tmpObject = (JSONObject) jsonArr.opt(i);
					item = new ListModel();
					// Every key is required: one missing key throws JSONException, and the whole
					// page is reported as code 1 with no rows shown.
					item.setAid(tmpObject.getString("aid"));
					item.setTitle(tmpObject.getString("title"));
					item.setAuthor(tmpObject.getString("author"));
					item.setDuration(tmpObject.getString("duration"));
					item.setPlayNum(tmpObject.getString("play_num"));
					item.setAtt(tmpObject.getString("att"));
					item.setFlagStr(tmpObject.getString("flag_str"));
					item.setIsAd(tmpObject.getString("is_ad"));
					item.setAdImg(tmpObject.getString("ad_img"));
					list.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return 1;
			}
			// page changes only after a fully parsed reply, so a failed load-more asks for the
			// same page next time.
			if(params[1].equals("refresh")){
				page = 2;
				return 3;
			} else {
				page++;
				return 4;
			}
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 1:
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络信号不好", Toast.LENGTH_LONG).show();
				}
				// Code 1 does not know which gesture started the task, so both the refresh header
				// and the load-more footer are stopped.
				xListView.stopRefresh(FunctionUtil.getDate());
				xListView.stopLoadMore();
				break;
			case 2:
				// An empty load-more shows the "no more" footer.
				xListView.stopLoadMore("没有更多");
				break;
			case 3:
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
			//根据情况验证vip
			if(categroyId==0){
				// Every finished list task in category 0 runs this query, whatever its result
				// code.
				FunctionUtil.queryVipServer(context);
			}
		}
	}
	class FeaturedTask extends AsyncTask<Object, Void, Integer> { 
    	
		/**
		 * Each task has its own list, so the adapter receives only this fetch's items.
		 */
		ArrayList<FeaturedModel> featuredList = new ArrayList<FeaturedModel>();
		
		@Override
		protected Integer doInBackground(Object... params) {
			String url = (String) params[0];
			Log.e("doInBackground", ">>" + url);
			String retStr = HttpUtil.httpGet(url);
			if (retStr == null) {
				return 1;
			}
        	FeaturedModel item;
        	try {
				JSONArray jsonArr = new JSONArray(retStr);
				// An empty array returns 2, which onPostExecute handles like success: the banner
				// gets an empty list.
				if (jsonArr.length() == 0) {
					return 2;
				}
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject tmpObject = (JSONObject) jsonArr.opt(i);
					item = new FeaturedModel();
					item.setPicUrl(tmpObject.getString("picurl"));
					item.setIsAd(tmpObject.getString("isad"));
					item.setURL(tmpObject.getString("url"));
					featuredList.add(item);
				}
			} catch (JSONException e) {
				// A parse error still returns 0, so the items read before the bad entry are shown.
				e.printStackTrace();
			}
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 1:
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络信号不好", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				// Any result but 1 replaces the banner pictures and rebuilds the dots through
				// setLayoutPoint.
				featuredAdapter.setList(featuredList);
				featuredAdapter.notifyDataSetChanged();
				featuredAdapter.setLayoutPoint();
			}
		}
	}
    
	ScheduledExecutorService scheduledExecutorService; // stopped in onDestroy
	/**
	 * Runs on its own thread every 5 seconds after a 2 second delay and only computes the next
	 * index; the page change itself goes through handler, since views are changed on the main
	 * thread. With 3 pictures index 2 wraps to 0; with 0 or 1 picture nothing moves.
	 */
	void autoSwitchPic() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor(); 
		scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
			public void run() {
				if (featuredAdapter.getList().size() > 1) {
					currentItem = (currentItem + 1) % featuredAdapter.getList().size();
					handler.obtainMessage().sendToTarget();
				}
			}
		}, 2, 5, TimeUnit.SECONDS);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pager.setCurrentItem(currentItem);
		};
	};
    
	private class FeaturedOnTouchListener implements View.OnTouchListener {
    	
		/**
		 * Start point of the current step; it moves only while the gesture counts as horizontal.
		 */
		private float mLastMotionX;
        private float mLastMotionY;
        private boolean mIsBeingDragged = true;
        /**
         * Totals of movement since ACTION_DOWN, compared to tell a swipe from a scroll and from a
         * tap.
         */
        float xDistance, yDistance;
    	
        @SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The pager's own gesture detector sees every event first.
			pager.getGestureDetector().onTouchEvent(event);
			final float x = event.getRawX();
            final float y = event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Falls through to ACTION_MOVE with zero distances, which count as equal, so a
                    // fresh touch starts out held by the pager.
                    yDistance = xDistance = 0f;
                    mLastMotionX = x;
                    mLastMotionY = y;
                    // 继续按 ACTION_MOVE 处理
                case MotionEvent.ACTION_MOVE: {
                    final float xDiff = Math.abs(x - mLastMotionX);
                    final float yDiff = Math.abs(y - mLastMotionY);
                    xDistance += xDiff;
                    yDistance += yDiff;
                    // While horizontal movement is at least the vertical, the parent list is told
                    // not to intercept, so it cannot take a banner swipe for a scroll. For example
                    // 30 px right and 10 px down keeps the swipe; 5 px right and 40 px down hands
                    // the gesture back to the list.
                    if (xDistance > yDistance || Math.abs(xDistance - yDistance) < 0.00001f) {
                        // 变换
                        mIsBeingDragged = true;
                        mLastMotionX = x;
                        mLastMotionY = y;
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    } else {
                        // 不变换
                        mIsBeingDragged = false;
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    break;	
                }
                case MotionEvent.ACTION_UP:
                	// 点击，漂移量在误差之内
                	if (yDistance <= 1.5 && xDistance <= 1.5) {
                		featuredAdapter.onClick(pager.getCurrentItem());
                	}
                	break;
                case MotionEvent.ACTION_CANCEL:
                	// On cancel, interception is given back to the parent if the gesture was last
                	// treated as a swipe.
                	if (mIsBeingDragged) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                	break;
                default:
                	break;
            }
			// Returning false lets the pager still handle every event itself.
			return false;
		}
    }
	
	private class FeaturedPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}
		@Override
		public void onPageScrollStateChanged(int arg0) {}
		@Override
		public void onPageSelected(int pos) {
			// Keeping currentItem in step makes the timer continue from a page the user swiped to.
			currentItem = pos;
			ImageView imageView = (ImageView) featuredPointLayout.getChildAt(pos);
			// All dots are reset before the selected one is marked, so one shows focused; the
			// layout must hold a dot for each page index.
			int childCount = featuredPointLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				((ImageView) featuredPointLayout.getChildAt(i)).setImageResource(R.drawable.page_unfocused);
			}
			imageView.setImageResource(R.drawable.page_focused);
		}
		
	}
	
	
	// 生命周期函数
	
	@Override
	public void onAttach(Activity activity) {
		Log.e("HomeListFragment", ">>>>>onAttach" + categroyId);
		super.onAttach(activity);
	}
	
	@Override
	public void onDetach() {
		Log.e("HomeListFragment", ">>>>>onDetach" + categroyId);
		super.onDetach();
	}
	
	@Override
	public void onDestroyView() {
		Log.e("HomeListFragment", ">>>>>onDestroyView" + categroyId);
		super.onDestroyView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Log.e("HomeListFragment", ">>>>>onSaveInstanceState" + categroyId);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStart() {
		Log.e("HomeListFragment", ">>>>>onStart" + categroyId);
		super.onStart();
	}
	
	@Override
	public void onResume() {
		Log.e("HomeListFragment", ">>>>onResume " + categroyId);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		Log.e("HomeListFragment", ">>>>>onPause" + categroyId);
		super.onPause();
	}
	
	@Override
	public void onStop() {
		Log.e("HomeListFragment", ">>>>>onStop" + categroyId);
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		Log.e("HomeListFragment", ">>>>>>>> onDestroy" + categroyId);
		// Stops the banner timer started in onCreate; shutdownNow also interrupts a run in
		// progress.
		scheduledExecutorService.shutdownNow();
		super.onDestroy();
	}
	
}

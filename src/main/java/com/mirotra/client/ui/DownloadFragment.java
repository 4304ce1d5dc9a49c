/*
 * Lists the downloaded rings held in the local DB, using a HomeListAdapter under category id 104,
 * and plays a preview when a row is tapped. Playback uses MyMediaplyer's shared MediaPlayer. The
 * click state, meaning the category, position and player status, lives in RingPlayerStat's static
 * fields, which other lists with other category ids also use. The tapped row's views are kept in
 * static fields and passed to MyMediaplyer before playback starts.
 */
package com.mirotra.client.ui;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotra.client.R;
import com.mirotra.client.adapter.HomeListAdapter;
import com.mirotra.client.model.ListModel;
import com.mirotra.client.util.DB;
import com.mirotra.client.util.HttpUtil;

import java.util.List;

public class DownloadFragment extends Fragment{
	
	HomeListAdapter adapter;
	ListView listView;
	DB db;
	
	/**
	 * Static and overwritten on every click with the tapped row's views.
	 */
	static ImageView 			ClickImageView;
	static View 				clickView;
	static ProgressBar 			loading;
	static MediaPlayer 			mediaPlayer;
	/**
	 * Identifies this list in RingPlayerStat, so a click here can be told apart from the same
	 * position in another list.
	 */
	int categroyId = 104;
	
	ProgressBar progress;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e(">>>>>>>>>>DownloadFragment", ">>>>onCreate");
		db = new DB(getActivity());
		adapter = new HomeListAdapter(getActivity(), categroyId);	
		// The player is shared, so the listeners set here replace any set by another list.
		mediaPlayer = MyMediaplyer.getMediaPlayer();
		mediaPlayer.setOnPreparedListener(new MyMediaplyer());
		mediaPlayer.setOnCompletionListener(new MyMediaplyer());
		mediaPlayer.setOnErrorListener(new MyMediaplyer());
	}
	
	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("DownloadFragment ", ">>>>onCreateView");
		View view = inflater.inflate(R.layout.download, null);
		
		listView = (ListView)view.findViewById(R.id.download_listview);
		// Registers this list view under category 104 in RingPlayerStat.
		RingPlayerStat.setXListViewMap(categroyId, listView);
		progress = (ProgressBar)view.findViewById(R.id.download_progress);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new DownLoadClickListener());
		getData();
		return view;
	}
	
	void getData(){
		new DownLoadTask().execute();
	}
	
	private class DownLoadClickListener implements OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		ClickImageView = 	(ImageView)view.findViewById(R.id.play_button);
    		TextView clickTextView = (TextView)view.findViewById(R.id.play_t_button);
    		clickView = view;
    		loading = (ProgressBar)view.findViewById(R.id.play_loading);
    		// A stored position of 0 or more means an earlier click exists. If it was in another
    		// list or on another row, its state is cleared before this click is recorded.
    		if(RingPlayerStat.getClickPosition()>=0){
    			if(RingPlayerStat.getClickCategroy()!=categroyId || RingPlayerStat.getClickPosition()!=position){
    				RingPlayerStat.cleanAllClickStat();
    			}
    		}
    		RingPlayerStat.setClickCategroy(categroyId);
    		RingPlayerStat.setClickPosition(position);
    		MyMediaplyer.setClickImageView(ClickImageView);
	   		MyMediaplyer.setLoading(loading);
    		MyMediaplyer.setTextView(clickTextView);
    		MyMediaplyer.setPosition(position);
    		
    		ListModel item = adapter.getList().get(position);
    		String url = item.getAtt();
    		Uri uri = Uri.parse(url);
    		
	    	// A visible spinner means the player is still buffering, so the tap is ignored.
	    	if(loading.getVisibility()==View.VISIBLE){
	   			System.out.println("已经是loading状态，正在缓冲");
	   		}else{
	   			// A hidden ring_op panel means this row is not the active one, so new playback
	   			// starts. Otherwise the tap toggles pause and play on the current track.
	   			if(clickView.findViewById(R.id.ring_op).getVisibility()==View.GONE){
	   				clickView.findViewById(R.id.ring_op).setVisibility(View.VISIBLE);
	   				clickView.findViewById(R.id.play_t_button).setVisibility(View.GONE);
	   				loading.setVisibility(View.VISIBLE);
	   				RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_BUFFER);
	   				try {
	 					// reset() puts the shared player back to idle so that setDataSource is
	 					// allowed, whatever state the last track left it in.
	 					mediaPlayer.reset();
	 					String filePath = HttpUtil.getFilePath(url, item.getTitle());
	 					// A local file at the same path DownLoadProgress writes to is preferred;
	 					// otherwise the URL is streamed.
	 					if(!HttpUtil.isFileExists(filePath)){
	 						mediaPlayer.setDataSource(getActivity(), uri);
	 					}else{
		 					Log.e("mediaplayer", "filePath isexists " + filePath);
		 					mediaPlayer.setDataSource(filePath);
	 					}
	 	    			mediaPlayer.prepareAsync();
	 	    		} catch (Exception e) {
	 	    			e.printStackTrace();
	 	    			// Setup failures go through the same error callback as player errors,
	 	    			// reported as an unknown error.
	 	    			new MyMediaplyer().onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
	 	    		}
	   			}else{
	   				System.out.println(">>>mediiaPlayer " + mediaPlayer.isPlaying());
	   				if(mediaPlayer.isPlaying()){
	   					System.out.println(">>>> pause");
	   					RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_FINISHED);
	   					ClickImageView.setImageResource(R.drawable.btn_play);
	   					mediaPlayer.pause();
	   				}else{
	   					System.out.println(">>>> play");
	   					RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_START);
	   					ClickImageView.setImageResource(R.drawable.btn_pause);
	   					mediaPlayer.start();
	   				}
	   			}
	   		}
		}
	}
	
	private class DownLoadTask extends AsyncTask<Object, Void, Integer>{

		/**
		 * This field initializer runs the DB query on the thread that creates the task, before
		 * execute; doInBackground only tests the size.
		 */
		List<ListModel> list = db.queryDownload();
		
		@Override
		protected Integer doInBackground(Object... params) {
			if(list.size()==0)
				return 2;
			else
				return 0;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			listView.setVisibility(View.VISIBLE);
			progress.setVisibility(View.GONE);
			// Both 0 (rows found) and 2 (empty) reach the default branch, so the adapter always
			// receives the queried list.
			switch(result){
			case 1:
				Toast.makeText(getActivity(), "网络信号不好", Toast.LENGTH_LONG).show();
				break;
			default:
				adapter.setList(list);
				adapter.notifyDataSetChanged();
			}
		}
	}
}

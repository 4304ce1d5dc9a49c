/*
 * Shows the user's favourite items, stored in the local DB, as a pull-to-refresh list whose rows
 * come from the server, and plays a row's audio when it is tapped. Refresh and load-more both read
 * the saved aids, join them into the request URL and run FavorListTask, which parses a JSON array
 * into ListModel rows and then replaces or extends the adapter's list on the UI thread. A tap
 * records the row in RingPlayerStat and hands its views to MyMediaplyer through static fields,
 * then either starts buffering a new source or pauses and resumes the shared MediaPlayer. onCreate
 * must run before onCreateView, because the list binds the adapter that onCreate makes.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotra.client.R;
import com.mirotra.client.adapter.HomeListAdapter;
import com.mirotra.client.model.FavorModel;
import com.mirotra.client.model.ListModel;
import com.mirotra.client.util.DB;
import com.mirotra.client.util.FunctionUtil;
import com.mirotra.client.util.HttpUtil;
import com.mirotra.client.util.URLUtil;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.IXListViewLoadMore;
import me.maxwin.view.IXListViewRefreshListener;
import me.maxwin.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavorFragment extends Fragment implements IXListViewRefreshListener, IXListViewLoadMore{
    
    /**
     * These static views are overwritten on every tap and always point at the most recently tapped
     * row.
     */
    static ImageView ClickImageView;
    static MediaPlayer mediaPlayer;
    static View clickView;
    static ProgressBar loading;
    
    LayoutInflater minflater;
    XListView xListView;
    HomeListAdapter adapter;
    List<FavorModel> favorList;
    DB db;
    /**
     * Key for this list in RingPlayerStat and the adapter; it tells taps here apart from rows in
     * other lists.
     */
    int categroyId = 105;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(">>>>>>>>>>FavorFragment", ">>>>onCreate");
       
        db = new DB(getActivity());
        adapter = new HomeListAdapter(getActivity(),categroyId);
        
        // The player comes from MyMediaplyer, and each of the three listeners is a separate new
        // MyMediaplyer instance.
        mediaPlayer = MyMediaplyer.getMediaPlayer();
        mediaPlayer.setOnPreparedListener(new MyMediaplyer());
        mediaPlayer.setOnCompletionListener(new MyMediaplyer());
        mediaPlayer.setOnErrorListener(new MyMediaplyer());
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.e("FavorFragment ", ">>>>onCreateView");
        
        View view = inflater.inflate(R.layout.category_detial, null);
        xListView = (XListView) view.findViewById(R.id.category_xlistview);
        
        // Registers this list under categroyId so RingPlayerStat can find it later by that key.
        RingPlayerStat.setXListViewMap(categroyId,xListView);
        
        xListView.setAdapter(adapter);
        xListView.setHeaderDividersEnabled(false);
        xListView.setRefreshTime(FunctionUtil.getDate());
        xListView.setPullRefreshEnable(this);
        xListView.setPullLoadEnable(this);
        xListView.setOnItemClickListener(new FavorClickListener());
        // Puts the list into its refreshing state as soon as the view is created.
        xListView.startRefresh();
        return view;
    }
    
    /**
     * Re-reads the favourites from the DB on every call, so each request reflects the current
     * saved set. For aids 7 and 12 the loop builds "7,12," and the substring trims it to "7,12".
     * With no favourites it returns "", and the size check keeps substring from being called with
     * an end index of -1.
     */
    String getFavorParams(){
        String params = "";
        favorList = db.queryFavor(); 
        for(int i=0;i<favorList.size();i++){
            FavorModel item = favorList.get(i);
            params += item.getAid()+",";
        }
        if(favorList.size()>0)
            params = params.substring(0, params.length()-1);
        return params;
    }
    
    /**
     * Builds the same request as onRefresh.
     */
    void getData(){
        String params = getFavorParams();
        String url = URLUtil.getFavorURL(getActivity(),params);
        new FavorListTask().execute(url,"refresh");
    }

    /**
     * Page 1 is the plain URL that refresh loads, so the first load-more asks for page 2.
     * FavorListTask sets this back to 2 after a refresh and adds one after each non-empty load.
     */
    private int page = 2; // 页码-下一页，加载更多时需要使用
    @Override
    public void onLoadMore() {
        String params = getFavorParams();
        String url = URLUtil.getFavorURL(getActivity(),params);
        // Only load-more adds a page number.
        url += "&page=" + page;
        new FavorListTask().execute(url,"load");
    }

    @Override
    public void onRefresh() {
        String params = getFavorParams();
        String url = URLUtil.getFavorURL(getActivity(),params);
        new FavorListTask().execute(url,"refresh");
    }
    
    /**
     * 点击事件监听
     *
     */
    private class FavorClickListener implements AdapterView.OnItemClickListener{

        /**
         * A tap on a row that is not yet active starts buffering its audio. A tap on the active
         * row toggles between pause and play, and a tap while the row is buffering is ignored.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            ClickImageView = (ImageView) view.findViewById(R.id.play_button);
            TextView clickTextView = (TextView) view.findViewById(R.id.play_t_button);
            
            clickView = view;
            loading = (ProgressBar) view.findViewById(R.id.play_loading);
         // 减1，是因为xListview下head头的占位
            position = position - 1; 
            // If another row, or a row in another list, was active, all click state is cleared
            // first. A second tap on the same row keeps its state, so it reaches the pause and
            // play branch below.
            if(RingPlayerStat.getClickPosition()>=0){
                if(RingPlayerStat.getClickCategroy()!= categroyId ||RingPlayerStat.getClickPosition() != position){
                    RingPlayerStat.cleanAllClickStat();
                }
            }
            
            RingPlayerStat.setClickCategroy(categroyId);
            RingPlayerStat.setClickPosition(position);
            MyMediaplyer.setClickImageView(ClickImageView);
            MyMediaplyer.setLoading(loading);
            MyMediaplyer.setTextView(clickTextView);
            MyMediaplyer.setPosition(position);
            
            ListModel item;
            try {
                 item = adapter.getList().get(position);
            } catch (IndexOutOfBoundsException e) {
                // 这种情况是xListview的head被点击了
                return;
            }
            
            
            // Uri 解析
            String url = item.getAtt();
            Uri uri = Uri.parse(url);
            
            Log.e("mediaplyer", ">>>>>>uri " + uri);
            // 播放按钮的类型的转换
            if(loading.getVisibility()==View.VISIBLE){
                System.out.println("已经是loading状态，正在缓冲");
            }else{
                // 播放按钮的改变
                if (clickView.findViewById(R.id.ring_op).getVisibility() == View.GONE) {
                    
                    /**
                     * 调用新线程更新播放数
                     */
                    String upRingNumUrl = URLUtil.getUpNumRingURL(getActivity(), item.getAid());
                    TextView incTextView = (TextView)  view.findViewById(R.id.play_num);
                    
                    // Updates the play count on a background task and writes the result into this
                    // row's play_num view.
                    RingPullPlayerNumTask ringPullPlayerNumTask = new RingPullPlayerNumTask(upRingNumUrl, incTextView);
                    ringPullPlayerNumTask.execute();
                    
                    clickView.findViewById(R.id.ring_op).setVisibility(View.VISIBLE);
                    clickView.findViewById(R.id.play_t_button).setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    // 缓冲中
                    RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_BUFFER);
    
                    try {
                        // reset returns the player to its idle state, which setDataSource requires
                        // when another source was set before.
                        mediaPlayer.reset();
                        
                        
                        String filePath = HttpUtil.getFilePath(url,item.getTitle());
                        
                        
                        // A local file saved under the name HttpUtil derives from the URL and
                        // title is used in place of streaming from the URI.
                        if(!HttpUtil.isFileExists(filePath)){
                            mediaPlayer.setDataSource(getActivity(), uri);
                        }else{
                            Log.e("mediaplayer", "filePath isexists "+filePath);
                            mediaPlayer.setDataSource(filePath);
                        }
                        
                        // Preparation finishes asynchronously, and the prepared listener set in
                        // onCreate takes over from there.
                        mediaPlayer.prepareAsync();
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure goes through the same error handler as a player error, so the
                        // row's views are handled the same way in both cases.
                        new MyMediaplyer().onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                } else {
                    System.out.println(">>>mediiaPlayer "
                            + mediaPlayer.isPlaying());
                    if (mediaPlayer.isPlaying()) {
                        System.out.println(">>>> pause");
                        // 暂停
                        RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_FINISHED);
                        ClickImageView.setImageResource(R.drawable.btn_play);
                        mediaPlayer.pause();
                    } else {
                        System.out.println(">>>> play");
                        // 播放中
                        RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_START);
    
                        ClickImageView.setImageResource(R.drawable.btn_pause);
                        mediaPlayer.start();
                    }
                }
            }
        }
        
    }
    
    /**
     * Takes the URL as params[0] and "refresh" or "load" as params[1]. The result codes are 1 for
     * no or an unreadable response, 2 for an empty page on load-more, 3 for refresh data and 4 for
     * load-more data.
     */
    private class FavorListTask extends AsyncTask<Object, Void, Integer>{
        
        /**
         * Each task gets a fresh list, so a failed parse leaves the adapter's current rows
         * untouched.
         */
        ArrayList<ListModel> list = new ArrayList<ListModel> (); 
        @Override
        protected Integer doInBackground(Object... params) {
            System.out.println(">>>>"+params[0]);
            
            String retStr = HttpUtil.httpGet((String) params[0]);
            if (retStr == null){
                return 1;
            }else{
                Log.e("FavorListTask", ">>>>>>>>"+retStr);
            }
            try {
                JSONArray jsonArr = new JSONArray(retStr);
                // An empty page returns before page changes, so the next load-more asks for the
                // same page again. An empty refresh goes on and leaves no rows.
                if(jsonArr.length()==0 && params[1].equals("load")){
                    return 2;
                }
                for(int i =0;i<jsonArr.length();i++){
                    JSONObject tmpObject = (JSONObject) jsonArr.opt(i);
                    ListModel model = new ListModel();
                    // getString throws JSONException when a key is missing, so one incomplete
                    // object makes the whole response result 1 and no rows are shown.
                    model.setAid(tmpObject.getString("aid"));
                    model.setTitle(tmpObject.getString("title"));
                    model.setAuthor(tmpObject.getString("author"));
                    model.setDuration(tmpObject.getString("duration"));
                    model.setPlayNum(tmpObject.getString("play_num"));
                    model.setAtt(tmpObject.getString("att"));
                    model.setFlagStr(tmpObject.getString("flag_str"));
                    list.add(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return 1;
            }
            
            // Example: a refresh sets page to 2, a load that returns rows requests page=2 and
            // leaves page at 3, and a load that returns [] leaves page unchanged.
            if(params[1].equals("refresh")){
                page = 2;
                return 3;
            }else{
                page++;
                return 4;
            }
        }
        
        @Override
        protected void onPostExecute(Integer result) {
            // Result 1 cannot tell whether a refresh or a load failed, so it stops both
            // indicators. Result 3 replaces the rows, and result 4 appends them.
            switch (result){
            case 1:
                // The toast needs a Context, so it is skipped once the fragment is detached.
                if(getActivity()!=null)
                    Toast.makeText(getActivity(), "网络信号不好", Toast.LENGTH_LONG).show();
                xListView.stopRefresh(FunctionUtil.getDate());
                xListView.stopLoadMore();
                break;
            case 2:
                xListView.stopLoadMore();
                xListView.stopRefresh(FunctionUtil.getDate());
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
        }
    }
}

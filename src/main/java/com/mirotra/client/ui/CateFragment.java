/*
 * Shows a grid of categories, first from the local DB cache and then from the server. onCreateView
 * shows a progress bar only when the cache is empty, binds the grid and calls getData, which fills
 * the adapter from the DB and starts CategoryTask. The task fetches and parses a JSON array in the
 * background and, unless the request or parse fails, replaces both the cached rows and the
 * adapter's list. Tapping a category switches MainTabActivity to tab 102 with a tid taken from its
 * combine URI, or to tab 100 with its fid and text, resetting RingPlayerStat first when the target
 * tab equals the last clicked category. The lifecycle overrides log, and onResume and onPause
 * report the page to analytics.
 */
package com.mirotra.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.mirotra.client.R;
import com.mirotra.client.adapter.CategoryAdpater;
import com.mirotra.client.model.CategoryModel;
import com.mirotra.client.util.DB;
import com.mirotra.client.util.HttpUtil;
import com.mirotra.client.util.URLUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CateFragment extends Fragment {
	CategoryAdpater adapter ;
	GridView gridView ;
	ProgressBar progress;
	private DB db ;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	Log.e("CateFragment", ">>>>>onCreate");
        super.onCreate(savedInstanceState);
        // db and adapter are created here because onCreateView, which runs later, uses both.
        db = new DB(getActivity());
        adapter = new CategoryAdpater(getActivity());
    }
    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("CateFragment", ">>>>>onCreateView");
    	View view = inflater.inflate( R.layout.category , null);
    	gridView  = (GridView)view.findViewById(R.id.catgory_gridview);
    	progress = (ProgressBar)view.findViewById(R.id.catgory_progress);
    	// With a cached list the grid stays visible and is refreshed in place; with none the
    	// progress bar shows until CategoryTask finishes.
    	if(!isDataByDB( )){
    		gridView.setVisibility(View.GONE);
    		progress.setVisibility(View.VISIBLE);
    	}
    	
    	gridView.setAdapter(adapter);
    	gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Reads the adapter's current list, so the position matches what the grid shows.
				CategoryModel item= adapter.getList().get(position);
				String combineUrl = item.getCombineUri();
				Log.e("onItemClick","combineUrl "+combineUrl);
				Bundle b = new Bundle();
				// A non-empty combine URI leads to tab 102 with its last path segment as tid, e.g.
				// a/b/17 gives 17; split drops a trailing empty segment, so a/b/ gives b.
				if(!combineUrl.equals("")){
					if(RingPlayerStat.getClickCategroy() == 102){
	    				RingPlayerStat.resetAllStat();
	    			}
					String [] combineArr = combineUrl.split("\\/");
					String tid = combineArr[combineArr.length-1];
					b.putString("tid",tid);
					MainTabActivity.setNewCurrentTab(102,b);
				}else{
					if(RingPlayerStat.getClickCategroy() == 100){
	    				RingPlayerStat.resetAllStat();
	    			}
					b.putString("fid",item.getFid());
					b.putString("text",item.getText());
					MainTabActivity.setNewCurrentTab(100,b);	
				}
    		}
    	});
    	getData();
    	return view;

    }
    Boolean isDataByDB( ){
    	List<CategoryModel> list =  db.queryCategory();
    	// True when the cache holds at least one category; getData queries the table again, so
    	// each onCreateView reads it twice.
    	return (  list.size() !=  0);
    }
    void getData( ){
		List<CategoryModel> list =  db.queryCategory();
		// The cached list is shown at once while the network refresh runs.
		adapter.setList(list);
		adapter.notifyDataSetChanged();
    	String _url = URLUtil.getCategoryURL(getActivity());
    	new CategoryTask().execute(_url);
    }

    
    private class CategoryTask extends AsyncTask<Object, Integer, Integer> {
		/**
		 * Filled on the worker thread and read in onPostExecute after doInBackground has returned,
		 * which AsyncTask orders, so no locking is used.
		 */
		ArrayList<CategoryModel> list = new ArrayList<CategoryModel>();
		@Override
		protected Integer doInBackground(Object... params) {
			// State codes: 0 rows parsed, 1 request failed or JSON could not be read, 2 empty
			// array.
			int state = 0;
			String _url = (String)params[0];
			Log.e("doInBackground",">>"+_url);
			String retStr = HttpUtil.httpGet(_url);
			if(retStr == null){
				state = 1;
			}else{
                try {
            		JSONArray jsonArr = new JSONArray(retStr );
            		if (jsonArr.length() == 0){
            			state = 2;
            		}
        			for (int i = 0; i < jsonArr.length(); i++){
        				// A missing key makes getString throw JSONException, setting state 1; rows
        				// added before it stay in list but onPostExecute does not use them.
        				JSONObject tmpObject = (JSONObject) jsonArr.opt(i);
        		    	CategoryModel model = new CategoryModel();
        		    	model.setImg(tmpObject.getString("img"));
        		    	model.setText(tmpObject.getString("text"));
        		    	model.setFid(tmpObject.getString("fid"));
        		    	model.setCombineUri(tmpObject.getString("combine_uri"));
        		    	list.add(model);
        		    }
                } catch (JSONException e1) {
					e1.printStackTrace();
					state = 1;
				}
			}
			return state;
		}

		@Override
		protected void onPostExecute(Integer state) { 
			// Only state 1 keeps the old cache; 0 and 2 both replace it, so an empty server array
			// clears the cached categories and leaves the grid empty.
			switch(state){
				case 1:
					// The fragment may have been detached while the task ran.
					if(getActivity()!=null)
						Toast.makeText(getActivity(), "网络信号不好", Toast.LENGTH_LONG).show();
				break;
				default :
		    	    // Delete then insert swaps the whole cache for the fresh list.
		    	    db.delCategory();
		    	    db.insertCategory(list);
		    	    progress.setVisibility(View.GONE );
		    		gridView.setVisibility(View.VISIBLE );
		    		adapter.setList(list);
		    		adapter.notifyDataSetChanged();
			}
		}
    }
    @Override
    public void onAttach(Activity activity) {
    	Log.e("CateFragment", ">>>>>onAttach");
        super.onAttach(activity);
    }
    @Override
    public void onDetach()
    {
    	Log.e("CateFragment", ">>>>>onDetach");
        super.onDetach();
    }
    @Override
    public void onDestroyView() {
    	Log.e("CateFragment", ">>>>>onDestroyView");
        super.onDestroyView();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {

    	Log.e("CateFragment", ">>>>>onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }
    @Override
    public void onStart() {
    	Log.e("CateFragment", ">>>>>onStart");
        super.onStart();
    }
    @Override
    public void onResume() {
    	Log.e("CateFragment", ">>>>onResume ");
        super.onResume();
		// Paired with onPageEnd in onPause so the page time counts only while the fragment is
		// resumed.
		MobclickAgent.onPageStart("CatePage");
    }
    @Override
    public void onPause() {
    	Log.e("CateFragment", ">>>>>onPause");
        super.onPause();
		MobclickAgent.onPageEnd("CatePage");
    }
    @Override
    public void onStop() {
    	Log.e("CateFragment", ">>>>>onStop");
        super.onStop();
    }
    @Override
    public void onDestroy()
    {
    	Log.e("CateFragment", ">>>>>onDestroy");
        super.onDestroy();
    }
}

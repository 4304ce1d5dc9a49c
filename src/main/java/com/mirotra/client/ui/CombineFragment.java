/*
 * Shows the paged list of ring collections in an XListView. Pull to refresh requests the first
 * page; pull to load more appends the page number held in page. CombineListTask parses the JSON
 * array into CombineModel rows on a background thread, and onPostExecute replaces or extends the
 * adapter list and stops the matching indicator. Tapping a collection passes its tid and picurl in
 * a Bundle to MainTabActivity.setNewCurrentTab(102, ...), using the keys CombineDetailFragment
 * reads from its arguments.
 */
package com.mirotra.client.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.mirotra.client.R;
import com.mirotra.client.adapter.CombineListAdapter;
import com.mirotra.client.model.CombineModel;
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

public class CombineFragment extends Fragment implements IXListViewLoadMore,IXListViewRefreshListener {
	CombineListAdapter adapter;
	XListView combineListView;
	/**
	 * Next page for load more. Refresh resets it to 2 and each successful load increments it.
	 * Example: after a refresh a load requests page=2, the next page=3.
	 */
	private int page=2;
	/**
	 * getData only starts a task while this is true and then clears it, so it fires at most once
	 * per instance; onRefresh and onLoadMore do not check it.
	 */
	Boolean isLoad=true;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter=new CombineListAdapter(getActivity());
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.combine, container, false);
		combineListView=(XListView) view.findViewById(R.id.combine_xlistview);
		combineListView.setAdapter(adapter);
		combineListView.setHeaderDividersEnabled(false);
		combineListView.setPullLoadEnable(this);
		combineListView.setPullRefreshEnable(this);
		combineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 102 is the category id CombineDetailFragment uses, so play state left by that
				// list is reset before another collection opens.
				if(RingPlayerStat.getClickCategroy()==102){
					RingPlayerStat.resetAllStat();
				}
				// Rows start at list position 1, so one is subtracted to get the adapter index.
				position=position-1;
				Bundle b=new Bundle();
				String tid=adapter.getList().get(position).getTid();
				String picurl=adapter.getList().get(position).getPicurl();
				b.putString("tid", tid);
				b.putString("picurl", picurl);
				MainTabActivity.setNewCurrentTab(102, b);

			}
		});
		combineListView.setRefreshTime(FunctionUtil.getDate());
		combineListView.startRefresh();
		return view;
	}
	
	void getData(){
		if(isLoad){
			isLoad=false;
			String url=URLUtil.getCombineURL(getActivity());
			CombineListTask task=new CombineListTask();
			task.execute(url,"refresh");
		}
	}
	private class CombineListTask extends AsyncTask<Object, Void, Integer>{
		ArrayList<CombineModel> list=new ArrayList<CombineModel>();
		@Override
		protected Integer doInBackground(Object... params) {
			System.out.println(">>>>" + params[0]);
			String retStr=HttpUtil.httpGet((String) params[0]);
			int status=0;
			if(retStr==null){
				status=1;
				return status;
			}
			try {
				JSONArray jsonArr=new JSONArray(retStr);
				// An empty array ends paging only in load mode; an empty refresh returns 3 and
				// clears the list.
				if(jsonArr.length()==0 && params[1].equals("load")){
					status= 2;
					return status;
				}
				for(int i=0;i<jsonArr.length();i++){
					JSONObject tmpObject=(JSONObject) jsonArr.opt(i);
					CombineModel model=new CombineModel();
					model.setTitle(tmpObject.getString("title"));
					model.setAuthor(tmpObject.getString("author"));
					model.setPageView(tmpObject.getString("page_view"));
					model.setTid(tmpObject.getString("tid"));
					model.setPicurl(tmpObject.getString("picurl"));
					list.add(model);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return 1;
			}
			
			// page is updated here on the worker thread, before onPostExecute runs.
			if(params[1].equals("refresh")){
				page=2;
				status=3;
			}
			else{
				page++;
				status=4;
			}
			return status;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Each case stops the indicator that started the task; code 1 stops both because the
			// mode is not known here.
			switch (result) {
			case 1://网络错误或无法解析
				if(getActivity()!=null)
					Toast.makeText(getActivity(), "网络信号不好", Toast.LENGTH_LONG).show();
				combineListView.stopRefresh(FunctionUtil.getDate());
				combineListView.stopLoadMore();
				break;
			case 2://没有更多
				combineListView.stopRefresh(FunctionUtil.getDate());
				combineListView.stopLoadMore("没有更多");
				break;
			case 3://正常，刷新
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				combineListView.stopRefresh(FunctionUtil.getDate());
				break;
			case 4://正常，加载更多
				adapter.addList(list);
				adapter.notifyDataSetChanged();
				combineListView.stopLoadMore();
				break;
			}
		}
	}
	@Override
	public void onRefresh() {
		String url=URLUtil.getCombineURL(getActivity());
		CombineListTask task=new CombineListTask();
		task.execute(url,"refresh");
	}

	@Override
	public void onLoadMore() {
		String url=URLUtil.getCombineURL(getActivity());
		// The page number is appended to the base URL as an extra query parameter with "&".
		url=url+"&page="+page;
		CombineListTask task=new CombineListTask();
		task.execute(url,"load");
	}
}

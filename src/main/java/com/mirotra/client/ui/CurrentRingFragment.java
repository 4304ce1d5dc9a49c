/*
 * Builds a three-row list showing the device's current default call, notification and alarm
 * sounds, each row with an icon, a label and the sound's title. The rows are built once in
 * onCreate and bound through a SimpleAdapter that onCreateView attaches. Tapping a row switches
 * tabs through MainTabActivity's static methods. The call row goes to the home tab, and the other
 * two open tab 100 with a bundle of "fid" and "text".
 */
package com.mirotra.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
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
import android.widget.SimpleAdapter;
import android.widget.SimpleAdapter.ViewBinder;

import com.mirotra.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CurrentRingFragment extends Fragment implements OnItemClickListener{
	
	/**
	 * One map per entry of ringTypeStr, in the same order, keyed "img", "text" and "ring".
	 */
	ArrayList<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
	/**
	 * An entry's index selects both the ringtone type in onCreate and the action in onItemClick,
	 * so reordering this array changes both.
	 */
	String ringTypeStr[] = {"来电铃声", "通知铃声", "闹钟铃声"};
	SimpleAdapter adapter;
	ListView listView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("CurrentRingFragment", ">>>>>>onCreate");
		for(int i=0;i<ringTypeStr.length;i++){
			Map<String, Object> m = new HashMap<String, Object>();
			Uri uri = null;
			// Index 0 reads TYPE_RINGTONE, 1 TYPE_NOTIFICATION and 2 TYPE_ALARM.
			if(i==0){
				uri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE);
				m.put("img", R.drawable.phone);
			}else if(i==1){
				uri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION);
				m.put("img", R.drawable.message);
			}else if(i==2){
				uri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM);
				m.put("img", R.drawable.clock);
			}
			m.put("text", ringTypeStr[i]);
			// This label remains when there is no default URI. It also remains when the lookup
			// throws, for example when getRingtone returns null and getTitle is then called on it.
			String ringTitle= "未设置";
			try{
			if (uri != null) {
		    	 Ringtone rt = RingtoneManager.getRingtone(getActivity(), uri);
		    	 ringTitle = rt.getTitle(getActivity());
		     } else {
		    	 ringTitle= "未设置";
		     }
			}catch(Exception e){}
			m.put("ring", ringTitle);
			list.add(m);
		}
		// The keys and view ids pair up by position: "img" to current_img, "text" to current_text,
		// "ring" to current_ring.
		adapter = new SimpleAdapter(getActivity(), list, R.layout.current_list_item,
				new String[]{"img", "text", "ring"},
				new int[]{R.id.current_img, R.id.current_text, R.id.current_ring});
		adapter.setViewBinder(new ViewBinder(){
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				// Integer drawable ids are placed on the ImageView here; returning false lets
				// SimpleAdapter's default binding still run for every view.
				if((view instanceof ImageView) && (data instanceof Integer)) {
				   ImageView iv = (ImageView) view;
				   iv.setImageResource((Integer) data);
				 }
				return false;
			}
		});
	}

	@SuppressLint("InflateParams") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The adapter was built in onCreate, so recreating the view reuses the same rows without
		// reading the ringtones again.
		View view = inflater.inflate(R.layout.current, null);
		listView = (ListView)view.findViewById(R.id.current_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.e(">>>>>>>>>>CurrentRingFragment", ">>>>onAttach");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e(">>>>>>>>>>CurrentRingFragment", ">>>>onResume");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow ringTypeStr: 0 call, 1 notification, 2 alarm.
		switch (position) {
		case 0:
			MainTabActivity.setCurrentTab(R.id.m_t_home);
			break;
		case 1:
			Bundle b1 = new Bundle();
			b1.putString("fid", "165");
			b1.putString("text", "短信铃声");
			MainTabActivity.setNewCurrentTab(100, b1);
			break;
		case 2:
			Bundle b = new Bundle();
			b.putString("fid", "65");
			b.putString("text", "闹钟铃声");
			MainTabActivity.setNewCurrentTab(100, b);
			break;
		default:
			break;
		}
	}
}

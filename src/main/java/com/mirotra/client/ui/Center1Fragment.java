/*
 * Shows the "my" menu list and turns a tap into a page switch through
 * MainTabActivity.setNewCurrentTab, using the fixed page codes 103 to 106. Rows are matched by
 * position, so the row order in CenterAdapter must agree with the cases here. A tap on row 3 does
 * nothing. Row 4 behaves differently depending on the vip flag in the mirotra preferences.
 */
package com.mirotra.client.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirotra.client.R;
import com.mirotra.client.adapter.CenterAdapter;
import com.umeng.update.UmengUpdateAgent;

/**
 * 我的：当前铃声(103)、我的下载(104)、我的收藏(105)、版本状态、关于我们(106)或客服电话、检查更新
 */
public class Center1Fragment extends Fragment implements AdapterView.OnItemClickListener {
	CenterAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.center1, container, false);
		ListView listView = (ListView) view.findViewById(R.id.center1_listview);
		adapter = new CenterAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	// 再次显示时按最新的vip状态重绘
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each page switch passes an empty Bundle rather than null.
		switch (position) {
		case 0:
			MainTabActivity.setNewCurrentTab(103, new Bundle());
			break;
		case 1:
			MainTabActivity.setNewCurrentTab(104, new Bundle());
			break;
		case 2:
			MainTabActivity.setNewCurrentTab(105, new Bundle());
			break;
		case 4:
			// A missing flag counts as "0". With vip "1" the row dials MainTabActivity.telphone;
			// otherwise it opens page 106.
			String vip = getActivity().getSharedPreferences("mirotra", Context.MODE_PRIVATE).getString("vip", "0");
			if (vip.equals("1")) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + MainTabActivity.telphone)));
			} else {
				MainTabActivity.setNewCurrentTab(106, new Bundle());
			}
			break;
		case 5:
			UmengUpdateAgent.update(getActivity());
			break;
		default:
			break;
		}
	}
}

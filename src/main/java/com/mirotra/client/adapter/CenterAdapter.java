/*
 * Supplies the six fixed rows of a personal-center menu, pairing each label in itemArr with the
 * drawable at the same index in icnoArr. Each getView call inflates a fresh row without reusing
 * convertView, sets its icon and text, and hides the right-hand image on the last row. It also
 * reads "vip" from the "mirotra" shared preferences and replaces the labels of rows 3 and 4 when
 * that value equals "1".
 */
package com.mirotra.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.client.R;

/**
 * 个人中心列表
 * 
 * 
 */
public class CenterAdapter extends BaseAdapter {
	String[] itemArr = { "当前铃声", "我的下载", "我的收藏", "普通版", "关于我们", "检查更新" };
	/**
	 * Must keep the same length and order as itemArr, because getView indexes both arrays with one
	 * position and getCount counts only itemArr.
	 */
	int[] icnoArr = { R.drawable.current_ringtone, R.drawable.center_download, R.drawable.center_favor, R.drawable.center_recommend, R.drawable.about, R.drawable.update };
	Context context;
	private LayoutInflater layoutInflater;

	public CenterAdapter(Context context) {
		super();
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return itemArr.length;
	}

	@Override
	public Object getItem(int position) {
		return itemArr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so nothing from an
		// earlier row carries over.
		View view = layoutInflater.inflate(R.layout.center1_list_item, null);
		ImageView icno = (ImageView) view.findViewById(R.id.center1_item_left);
		icno.setImageResource(icnoArr[position]);
		TextView title = (TextView) view.findViewById(R.id.center1_textview);
		ImageView image = (ImageView) view.findViewById(R.id.center1_item_right);
		title.setText(itemArr[position]);
		// Only the last index, 5 for six items, loses its right-hand image.
		if (position == itemArr.length - 1) {
			image.setVisibility(View.GONE);
		}
		// Read again for every row; a missing key gives "0", so the default labels stay unless "1"
		// is stored.
		String vip = context.getSharedPreferences("mirotra", Context.MODE_PRIVATE).getString("vip", "0");
		if (vip.equals("1") && position == 3) {
			title.setText("VIP版本");
		}
		if (vip.equals("1") && position == 4) {
			title.setText("软件遇到问题");
		}

		return view;
	}
}

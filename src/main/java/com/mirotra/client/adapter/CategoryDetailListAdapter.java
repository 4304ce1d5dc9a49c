/*
 * Backs a ListView of ListModel rows for one category, inflating combine_detail_list_item and
 * reusing recycled rows through a ViewHolder stored in each row's tag. setList replaces the
 * backing list, addList extends it and clear empties it. None of them call notifyDataSetChanged,
 * so the caller must do that. Each getView call first puts the play widgets into their idle look.
 * When RingPlayerStat's clicked category and position match this adapter's category and the row,
 * it then shows the play, pause or loading indicator for the player status. Row text comes from
 * the ListModel at that position, plus a one-based rank.
 */
package com.mirotra.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.client.R;
import com.mirotra.client.model.ListModel;
import com.mirotra.client.ui.RingPlayerStat;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类详情的首页列表
 * 
 * 
 */
public class CategoryDetailListAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater layoutInflater;
	List<ListModel> list;
	/**
	 * Category id of this list, compared with RingPlayerStat.getClickCategroy() so that only the
	 * list whose category matches shows player controls on a row.
	 */
	int categroy;
	/**
	 * Holder of the row bound most recently; every getView call reassigns it, so it only means
	 * something within that call.
	 */
	ViewHolder holder;

	public CategoryDetailListAdapter(Context context, int categroy) {
		super();
		this.context = context;
		this.categroy = categroy;
		layoutInflater = LayoutInflater.from(context);
		list = new ArrayList<ListModel>();

	}

	public List<ListModel> getList() {
		return list;
	}

	/**
	 * Keeps the caller's list by reference, so later addList and clear calls change that same
	 * object.
	 */
	public void setList(List<ListModel> list) {
		this.list = list;
	}

	/**
	 * Appends in order and keeps duplicates.
	 */
	public void addList(List<ListModel> list) {
		this.list.addAll(list);
	}

	public void clear() {
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when items are inserted or removed.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("getView", ">>>>>getView");
		// A new row is inflated without a parent and its child views are looked up once into the
		// tag; recycled rows read them back from the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.combine_detail_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.duration = (TextView) convertView.findViewById(R.id.duration);
			holder.author = (TextView) convertView.findViewById(R.id.author);
			holder.playNum = (TextView) convertView.findViewById(R.id.play_num);
			holder.position = (TextView) convertView.findViewById(R.id.play_t_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still show the previous row's controls, so all four widgets are reset
		// before the match check; otherwise a pause icon could stay on an unrelated row after
		// scrolling.
		convertView.findViewById(R.id.play_button).setVisibility(View.GONE);
		convertView.findViewById(R.id.play_loading).setVisibility(View.GONE);
		convertView.findViewById(R.id.ring_op).setVisibility(View.GONE);
		convertView.findViewById(R.id.play_t_button).setVisibility(View.VISIBLE);
		// A negative click position never matches. Example: with this adapter on category 2 and
		// the click stored as category 2, position 5, only row 5 enters the branch.
		if (RingPlayerStat.getClickPosition() >= 0 && categroy == RingPlayerStat.getClickCategroy() && position == RingPlayerStat.getClickPosition()) {
			// START shows the pause icon, FINISHED the play icon and BUFFER the loading view; any
			// other status keeps both hidden as reset above.
			switch (RingPlayerStat.getPlyerStatus()) {
			case RingPlayerStat.MUSIC_PLAY_START:
				convertView.findViewById(R.id.play_button).setVisibility(View.VISIBLE);
				((ImageView) convertView.findViewById(R.id.play_button)).setImageResource(R.drawable.btn_pause);
				convertView.findViewById(R.id.play_loading).setVisibility(View.GONE);
				break;
			case RingPlayerStat.MUSIC_PLAY_FINISHED:
				convertView.findViewById(R.id.play_button).setVisibility(View.VISIBLE);
				((ImageView) convertView.findViewById(R.id.play_button)).setImageResource(R.drawable.btn_play);
				convertView.findViewById(R.id.play_loading).setVisibility(View.GONE);
				break;
			case RingPlayerStat.MUSIC_PLAY_BUFFER:
				convertView.findViewById(R.id.play_button).setVisibility(View.GONE);
				convertView.findViewById(R.id.play_loading).setVisibility(View.VISIBLE);
				break;
			default:
				break;

			}
			// Whatever the status, the matched row hides its rank number and shows the ring_op
			// panel.
			convertView.findViewById(R.id.play_t_button).setVisibility(View.GONE);
			convertView.findViewById(R.id.ring_op).setVisibility(View.VISIBLE);
		}
		ListModel item = list.get(position);
		// A null item leaves a recycled row's old text in place.
		if (item != null) {
			holder.title.setText(item.getTitle());
			holder.duration.setText(item.getDuration());
			holder.author.setText(item.getAuthor());
			holder.playNum.setText(item.getPlayNum());
			// Evaluated left to right as integer addition and then string concatenation, so
			// position 0 shows "1".
			holder.position.setText(position + 1 + "");
		}
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView duration;
		TextView author;
		TextView playNum;
		TextView position;
	}

}

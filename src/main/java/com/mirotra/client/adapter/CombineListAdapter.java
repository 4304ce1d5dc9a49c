/*
 * Feeds the collection list from CombineModel items. Each row shows a cover picture loaded
 * asynchronously, plus a title, an author and a page-view count. setList swaps in a whole new
 * list, and addList appends a further page onto the current one. In both cases the caller must
 * call notifyDataSetChanged for the rows to change.
 */
package com.mirotra.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirotra.client.R;
import com.mirotra.client.model.CombineModel;
import com.mirotra.client.ui.RingPlayerStat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 合集列表
 */
public class CombineListAdapter extends BaseAdapter {
	Context context;
	List<CombineModel> list = new ArrayList<CombineModel>();
	private LayoutInflater layoutInflater;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	public CombineListAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		imageLoader = RingPlayerStat.getImageLoader(context);
		// The same default_img stands in while loading and after a failed load. Covers are cached
		// in memory and on disk, so recycled rows do not download them again.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_img).showImageOnFail(R.drawable.default_img).cacheInMemory()
				.cacheOnDisc().build();
	}

	public List<CombineModel> getList() {
		return list;
	}

	public void setList(List<CombineModel> list) {
		// Holds the given list by reference, so a later addList also grows the list the caller
		// passed in.
		this.list = list;
	}

	public void addList(List<CombineModel> list) {
		// Appends in place. Until notifyDataSetChanged runs, the list view keeps using the old
		// count.
		this.list.addAll(list);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates only when no view is offered for recycling, with attachToRoot false because
			// the list attaches the row itself.
			convertView = layoutInflater.inflate(R.layout.combine_list_item, parent, false);
		}
		// getPageView returns a String, so setText shows it as text instead of treating it as a
		// resource id, as it would an int.
		CombineModel item = list.get(position);
		imageLoader.displayImage(item.getPicurl(), (ImageView) convertView.findViewById(R.id.combine_item_img), options);
		((TextView) convertView.findViewById(R.id.combine_item_title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.combine_item_author)).setText(item.getAuthor());
		((TextView) convertView.findViewById(R.id.combine_item_page_view)).setText(item.getPageView());
		return convertView;
	}
}

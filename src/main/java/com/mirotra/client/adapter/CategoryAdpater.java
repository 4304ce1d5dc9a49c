/*
 * Feeds a grid of categories from a list of CategoryModel. Each cell inflates category_item only
 * when the grid has no view to recycle, loads the category picture through the shared ImageLoader,
 * and shows the category label. setList replaces the list wholesale and does not call
 * notifyDataSetChanged, so the caller has to call it before the grid redraws.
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
import com.mirotra.client.model.CategoryModel;
import com.mirotra.client.ui.RingPlayerStat;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类宫格
 */
public class CategoryAdpater extends BaseAdapter {
	Context context;
	List<CategoryModel> list = new ArrayList<CategoryModel>();
	private LayoutInflater layoutInflater;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	public CategoryAdpater(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		imageLoader = RingPlayerStat.getImageLoader(context);
		// The same default_img is shown while a picture loads and when loading fails. Pictures are
		// cached in memory and on disk, so a cell scrolled back into view does not fetch its
		// picture again.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_img).showImageOnFail(R.drawable.default_img).cacheInMemory()
				.cacheOnDisc().build();
	}

	public List<CategoryModel> getList() {
		return list;
	}

	public void setList(List<CategoryModel> list) {
		// Keeps the caller's list itself rather than a copy. The list must not be null, because
		// getCount reads its size.
		this.list = list;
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
		// The position doubles as the id, so an item's id changes whenever the list is reordered
		// or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already holds the inflated layout. attachToRoot is false because the
		// grid adds the returned view itself.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.category_item, parent, false);
		}
		CategoryModel item = list.get(position);
		imageLoader.displayImage(item.getImg(), (ImageView) convertView.findViewById(R.id.category_item_img), options);
		((TextView) convertView.findViewById(R.id.category_item_text)).setText(item.getText());
		return convertView;
	}
}

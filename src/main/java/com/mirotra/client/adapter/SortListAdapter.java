/*
 * Feeds a ListView of SortModel contacts, grouping rows under a letter header and showing a
 * checkbox and a reset control on each row. The state of those controls lives in ConcatsActivity's
 * static checkedList and resetList, keyed by concat id, so it outlives recycled rows. setList or
 * updateListView must supply the list before the ListView asks for rows, and only updateListView
 * refreshes the display. getView rebuilds each row from the shared lists and installs click
 * listeners that write back into them, while getSectionForPosition and getPositionForSection
 * decide whether the row shows its letter header.
 */
package com.mirotra.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mirotra.client.R;
import com.mirotra.client.model.SortModel;
import com.mirotra.client.ui.ConcatsActivity;

import java.util.List;

public class SortListAdapter extends BaseAdapter implements SectionIndexer{
	

    /**
     * Rows in display order; null until setList or updateListView supplies one, and the caller's
     * list object itself is kept, not a copy.
     */
    private List<SortModel> list = null;
    private Context mContext;
    
    
    public SortListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     * 列表变更
     * @param list
     */
    public void updateListView(List<SortModel> list){
        this.list = list;
        notifyDataSetChanged();
    }
    /**
     * 适配器初始化
     * @param list
     */
    public void setList(List<SortModel> list){
        // Unlike updateListView this does not notify the ListView, so call it before the adapter
        // is attached or follow it with notifyDataSetChanged.
        this.list = list;
    }
    
    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }
    

    /**
     * ListView的重点
     */
    @SuppressLint("InflateParams") 
    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        final SortModel mContent = list.get(position);
        // A recycled row brings its ViewHolder in its tag, so findViewById runs only once per
        // inflated row.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.concats_item, null);
            viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.tvRingtone = (TextView) view.findViewById(R.id.ringtone);
            viewHolder.tvcheck = (CheckBox) view.findViewById(R.id.concats_checkbox);
			viewHolder.tvreset=(TextView)view.findViewById(R.id.concat_reset);
            view.setTag(viewHolder);
		
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        /**
         * 重点,默认为不选，若在选择序列里面，则变为选中   还原实现
         */
        String concatId = list.get(position).getConcatId();
		 // Every row is first reset to unchecked and unhighlighted because a recycled view still
		 // carries the previous row's state; the two lookups below then restore this concat id's
		 // state.
		 viewHolder.tvcheck.setChecked(false);
		 viewHolder.tvreset.setTextColor(mContext.getResources().getColor(R.color.black));
		 viewHolder.tvreset.setBackgroundColor(mContext.getResources().getColor(R.color.dark_gray));
		if(ConcatsActivity.checkedList.indexOf(concatId) != -1){
			viewHolder.tvcheck.setChecked(true);	
		}
		if(ConcatsActivity.resetList.indexOf(concatId) != -1){
			viewHolder.tvreset.setTextColor(mContext.getResources().getColor(R.color.light));
	        viewHolder.tvreset.setBackgroundColor(mContext.getResources().getColor(R.color.green));
		}
        //根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if(position == getPositionForSection(section)){
            // The header shows only on the first row of each letter: with sort letters A, A, B at
            // positions 0, 1, 2, getPositionForSection gives 0 for A and 2 for B, so rows 0 and 2
            // show it and row 1 hides it. Equal letters must be adjacent for each group to get a
            // single header.
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        }else{
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        viewHolder.tvTitle.setText(this.list.get(position).getName());
        viewHolder.tvRingtone.setText(this.list.get(position).getRingtone());

        // The listener is replaced on every bind and reads the row through the final position, so
        // it acts on the row currently shown. The CheckBox has already toggled when onClick runs,
        // so isChecked is the new state; unchecking removes only the first matching entry.
        viewHolder.tvcheck.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//获取id
				String concatId=list.get(position).getConcatId();
				//判断点击效果

				if(((CheckBox) v).isChecked()){
					ConcatsActivity.checkedList.add(concatId);
				}else{
					int index = ConcatsActivity.checkedList.indexOf(concatId);
					if(index!=-1){
						ConcatsActivity.checkedList.remove(index);	
					}
				}

			}       
        });
		
		
		 // Toggles this concat id in resetList and repaints the clicked view to match: absent
		 // means add and show light on green, present means remove and go back to black on dark
		 // gray, the same colours getView uses when binding.
		 viewHolder.tvreset.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//获取id
				String concatId=list.get(position).getConcatId();
				//判断点击效果
Log.e("onClick","concatId "+concatId+" resetList "+ConcatsActivity.resetList+" if" +ConcatsActivity.resetList.indexOf(concatId));
				if(ConcatsActivity.resetList.indexOf(concatId) == -1){
					((TextView)v).setTextColor(mContext.getResources().getColor(R.color.light));
					((TextView)v).setBackgroundColor(mContext.getResources().getColor(R.color.green));
					ConcatsActivity.resetList.add(concatId);
				}else{
					((TextView)v).setTextColor(mContext.getResources().getColor(R.color.black));
					((TextView)v).setBackgroundColor(mContext.getResources().getColor(R.color.dark_gray));
					int index = ConcatsActivity.resetList.indexOf(concatId);
					ConcatsActivity.resetList.remove(index);	
				}

			}       
        });
        return view;

    }


    /**
     * Caches a row's child views in the row's tag so rebinding skips the view lookups.
     */
    final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView tvRingtone;
		TextView tvreset;
        CheckBox tvcheck;
    }
    
    /**
     * Returns no section objects; getView relies only on the two lookups below.
     */
    @Override
    public Object[] getSections() {
    	return null;
    }
    /**
     * 如果第一个上面是A-Z，第二不同的是C,那么，得到第一个A的位置，第二个C的位置
     * 然后A-B就一组 ，c以后的就合一的组
     */

    @SuppressLint("DefaultLocale") 
	public int getPositionForSection(int section) {
        // Linear scan for the first row whose upper-cased first sort letter equals the section
        // char, or -1 if none does; each call is O(n) and getView makes one per bound row. Every
        // row it reaches needs a non-empty sort letter for charAt(0).
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    public int getSectionForPosition(int position) {
        // The section is the char code of the row's first sort letter, e.g. 'B' gives 66, which
        // getPositionForSection compares against.
        return list.get(position).getSortLetters().charAt(0);
    }



}

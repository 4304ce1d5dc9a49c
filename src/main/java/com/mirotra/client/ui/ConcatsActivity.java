/*
 * Lists every phone entry in the contacts provider, with its display name, number, current custom
 * ringtone title and contact id, and sorts the rows by pinyin. The side bar jumps to the first row
 * for a touched letter. Contact ids are picked through the static checkedList and resetList, which
 * are filled by setCheckedList. OK first clears the custom ringtone of each id in resetList, then
 * writes the "uri" extra as the custom ringtone of each id in checkedList. onDestroy empties both
 * lists.
 */
package com.mirotra.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotra.client.R;
import com.mirotra.client.adapter.SortListAdapter;
import com.mirotra.client.model.SortModel;
import com.mirotra.client.ui.SideBar.OnTouchingLetterChangedListener;
import com.mirotra.client.util.CharacterParser;
import com.mirotra.client.util.PinyinComparator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConcatsActivity extends Activity implements OnClickListener {
	
	private ListView listView;
	private TextView cancel, ok;
	
	private SortListAdapter adapter;
	private CharacterParser characterParser;
	private TextView dialog;
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private List<SortModel> list;
	
	/**
	 * These indexes must match positions in PHONES_PROJECTION: 0 is the display name, 1 the number
	 * and 3 the contact id. The custom ringtone at position 4 is looked up by column name instead.
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;
	private static final int PHONES_CONTACT_ID_INDEX = 3;
	private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID,
		    Phone.CUSTOM_RINGTONE};
	
	/**
	 * Static, so the selection is shared by every instance and by any caller of setCheckedList
	 * until onDestroy clears it. Ids are stored as strings.
	 */
	public static ArrayList<String> checkedList = new ArrayList<String>();
	/**
	 * Contact ids whose custom ringtone is set to an empty string on OK; nothing in this class
	 * adds to it.
	 */
	public static ArrayList<String> resetList = new ArrayList<String>();
	
	/**
	 * Ringtone URI written to the checked contacts; stays null when the activity starts without
	 * extras.
	 */
	private String ringUri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("ConcatsActivity",">>>>>>onCreate");
		super.onCreate(savedInstanceState);
		// getExtras() is null when the intent carries no extras, so the "uri" read is guarded.
		if(getIntent().getExtras()!=null){
			ringUri = getIntent().getExtras().getString("uri");
			Log.e("ConcatsActivity",">>>>" + ringUri);
		}
		setContentView(R.layout.concats);
		adapter = new SortListAdapter(this);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		TextView title = (TextView)findViewById(R.id.head_layout_text);
		title.setText("设置联系人铃声");
		listView = (ListView)findViewById(R.id.concats_listview);
		sideBar = (SideBar)findViewById(R.id.sidrbar);
		dialog = (TextView)findViewById(R.id.dialog);
		
		ok = (TextView)findViewById(R.id.concats_ok);
		cancel = (TextView)findViewById(R.id.concats_cancel);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
        // initView uses the adapter, side bar, dialog and list view, so it must run after they are
        // assigned above.
        initView();
	}

	/**
	 * Toggles both the checkbox and the id's membership. A checked box must already have its id in
	 * the list, because remove takes the index returned by indexOf.
	 */
	public static void setCheckedList(CheckBox checkBox, String concatId){
		if (checkBox.isChecked()) {
			checkBox.setChecked(false);
			int index=checkedList.indexOf(concatId);
			checkedList.remove(index);
		}else{
			checkBox.setChecked(true);
			checkedList.add(concatId);
		}
	}
	
	void initView(){
        sideBar.setTextView(dialog);

        sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// Only the first character of the touched letter is used; -1 means no row has that
				// section, so the list does not scroll.
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					listView.setSelection(position);
				}
			}
		});
        List<Map<String, String>> data = getConcats();
        list = convertSortModel(data);
        adapter.setList(list);
        Collections.sort(list, pinyinComparator);
        listView.setAdapter(adapter);
	}
	
	List<Map<String, String>> getConcats(){
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		ContentResolver cr = getContentResolver();
		// Queries phone data rows, not contacts, with no filter or order. A contact with two
		// numbers yields two rows carrying the same contact id.
		Cursor phones = cr.query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
		if (phones != null) 
		{
		    while(phones.moveToNext()) 
		    {
		    	Map<String, String> m = new HashMap<String, String>();
		        String phoneNumber = phones.getString(PHONES_NUMBER_INDEX);
		        // Rows with a null or empty number are dropped and do not appear in the list.
		        if (!TextUtils.isEmpty(phoneNumber))
		        {
		        String contactName = phones.getString(PHONES_DISPLAY_NAME_INDEX);
		        Long contactid = phones.getLong(PHONES_CONTACT_ID_INDEX);
			    String concatRingtone = phones.getString(phones.getColumnIndex(Phone.CUSTOM_RINGTONE));
			    
			    // Null or empty custom ringtone, or one that no longer loads, is shown as the
			    // default-ringtone label; otherwise the stored URI is turned into its title.
			    if(concatRingtone==null || concatRingtone.equals("")){
			    	concatRingtone = "默认铃声";
			    }else{
			    	Uri uri = Uri.parse(concatRingtone);
				    Ringtone ringtone = RingtoneManager.getRingtone(this, uri);
				    concatRingtone = ringtone == null ? "默认铃声" : ringtone.getTitle(this);
			    }
		        Log.e("ConcatsActivity",">>>>>contactName " + contactName + " concatRingtone "+ concatRingtone);
		          m.put("phoneNumber", phoneNumber);
		          m.put("name", contactName);
		          m.put("ringtone", concatRingtone);
		          m.put("concatId", contactid+"");
		          data.add(m);
		        }
		    }
		    // The cursor is closed only when the query returned one; a null cursor gives an empty
		    // list.
		    phones.close();
		}
		return data;
	}
	
	 /**
	  * Copies each map into a SortModel. The sort letter is the upper-cased first character of the
	  * name's pinyin: a pinyin starting with "z" gives "Z", and a digit or symbol gives "#".
	  */
	 @SuppressLint("DefaultLocale") private List<SortModel> convertSortModel(List<Map<String, String>> data){
    	List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < data.size(); i++) {
            SortModel sortModel = new SortModel();
            Map<String, String> item = data.get(i);
            String name = item.get("name");
			sortModel.setName(name);
			sortModel.setPhoneNumber(item.get("phoneNumber"));
			sortModel.setRingtone(item.get("ringtone"));
			sortModel.setConcatId(item.get("concatId"));
			String pinyin = characterParser.getSelling(name);
			String sortString = pinyin.substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
            } else {
				sortModel.setSortLetters("#");
			}
            mSortList.add(sortModel);
        }
		return mSortList;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancel leaves the provider untouched; the selections are discarded in onDestroy.
		case R.id.concats_cancel:
			Log.e("onClick",">>>>>cancel");
			finish();
			break;
		case R.id.concats_ok:
			Log.e("onClick",">>>>>"+checkedList + " resetList " +resetList);
			// Reset ids are written before checked ids, so an id present in both lists ends up
			// with ringUri.
			for(int j=0; j<resetList.size(); j++){
				ContentValues localContentValues = new ContentValues();
				String localString = ConcatsActivity.resetList.get(j) + "";
				Uri localUri = Uri.withAppendedPath(Contacts.CONTENT_URI, localString);
				localContentValues.put("raw_contact_id", localString);
				localContentValues.put("custom_ringtone", "");
				int result = getContentResolver().update(localUri, localContentValues, null, null);
				Log.e("onClick checkedList update", ">>>>>>" + result);
			}
			// Each checked id is matched by a selection on Contacts._ID rather than by an id URI;
			// the update count is only logged.
			for(int i=0; i<checkedList.size();i++){
				ContentValues localContentValues = new ContentValues();
				String localString = ConcatsActivity.checkedList.get(i) + "";
				Uri localUri = Uri.withAppendedPath(Contacts.CONTENT_URI, localString);
				localContentValues.put( "custom_ringtone", ringUri);
				int result = getContentResolver().update(Contacts.CONTENT_URI, 
						localContentValues, Contacts._ID+" = " + ConcatsActivity.checkedList.get(i), null);
				Log.e("onClick update", ">>>>>>" + result);
			}
			// The success toast is shown whatever the update counts were.
			Toast.makeText(this, "铃声设置成功", Toast.LENGTH_SHORT).show();
			finish();
			break;
		default:
		break;
		}
	}
	@Override
	protected void onResume(){
		Log.e("ConcatsActivity",">>>>>onResume");
		super.onResume();
		// The analytics agent's resume and pause calls are paired with this activity's own
		// lifecycle.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause(){
		Log.e("ConcatsActivity",">>>>>onResume");
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
    protected void onDestroy() {
    	// Clearing here keeps one visit's selections from leaking into the next instance, since
    	// the lists are static.
    	resetList.clear();
    	checkedList.clear();
    	Log.e("ConcatsActivity",">>>>>onDestroy");
        super.onDestroy();
    }
	
}

/*
 * Keeps the app's local SQLite data in three tables: a category cache that is cleared and refilled
 * as a whole, downloaded rings keyed by aid, and favorite aids. Every query reads all rows and
 * maps columns by position, so the column order in onCreate and in the readers must stay in step.
 * Each write opens the writable database again.
 */
package com.mirotra.client.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirotra.client.model.CategoryModel;
import com.mirotra.client.model.FavorModel;
import com.mirotra.client.model.ListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库：分类缓存、我的下载、我的收藏
 */
public class DB extends SQLiteOpenHelper {

	public DB(Context context) {
		// The database is version 1 and onUpgrade does nothing, so raising the version leaves the
		// existing tables as they are.
		super(context, "mirotra.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE category (img TEXT, text TEXT, fid TEXT, combine_uri TEXT)");
		// aid is the primary key, so downloading a ring again replaces its row instead of adding
		// one.
		db.execSQL("CREATE TABLE download (aid TEXT PRIMARY KEY, title TEXT, author TEXT, duration TEXT, play_num TEXT, att TEXT, flag_str TEXT)");
		// The primary key is what lets insertFavor ignore a second favorite with the same aid.
		db.execSQL("CREATE TABLE favor (aid TEXT PRIMARY KEY)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/************ 分类 ************/
	public List<CategoryModel> queryCategory() {
		List<CategoryModel> list = new ArrayList<CategoryModel>();
		// A null column list selects every column in table order, which the getString indexes 0 to
		// 3 rely on. An empty table gives an empty list.
		Cursor c = getReadableDatabase().query("category", null, null, null, null, null, null);
		while (c.moveToNext()) {
			CategoryModel item = new CategoryModel();
			item.setImg(c.getString(0));
			item.setText(c.getString(1));
			item.setFid(c.getString(2));
			item.setCombineUri(c.getString(3));
			list.add(item);
		}
		c.close();
		return list;
	}

	public void delCategory() {
		getWritableDatabase().delete("category", null, null);
	}

	/**
	 * The category table has no key, so calling this without delCategory first stores every entry
	 * twice. Each row is a separate insert with no transaction.
	 */
	public void insertCategory(List<CategoryModel> list) {
		SQLiteDatabase db = getWritableDatabase();
		for (CategoryModel item : list) {
			ContentValues v = new ContentValues();
			v.put("img", item.getImg());
			v.put("text", item.getText());
			v.put("fid", item.getFid());
			v.put("combine_uri", item.getCombineUri());
			db.insert("category", null, v);
		}
	}

	/************ 下载 ************/
	public List<ListModel> queryDownload() {
		// Columns map as aid, title, author, duration, play_num, att and flag_str, the same order
		// as in onCreate.
		List<ListModel> list = new ArrayList<ListModel>();
		Cursor c = getReadableDatabase().query("download", null, null, null, null, null, null);
		while (c.moveToNext()) {
			ListModel item = new ListModel();
			item.setAid(c.getString(0));
			item.setTitle(c.getString(1));
			item.setAuthor(c.getString(2));
			item.setDuration(c.getString(3));
			item.setPlayNum(c.getString(4));
			item.setAtt(c.getString(5));
			item.setFlagStr(c.getString(6));
			list.add(item);
		}
		c.close();
		return list;
	}

	public void insertDownLoad(ListModel ring) {
		ContentValues v = new ContentValues();
		v.put("aid", ring.getAid());
		v.put("title", ring.getTitle());
		v.put("author", ring.getAuthor());
		v.put("duration", ring.getDuration());
		v.put("play_num", ring.getPlayNum());
		v.put("att", ring.getAtt());
		v.put("flag_str", ring.getFlagStr());
		// CONFLICT_REPLACE removes the stored row with the same aid and writes the new one, so the
		// latest title and counts win.
		getWritableDatabase().insertWithOnConflict("download", null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public boolean isDownLoad(String aid) {
		return exists("download", aid);
	}

	// 删除成功返回1
	public int delDownload(String aid) {
		// Returns 0 when the aid is not stored. Because aid is the key, the count never exceeds 1.
		return getWritableDatabase().delete("download", "aid = ?", new String[] { aid });
	}

	/************ 收藏 ************/
	public List<FavorModel> queryFavor() {
		List<FavorModel> list = new ArrayList<FavorModel>();
		Cursor c = getReadableDatabase().query("favor", null, null, null, null, null, null);
		while (c.moveToNext()) {
			FavorModel item = new FavorModel();
			item.setAid(c.getString(0));
			list.add(item);
		}
		c.close();
		return list;
	}

	public void insertFavor(FavorModel favor) {
		ContentValues v = new ContentValues();
		v.put("aid", favor.getAid());
		// CONFLICT_IGNORE keeps the existing row, so adding the same favorite twice leaves one row
		// and raises no error.
		getWritableDatabase().insertWithOnConflict("favor", null, v, SQLiteDatabase.CONFLICT_IGNORE);
	}

	public boolean isFavor(String aid) {
		return exists("favor", aid);
	}

	// 删除成功返回1
	public int delFavor(String aid) {
		return getWritableDatabase().delete("favor", "aid = ?", new String[] { aid });
	}

	boolean exists(String table, String aid) {
		// Counts the matching rows, which is 0 or 1 in both tables because aid is their primary
		// key.
		Cursor c = getReadableDatabase().query(table, null, "aid = ?", new String[] { aid }, null, null, null);
		boolean exists = c.getCount() > 0;
		c.close();
		return exists;
	}
}

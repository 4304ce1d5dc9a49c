/*
 * Downloads one URL to the file path HttpUtil derives from the URL and title, showing a horizontal
 * progress dialog. onPreExecute creates the dialog, onProgressUpdate moves it and onPostExecute
 * dismisses it, so all three share pd. After a successful download the ring is recorded in
 * HomeListAdapter.db and, unless the type is 99, set as a default sound through FunctionUtil.
 */
package com.mirotra.client.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.mirotra.client.adapter.HomeListAdapter;
import com.mirotra.client.model.ListModel;
import com.mirotra.client.util.FunctionUtil;
import com.mirotra.client.util.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadProgress extends AsyncTask<Void, Integer, Integer>{
	
	Context 		context;
	ProgressDialog 	pd;
	String 			url,title;
	String 			downLoadDir = HttpUtil.downLoadDir;
	String 			filePath;
	/**
	 * Ringtone kind passed to FunctionUtil.setDefaultRingtone.
	 */
	int 			type;
	ListModel 		ring;
	
	public DownLoadProgress(Context context, String _url, String _title, int which, ListModel _ring){
		this.context = context;
		url = _url;
		title = _title;
		type = which;
		filePath = HttpUtil.getFilePath(url, title);
		ring  = _ring;
	}
	public DownLoadProgress(Context context, String _url, String _title, ListModel _ring){
		this.context = context;
		url = _url;
		title = _title;
		filePath = HttpUtil.getFilePath(url, title);
		ring  = _ring;
		type = 99; //表示不设置任何铃声
	}
	
	@Override
	protected void onPreExecute(){
		pd = new ProgressDialog(context);
		// A maximum of 100 matches the percentages published by doInBackground.
		pd.setMax(100);
		pd.setTitle("铃声之家");
		pd.setMessage("正在下载:" + title);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.show();
	}
	
	@Override
	protected Integer doInBackground(Void... params) {

		try {
			URL  url_down = new URL(url);
			HttpURLConnection huc = (HttpURLConnection)url_down.openConnection();
			huc.setRequestMethod("GET");
			int byte_count;
			int total=0;
			// -1 when the server sends no content length.
			long length = huc.getContentLength();
			
			InputStream in = huc.getInputStream();
			FileOutputStream fos = new FileOutputStream(new File(filePath));
			byte b[] = new byte[512];
			while(-1!=(byte_count=in.read(b))){
				 fos.write(b, 0, byte_count);
				 total += byte_count;
				 // Percent of the reported length, e.g. 2560 of 10240 bytes gives 25; 0 while the
				 // length is unknown (-1).
				 this.publishProgress(length > 0 ? (int)(total*100L/length) : 0);
			}
			fos.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		
		return 0;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		Log.e("DownLoadProgress", ">>>>result " + result);
		pd.dismiss();
		// On failure the ring is not recorded and no ringtone is set.
		if(1==result){
			Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
			return;
		}else{
			// Recorded for every successful download, including download-only (type 99) ones.
			HomeListAdapter.db.insertDownLoad(ring);
			if(type!=99){
				FunctionUtil.setDefaultRingtone(context, filePath, type);
				if(type!=3){ //联系人铃声(type 3)不在这里提示成功信息
					Toast.makeText(context, "设置铃声成功", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, "下载成功 \n铃声存储于：手机内存/mirotra_download/", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		pd.setProgress(values[0]);
	}
}

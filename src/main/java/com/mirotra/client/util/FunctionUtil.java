/*
 * Gathers app helpers: the refresh-time text, decoding the Base64 ring address, registering a
 * downloaded file in the media store and making it a default ringtone, building the APK install
 * intent, and asking the server whether a paid device is now vip. The vip check writes the flag
 * into the mirotra preferences, which Center1Fragment reads.
 */
package com.mirotra.client.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.mirotra.client.ui.ConcatsActivity;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.json.JSONObject;

public class FunctionUtil {

	// 列表上显示的刷新时间
	public static String getDate() {
		// Uses the device's default time zone and locale, showing minutes but no seconds.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	// 后台下发的att是铃声地址的Base64；不是这种编码时抛出异常，调用者保留原值
	public static String deCrypt(String att) throws Exception {
		// Bytes that are not valid UTF-8 turn into replacement characters rather than an error.
		return new String(Base64.getDecoder().decode(att), "UTF-8");
	}

	// which: 0 来电铃声，1 通知铃声，2 闹钟铃声，3 联系人铃声(打开联系人列表)
	// 文件登记到媒体库(内容写入新条目)，再设为对应的默认铃声
	public static void setDefaultRingtone(Context context, String filePath, int which) {
		String name = new File(filePath).getName();
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
		// The title is the file name up to its last dot. For example, song.mp3 gives song, and a
		// name with no dot is kept whole.
		values.put(MediaStore.MediaColumns.TITLE, name.substring(0, name.lastIndexOf('.') == -1 ? name.length() : name.lastIndexOf('.')));
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
		// Case 3 also marks the file as a ringtone, because a contact ringtone plays on calls.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, which == 0 || which == 3);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, which == 1);
		values.put(MediaStore.Audio.Media.IS_ALARM, which == 2);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		ContentResolver resolver = context.getContentResolver();
		// insert only creates the media entry; the file's bytes are written by the copy below. A
		// failed copy is only logged, and the switch still runs.
		Uri newUri = resolver.insert(MediaStore.Audio.Media.getContentUriForPath(filePath), values);
		try {
			HttpUtil.copy(new FileInputStream(filePath), resolver.openOutputStream(newUri));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A value of which outside 0 to 3 registers the file but sets nothing.
		switch (which) {
		case 0:
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
			break;
		case 1:
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
			break;
		case 2:
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
			break;
		case 3:
			// A contact ringtone needs a chosen contact, so the new URI goes to ConcatsActivity as
			// the string extra "uri".
			Intent intent = new Intent(context, ConcatsActivity.class);
			intent.putExtra("uri", newUri.toString());
			context.startActivity(intent);
			break;
		}
	}

	// 安装下载好的apk
	public static Intent getInstallApkIntet(String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		// NEW_TASK lets a plain context, such as the one DownLoadADRunnable holds, start the
		// installer.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	// 支付宝支付后(pay_status为1)向后台查询本机是否已付款，付过才记为vip
	public static void queryVipServer(Context context) {
		if (context == null) {
			return;
		}
		final SharedPreferences sp = context.getSharedPreferences("mirotra", Context.MODE_PRIVATE);
		// Skips the request unless a payment is recorded and vip is not yet set. Missing keys
		// count as "0", so a fresh install sends nothing.
		if (!sp.getString("pay_status", "0").equals("1") || sp.getString("vip", "0").equals("1")) {
			return;
		}
		// The request runs on its own thread because Android refuses network calls on the main
		// thread. The id it sends is derived from fixed Build fields.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String retStr = HttpUtil.httpGet(URLUtil.url("vip", "uuid", OrderInfoUtil2_0.getUniquePsuedoID()));
				try {
					// Only a JSON reply whose result is "1" sets vip. A null reply leaves vip
					// unchanged, and so do bad JSON or a missing key, by way of the caught
					// exception.
					if (retStr != null && new JSONObject(retStr).getString("result").equals("1")) {
						// commit writes synchronously, which only blocks this worker thread.
						sp.edit().putString("vip", "1").commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}

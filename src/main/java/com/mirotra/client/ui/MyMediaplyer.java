/*
 * Keeps one shared MediaPlayer and static references to the views of the last tapped list row. It
 * reacts to the player's prepared, completion and error callbacks by updating that row's icons and
 * the status stored in RingPlayerStat. Callers set the image view, progress bar, text view and
 * position before starting preparation. Each callback changes icons only when the stored text
 * view's text equals position+1. A static error flag set in onError keeps the later completion
 * callback from overwriting the error icon until the next prepare succeeds.
 */
package com.mirotra.client.ui;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirotra.client.R;

public class MyMediaplyer implements MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener{
/**
 * Set by onError and cleared by onPrepared; while it is true, onCompletion changes nothing.
 */
private static boolean error=false;
private static ImageView ClickImageView;
private static ProgressBar loading;
private static int position;
public static TextView getTextView() {
	return textView;
}
public static void setTextView(TextView textView) {
	MyMediaplyer.textView = textView;
}
public static int getPosition() {
	return position;
}
public static void setPosition(int position) {
	MyMediaplyer.position = position;
}
private static TextView textView;
public static ImageView getClickImageView() {
	return ClickImageView;
}
public static void setClickImageView(ImageView clickImageView) {
	ClickImageView = clickImageView;
}
public static ProgressBar getLoading() {
	return loading;
}
public static void setLoading(ProgressBar loading) {
	MyMediaplyer.loading = loading;
}
/**
 * Released by realseMediaPlayer and recreated lazily by getMediaPlayer. A recreated player has no
 * listeners, so callers must attach them again.
 */
private static MediaPlayer mediaPlayer = new MediaPlayer();

public static MediaPlayer getMediaPlayer(){
	Log.e("mediaPlayer", ">>>>>>"+mediaPlayer);
	if (mediaPlayer==null)  mediaPlayer = new MediaPlayer();
	return mediaPlayer;
}
public static void realseMediaPlayer(){
	if (mediaPlayer!=null) {
		Log.e("HomeFragment", ">>>>>mediaPlayer release");
		// The field is nulled after release so that getMediaPlayer never hands out a released
		// player.
		mediaPlayer.release();
		mediaPlayer=null;
	}
}

@Override
public void onCompletion(MediaPlayer mp) {
	Log.e("getView", ">>>onCompletion");
	if (error == false) {
	// For position 4 the expected text is "5", so only a row still showing that text is switched
	// back to the play icon.
	String clickPosition = (position+1) +"";
	if (textView.getText().equals(clickPosition)) {
		ClickImageView.setImageResource(R.drawable.btn_play);
	}
	RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_FINISHED);
	}
}
@Override
public boolean onError(MediaPlayer mp, int what, int extra) {
	System.out.println(">>>onError ");
	error=true;
	String clickPosition = (position + 1) + "";
	if (textView.getText().equals(clickPosition)) {
		loading.setVisibility(View.GONE);
		ClickImageView.setVisibility(View.VISIBLE);
		ClickImageView.setImageResource(R.drawable.btn_player_error);
		RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_ERROR);
	}
	// Returning false makes the player also call onCompletion, which the error flag turns into a
	// no-op.
	return false;
}
@Override
public void onPrepared(MediaPlayer mp) {
	System.out.println(">>>onPrepared ");
	// A prepare that finishes after resetAllStat has set the click position back to -1 does not
	// start playback.
	if(RingPlayerStat.getClickPosition()!=-1){
		error=false;
		String clickPosition = (position + 1) + "";
		// The status becomes START even when the stored row no longer matches.
		RingPlayerStat.setPlyerStatus(RingPlayerStat.MUSIC_PLAY_START);
		if (textView.getText().equals(clickPosition)) {
			loading.setVisibility(View.GONE);
			ClickImageView.setVisibility(View.VISIBLE);
			ClickImageView.setImageResource(R.drawable.btn_pause);
		}
		mediaPlayer.start();
	}

	
}




}

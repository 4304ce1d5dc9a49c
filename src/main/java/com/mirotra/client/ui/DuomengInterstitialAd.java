/*
 * Keeps play and pause tallies in static fields shared by every caller for the life of the
 * process, and picks the matching interstitial rate string from MainTabActivity.
 */
package com.mirotra.client.ui;

import android.app.Activity;

public class DuomengInterstitialAd {

	static int playTotal = 0;
	static int stopTotal = 0;
	static int showTotal = 0;
	static String interstitialAdRate;
	
	//统计播放/暂停次数并选取插屏广告频率  1:播放  2:暂停
	static void showAd(Activity context, int playOp){
		try{
			Integer.parseInt(MainTabActivity.maxAdRate);
		}catch(NumberFormatException e){}
		
		// Only codes 1 and 2 increase a counter; every code except 2 uses the play rate.
		if(playOp==1){
			playTotal +=1;
			interstitialAdRate = MainTabActivity.interstitialAdRate;
		}else if(playOp == 2){
			stopTotal +=1;
			interstitialAdRate = MainTabActivity.interstitialAdStopRate;
		}else{
			interstitialAdRate = MainTabActivity.interstitialAdRate;
		}
		
		try{
			Integer.parseInt(interstitialAdRate);
		}catch(NumberFormatException e){}
	}
}

/*
 * Hosts a five-tab screen whose content area (R.id.main_fragment) is switched between fragments,
 * and loads remote switches that control bottom-ad visibility and payment options. Navigation runs
 * through two static methods: setCurrentTab for the five top-level tabs and setNewCurrentTab for
 * second-level screens numbered 100–106. Each first restyles every tab as unselected, hides or
 * removes the showing fragments, then shows or adds the target and records it in currentInterface.
 * Views, fragments, flags and the manager are static, so these methods work only after onCreate
 * has set context, the views and fragmentManager. Flags come from Umeng online parameters and from
 * a JSON reply that OwnerOnlineInit fetches in the background.
 */
package com.mirotra.client.ui;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirotra.client.R;
import com.mirotra.client.util.HttpUtil;
import com.mirotra.client.util.URLUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.update.UmengUpdateAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tab button views are the click sources, and onClick passes each button's view id to
 * setCurrentTab.
 */
public class MainTabActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Static so that setNewCurrentTab and setCurrentTab can be called without an instance; it is
	 * assigned in onCreate, before any navigation.
	 */
	static FragmentManager fragmentManager;
	static LinearLayout homeButton,combineButton,cateButton,searchButton,centerButton;
	static ImageView homeImage,combineImage,cateImage,searchImage,centerImage;
	static TextView homeText,combineText,cateText,searchText,centerText;
	/**
	 * Application context kept for the static methods, which use it only to resolve the green and
	 * tab_gray colors.
	 */
	private static Context context;  //全局Context
	/**
	 * Two lifetimes share these fields: home, combine, cate, search, center1 and about are hidden
	 * by hideFragment and shown again later, while the detail, current-ring, favorite and download
	 * fragments are removed on every navigation and rebuilt on the next visit.
	 */
	static Fragment combineFragment,combineDetailFragment,center1Fragment,cateFragment,categoryDetailFragment,searchFragment,searchDetailFragment,aboutFragment,
					currentRingFragment,favFragment,downLoadFragment;
	static HomeFragment homeFragment;
	static ImageView backButton;
	static String headString;
	static TextView headText;
	/**
	 * currentInterface holds a top-level constant (99, 4, 5, 6 or 7) or a second-level id from 100
	 * to 106, and onKeyDown uses it to choose the back action; it starts equal to HOME_LAYOUT.
	 */
	private static int currentInterface=99,HOME_LAYOUT=99,COMBINE_LAYOUT=4,CATE_LAYOUT=5,SEARCH_LAYOUT=6,CENTER_LAYOUT=7;
	/*****底部广告相关配置*****/
	static RelativeLayout mAdBootomContainer; //底部广告容器
	/**
	 * Each bottom-ad flag below makes mAdBootomContainer visible on its page only when it equals
	 * "1"; any other value leaves the container hidden, because resetButton hides it before each
	 * navigation.
	 */
	public static String adHomeBottom;  //首页底部
	public static String adCombineBottom; //合集列表页
	public static String adCombineDetailBottom; //合集详情页
	public static String adCategoryBottom; //分类列表页
	public static String adCategoryDetailBottom; //分类详情页
	public static String adSearchBottom;  //搜索首页
	public static String adSearchDetailBottom; //搜索结果页
	public static String adMydownloadBottom;   //我的下载
	public static String adMyfavorBottom; //我的收藏页
	/*******插屏广告相关配置***********/
	public static String interstitialAdRate; //插屏广告出现几率
	public static String interstitialAdCompleteRate; //播放完成后插屏广告出现几率
	public static String interstitialAdStopRate;
	public static String maxAdRate; //插屏广告出现最大几率
	public static String dianleAmountInit;
	public static String dianleAmountSpend;
	public static String dianleAdMaxAmount;
	
	/**
	 * Payment switches filled from the online parameters is_new_pay, isweixin and isqqpay, and
	 * replaced when new values arrive.
	 */
	public static String ispay;
	public static String isweixin;
	public static String isqqpay;
	
	private PushAgent mPushAgent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// homeFragment is static, so it can already hold an instance from an earlier activity in
		// the same process; onDestroy clears it through resetFragment.
		Log.e("MainTabActivity onCreate", ">>>>>>"+homeFragment);
		// Assigned first because every later step that navigates resolves colors through this
		// static field.
		context = getApplicationContext();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		// Needs to follow setContentView, because findViewById only finds views once the layout is
		// inflated, and to precede the headText call on the next line.
		initCommonUI();
		headText.setText("首页");
		// Set before initIntentArgs, whose calls to setCurrentTab or setNewCurrentTab begin
		// transactions on this manager.
		fragmentManager = getSupportFragmentManager();
		homeButton.setOnClickListener(this);
		combineButton.setOnClickListener(this);
		cateButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		centerButton.setOnClickListener(this);
		UmengUpdateAgent.update(this);
		// Requests fresh online parameters; initOnlineConfig then reads the values available now
		// and installs a listener that overwrites them when new data arrives.
		MobclickAgent.updateOnlineConfig( this );
		initOnlineConfig();  //友盟在线参数初始化
		// Starts the background fetch of the app's own server parameters; it runs alongside the
		// rest of onCreate, and nothing here waits for it.
		initOnlineOwnerConfig();
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		Log.e("push", "enable"+mPushAgent.isEnabled());
		// Turns push on; the callback only logs the registration state once a registration id is
		// assigned.
		mPushAgent.enable(mRegisterCallback);
		// Runs after the ad flags are loaded, because the first tab shown reads its flag (for
		// example adHomeBottom) at the moment it is displayed.
		initIntentArgs(); //处理友盟推送传过来的intent对象，根据对象内容，进行相应页面跳转
		initDianle();
	}
	
	  //自己的后台初始化
    void  initOnlineOwnerConfig(){
  	  // The URL is handed to the task as its only parameter and arrives in doInBackground as
  	  // params[0].
  	  String url = URLUtil.getInitURL(this);
  	  new OwnerOnlineInit().execute(url);
    }
	
	void initOnlineConfig(){
		// Each field takes the current value for its key, and keeps it until onDataReceived
		// replaces it.
		adHomeBottom = MobclickAgent.getConfigParams(this, "ad_home_bottom");
		adCombineBottom = MobclickAgent.getConfigParams(this, "ad_combine_bottom");
		adCombineDetailBottom = MobclickAgent.getConfigParams(this, "ad_combine_detail_bottom");
		adCategoryBottom = MobclickAgent.getConfigParams(this, "ad_category_bottom");
		adCategoryDetailBottom = MobclickAgent.getConfigParams(this, "ad_category_detail_bottom");
		adSearchBottom = MobclickAgent.getConfigParams(this, "ad_search_bottom");
		adSearchDetailBottom = MobclickAgent.getConfigParams(this, "ad_search_detail_bottom");
		adMydownloadBottom = MobclickAgent.getConfigParams(this, "ad_mydownload_bottom");
		adMyfavorBottom = MobclickAgent.getConfigParams(this, "ad_myfavor_bottom");

		interstitialAdRate = MobclickAgent.getConfigParams(this, "ad_interstitial_rate");   //标识播放开始前插屏广告出现的几率
		interstitialAdStopRate = MobclickAgent.getConfigParams(this, "ad_interstitial_stop_rate");  //标识播放停止时插屏广告出现的几率
		interstitialAdCompleteRate = MobclickAgent.getConfigParams(this, "ad_interstitial_complete_rate");  //标识播放完成时插屏广告出现的几率
		maxAdRate = MobclickAgent.getConfigParams(this, "max_ad_rate");
		dianleAmountInit = MobclickAgent.getConfigParams(this, "dianle_amount_init");
		dianleAmountSpend = MobclickAgent.getConfigParams(this, "dianle_amount_spend");
		dianleAdMaxAmount = MobclickAgent.getConfigParams(this, "dianle_ad_max_amount");
		ispay = MobclickAgent.getConfigParams(this, "is_new_pay");  //标识支付宝是否开启的参数
		isweixin = MobclickAgent.getConfigParams(this, "isweixin"); //标识微信支付是否开启的参数
		isqqpay=MobclickAgent.getConfigParams(this,"isqqpay");      //标识QQ是否支付开启的参数
		// The listener changes only the keys that are present and non-null in the received JSON;
		// absent keys keep their earlier values. Example: data {"ad_home_bottom":"1"} changes only
		// adHomeBottom. The banner appears the next time the home tab is chosen, since flags are
		// read only at navigation time.
		MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener(){

			@Override
			public void onDataReceived(JSONObject data) {
				// One catch covers every key, so if a getString call throws, keys handled before
				// it keep their new values and keys after it keep their old ones.
				try {
					Log.e("onDataReceived", ">>>>>>>>data "+data);
					if(data!=null){
						if(!data.isNull("ad_home_bottom")){
							adHomeBottom = data.getString("ad_home_bottom");
						}
						if(!data.isNull("ad_combine_bottom")){
							adCombineBottom = data.getString("ad_combine_bottom");
						}
						if(!data.isNull("ad_combine_detail_bottom")){
							adCombineDetailBottom = data.getString("ad_combine_detail_bottom");
						}
						if(!data.isNull("ad_category_bottom")){
							adCategoryBottom = data.getString("ad_category_bottom");
						}
						if(!data.isNull("ad_category_detail_bottom")){
							adCategoryDetailBottom = data.getString("ad_category_detail_bottom");
						}
						if(!data.isNull("ad_search_bottom")){
							adSearchBottom = data.getString("ad_search_bottom");
						}
						if(!data.isNull("ad_search_detail_bottom")){
							adSearchDetailBottom = data.getString("ad_search_detail_bottom");
						}
						if(!data.isNull("ad_mydownload_bottom")){
							adMydownloadBottom = data.getString("ad_mydownload_bottom");
						}
						if(!data.isNull("ad_myfavor_bottom")){
							adMyfavorBottom = data.getString("ad_myfavor_bottom");
						}
						if(!data.isNull("ad_interstitial_rate")){
							interstitialAdRate = data.getString("ad_interstitial_rate");
						}
						if(!data.isNull("ad_interstitial_stop_rate")){
							interstitialAdStopRate = data.getString("ad_interstitial_stop_rate");
						}
						if(!data.isNull("ad_interstitial_complete_rate")){
							interstitialAdCompleteRate = data.getString("ad_interstitial_complete_rate");
						}
						if(!data.isNull("max_ad_rate")){
							maxAdRate = data.getString("max_ad_rate");
						}
						if(!data.isNull("dianle_amount_spend")){
							dianleAmountSpend = data.getString("dianle_amount_spend");
						}
						if(!data.isNull("dianle_ad_max_amount")){
							dianleAdMaxAmount = data.getString("dianle_ad_max_amount");
						}
						if(!data.isNull("dianle_amount_init")){
							dianleAmountInit = data.getString("dianle_amount_init");
						}
						if(!data.isNull("is_new_pay")){
							ispay = data.getString("is_new_pay");
						}
						if(!data.isNull("isweixin")){
							isweixin = data.getString("isweixin");
						}
						if(!data.isNull("isqqpay")){
							isqqpay = data.getString("isqqpay");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			
			}
			
		});


		
	}
	
	//友盟消息
	private void initIntentArgs(){
		// Routing order: a non-zero tabId wins, then the "page" text, and with no extras or an
		// empty page the home tab is shown.
		Bundle bun = getIntent().getExtras();
		if(bun!=null){
			// getInt returns 0 when the key is missing, so 0 means no tab was requested; a
			// non-zero value goes to setCurrentTab, which matches it against the R.id.m_t_* button
			// ids.
			int  tabId = bun.getInt("tabId");
			String page = bun.getString("page");
			String args = bun.getString("args1");
			String args2= bun.getString("args2");
			Log.e("push", "page "+page+" args "+args+" arg2 "+args2);
			if(tabId!=0){
				setCurrentTab(tabId);
			}
			else if(page!=null && !page.equals("")){
				// Example: page "分类" with args1 "12" and args2 "Rock" builds fid="12" and
				// text="Rock" and opens screen 100, whose header reads "Rock".
				Bundle b = new Bundle();
				if(page.equals("首页")){
					setCurrentTab(R.id.m_t_home);
				}else if(page.equals("合集")){
					b.putString("tid", args);
					setNewCurrentTab(102, b);
				}else if(page.equals("分类")){
					b.putString("fid", args);
					b.putString("text",args2);
					setNewCurrentTab(100, b);
				}else if(page.equals("搜索")){
					b.putString("text", args);
					setNewCurrentTab(101, b);
				}
			}else{
				setCurrentTab(R.id.m_t_home);
			}
		}
		else{
			setCurrentTab(R.id.m_t_home);
		}
	}
	
	void initDianle(){
	}
	
	/**
	 * Stores the views of the latest activity instance in the static fields, so the static
	 * navigation methods act on this instance's layout.
	 */
	protected void initCommonUI(){
		headText = (TextView) findViewById(R.id.head_layout_text);
		backButton = (ImageView) findViewById(R.id.head_layout_back);
		homeButton = (LinearLayout) findViewById(R.id.m_t_home);
		combineButton = (LinearLayout) findViewById(R.id.m_t_combine);
		cateButton = (LinearLayout) findViewById(R.id.m_t_cate);
		searchButton = (LinearLayout) findViewById(R.id.m_t_search);	
		centerButton = (LinearLayout) findViewById(R.id.m_t_center);	
		homeImage = (ImageView) findViewById(R.id.m_t_b_home);
		combineImage = (ImageView)findViewById(R.id.m_t_b_combine);
		cateImage = (ImageView)findViewById(R.id.m_t_b_cate);
		searchImage = (ImageView)findViewById(R.id.m_t_b_search);
		centerImage = (ImageView)findViewById(R.id.m_t_b_center);
		homeText = (TextView) findViewById(R.id.m_text_home);
		combineText = (TextView) findViewById(R.id.m_text_combine);
		cateText = (TextView) findViewById(R.id.m_text_cate);
		searchText = (TextView) findViewById(R.id.m_text_search);
		centerText = (TextView) findViewById(R.id.m_text_center);
		mAdBootomContainer = (RelativeLayout) findViewById(R.id.ad_container_bottom);//底部广告容器

	}
	
	//二级界面：100 分类详情，101 搜索结果，102 合集详情，103-106 我的页面下的子界面
	public static void setNewCurrentTab(final int interfaceId,Bundle bundle){
		Log.e("setNewCurrentTab", ">>>>>setNewCurrentTab");
		// hideFragment begins and commits its own transaction before this one is committed, so the
		// hide or remove of the old fragment is queued before the add of the new one.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		resetButton();
		hideFragment();
		switch(interfaceId){
		case 102:  //合集详情
			combineImage.setImageResource(R.drawable.tab_combine_press);
			combineText.setTextColor(context.getResources().getColor(R.color.green));
			headText.setText("合集");
			currentInterface = 102;
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					backPreInterface(interfaceId);
				}	
			});
			// The ad banner is shown only when this page's flag is exactly "1".
			if(adCombineDetailBottom.equals("1"))  //加载底部广告
				mAdBootomContainer.setVisibility(View.VISIBLE);
			combineDetailFragment = new CombineDetailFragment();
			combineDetailFragment.setArguments(bundle);
			transaction.add(R.id.main_fragment, combineDetailFragment);
			break;
		case 100:  //分类详情
			cateImage.setImageResource(R.drawable.tab_cate_press);
			cateText.setTextColor(context.getResources().getColor(R.color.green));
			// Case 100 reads the header text from the bundle, so the bundle must be non-null here;
			// cases 103 to 106 never read it, so null is accepted for them.
			headString = bundle.getString("text");
			headText.setText(headString);
			currentInterface = 100;
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					backPreInterface(interfaceId);
				}	
			});
			if(adCategoryDetailBottom.equals("1"))  //加载底部广告
				mAdBootomContainer.setVisibility(View.VISIBLE);
			categoryDetailFragment = new CategoryDetailFragment();
			categoryDetailFragment.setArguments(bundle);
			transaction.add(R.id.main_fragment, categoryDetailFragment);
			break;
		case 101:  //搜索结果
			searchImage.setImageResource(R.drawable.tab_search_press);
			searchText.setTextColor(context.getResources().getColor(R.color.green));
			headText.setText("搜索");
			currentInterface = 101;
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View view) {
					backPreInterface(interfaceId);
				}	
			});
			if(adSearchDetailBottom.equals("1"))  //加载底部广告
				mAdBootomContainer.setVisibility(View.VISIBLE);
			searchDetailFragment = new SearchDetailFragment();
			searchDetailFragment.setArguments(bundle);
			transaction.add(R.id.main_fragment, searchDetailFragment);
			break;
		// This case checks no ad flag, so the bottom ad stays hidden on this screen.
		case 103:  //当前铃声
			centerImage.setImageResource(R.drawable.tab_center_press);
			centerText.setTextColor(context.getResources().getColor(R.color.green));
			headText.setText("当前铃声");
			currentInterface = interfaceId;
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View view) {
					backPreInterface(interfaceId);
				}	
			});
			// Built without arguments; the bundle is not passed to this fragment.
			currentRingFragment = new CurrentRingFragment();
			transaction.add(R.id.main_fragment, currentRingFragment);
			break;
		case 104:  //我的下载
			centerImage.setImageResource(R.drawable.tab_center_press);
			centerText.setTextColor(context.getResources().getColor(R.color.green));
			headText.setText("我的下载");
			currentInterface = interfaceId;
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View view) {
					backPreInterface(interfaceId);
				}	
			});
			if(adMydownloadBottom.equals("1"))  //加载底部广告
				mAdBootomContainer.setVisibility(View.VISIBLE);
			downLoadFragment = new DownloadFragment();
			transaction.add(R.id.main_fragment, downLoadFragment);
			break;
		case 105:  //我的收藏
			centerImage.setImageResource(R.drawable.tab_center_press);
			centerText.setTextColor(context.getResources().getColor(R.color.green));
			headText.setText("我的收藏");
			currentInterface = interfaceId;
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View view) {
					backPreInterface(interfaceId);
				}	
			});
			if(adMyfavorBottom.equals("1"))  //加载底部广告
				mAdBootomContainer.setVisibility(View.VISIBLE);
			favFragment = new FavorFragment();			
			transaction.add(R.id.main_fragment, favFragment);
			break;
		case 106:   //关于我们
			centerImage.setImageResource(R.drawable.tab_center_press);
			centerText.setTextColor(context.getResources().getColor(R.color.green));
			headText.setText("关于我们");
			currentInterface = interfaceId;
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					backPreInterface(interfaceId);
				}	
			});
			// hideFragment hides aboutFragment instead of removing it, so a later visit shows the
			// same instance.
			if(aboutFragment == null){
				aboutFragment = new AboutFragment();
				transaction.add(R.id.main_fragment, aboutFragment);
			}else{
				transaction.show(aboutFragment);
			}
			break;
		}
		transaction.commit();
	}
	
	//根据二级界面返回上一界面
	private static void backPreInterface(int interfaceId){
		
		// Maps each second-level screen to the tab it was opened from; ids 103 to 106 all return
		// to the center tab.
		switch(interfaceId){
		case 102:  //合集详情
			 setCurrentTab(R.id.m_t_combine);
			break;
		case 100:  //分类详情
			 setCurrentTab(R.id.m_t_cate);
			break;
		case 101:  //搜索结果
			 setCurrentTab(R.id.m_t_search);
			break;
		case 103:  //当前铃声
		case 104:  //我的下载
		case 105:  //我的收藏
		case 106:   //关于我们
			 setCurrentTab(R.id.m_t_center);
			break;
		}
		
	}
	
	//根据传入的layoutId加载layout
	static void setCurrentTab(int position){
		// position is a button view id from R.id.m_t_*, taken from onClick or from
		// backPreInterface.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		resetButton();
		hideFragment();
		switch (position) {
		case R.id.m_t_home:
			currentInterface = HOME_LAYOUT;
			headText.setText("首页");
			homeImage.setImageResource(R.drawable.tab_home_press);
			homeText.setTextColor(context.getResources().getColor(R.color.green));
			if(adHomeBottom.equals("1"))  //加载底部广告
				mAdBootomContainer.setVisibility(View.VISIBLE);
			// Each top-level fragment is created on first visit and added; later visits only show
			// it, because hideFragment hides these fragments and keeps them alive.
			if(homeFragment==null){
				homeFragment = new HomeFragment();
				transaction.add(R.id.main_fragment,  homeFragment);
			}else{
				transaction.show(homeFragment);
			}
			break;
		case R.id.m_t_combine:
			currentInterface = COMBINE_LAYOUT;
			headText.setText("合集");
			combineImage.setImageResource(R.drawable.tab_combine_press);
			combineText.setTextColor(context.getResources().getColor(R.color.green));
			if(adCombineBottom.equals("1"))  //加载底部广告
				mAdBootomContainer.setVisibility(View.VISIBLE);
			if(combineFragment==null){
				combineFragment = new CombineFragment();
				transaction.add(R.id.main_fragment, combineFragment);
			}else{
				transaction.show(combineFragment);
			}
			break;
		case R.id.m_t_cate:
			currentInterface = CATE_LAYOUT;
			headText.setText("分类");
			cateImage.setImageResource(R.drawable.tab_cate_press);
			cateText.setTextColor(context.getResources().getColor(R.color.green));
			if(adCategoryBottom.equals("1"))  //加载底部广告
				mAdBootomContainer.setVisibility(View.VISIBLE);
			if(cateFragment==null){
				cateFragment = new CateFragment();
				transaction.add(R.id.main_fragment, cateFragment);
			}else{
				transaction.show(cateFragment);
			}
			break;
 		case R.id.m_t_search:
 			currentInterface = SEARCH_LAYOUT;
			headText.setText("搜索");
			searchImage.setImageResource(R.drawable.tab_search_press);
			searchText.setTextColor(context.getResources().getColor(R.color.green));
			if(adSearchBottom.equals("1"))  //加载底部广告
				mAdBootomContainer.setVisibility(View.VISIBLE);
			if(searchFragment==null){
				searchFragment = new SearchFragment();
				transaction.add(R.id.main_fragment, searchFragment);
			}else{
				transaction.show(searchFragment);
			}
			break;
		// The center tab checks no ad flag, so the bottom banner stays hidden here.
		case R.id.m_t_center:
			currentInterface = CENTER_LAYOUT;
			headText.setText("我的");
			centerImage.setImageResource(R.drawable.tab_center_press);
			centerText.setTextColor(context.getResources().getColor(R.color.green));
			if(center1Fragment==null){
				center1Fragment = new Center1Fragment();
				transaction.add(R.id.main_fragment, center1Fragment);
			}else{
				transaction.show(center1Fragment);
			}
			break;
		}
		transaction.commit();
	}
	
	//重置按钮样式
	static void resetButton(){
		homeImage.setImageResource(R.drawable.tab_home_normal);
		combineImage.setImageResource(R.drawable.tab_combine_normal);
		cateImage.setImageResource(R.drawable.tab_cate_normal);
		searchImage.setImageResource(R.drawable.tab_search_normal);
		centerImage.setImageResource(R.drawable.tab_center_normal);
		backButton.setVisibility(View.GONE);
		
		homeText.setTextColor(context.getResources().getColor(R.color.tab_gray));
		combineText.setTextColor(context.getResources().getColor(R.color.tab_gray));
		cateText.setTextColor(context.getResources().getColor(R.color.tab_gray));
		searchText.setTextColor(context.getResources().getColor(R.color.tab_gray));
		centerText.setTextColor(context.getResources().getColor(R.color.tab_gray));
		mAdBootomContainer.setVisibility(View.GONE);//默认隐藏底部广告
	}
	
	//隐藏fragment
	static void hideFragment(){
		// Top-level fragments are hidden so their state survives, while detail and center
		// sub-screens are removed; the null checks skip fragments not yet created.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if(homeFragment!=null){
			transaction.hide(homeFragment);
		}
		if(combineFragment!=null){
			transaction.hide(combineFragment);
		}
		if(combineDetailFragment!=null){
			transaction.remove(combineDetailFragment);
		}
		if(cateFragment!=null){
			transaction.hide(cateFragment);
		}
		if(categoryDetailFragment!=null){
			transaction.remove(categoryDetailFragment);
		}
		if(searchFragment!=null){
			transaction.hide(searchFragment);
		}
		if(searchDetailFragment!=null){
			transaction.remove(searchDetailFragment);
		}
		if(center1Fragment!=null){
			transaction.hide(center1Fragment);
		}
		if(currentRingFragment!=null){
			transaction.remove(currentRingFragment);
		}
		if(favFragment!=null){
			transaction.remove(favFragment);
		}
		if(downLoadFragment!=null){
			transaction.remove(downLoadFragment);
		}
		if(aboutFragment!=null){
			transaction.hide(aboutFragment);
		}
		transaction.commit();
	}
	@Override
	public void onClick(View v) {
		// The clicked view's id is one of the five button ids that setCurrentTab switches on.
		setCurrentTab(v.getId());
	}
	
	/**
	 * Builds a JSON string with "mac" and "device_id". The device id falls back from the telephony
	 * id to the MAC and then to ANDROID_ID; for example, an empty telephony id with MAC m gives
	 * device_id m. Any exception along the way is caught, and null is returned.
	 */
	public static String getDeviceInfo(Context context) {
	        try{
	            JSONObject json = new JSONObject();
	            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	            String device_id = tm.getDeviceId();
	            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	            String mac = wifi.getConnectionInfo().getMacAddress();
	            json.put("mac", mac);
	            if( TextUtils.isEmpty(device_id) ){
	                device_id = mac;
	            }
	            if( TextUtils.isEmpty(device_id) ){
	                device_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
	            }
	            json.put("device_id", device_id);
	            return json.toString();
	        }catch(Exception e){
	            e.printStackTrace();
	        }
	        return null;
	    }
	
	/**
	 * Clearing these static references makes the next activity instance create fresh fragments
	 * instead of showing instances created by the destroyed activity.
	 */
	public static void resetFragment(){
		homeFragment = null;
		categoryDetailFragment = null;
		combineFragment = null;
		center1Fragment = null;
		searchFragment = null;
		cateFragment = null;
		combineDetailFragment = null;
		searchDetailFragment = null;
		favFragment = null;  
		currentRingFragment = null;
		downLoadFragment = null;  
		aboutFragment = null;  
	}
	
	/**
	 * Time of the last back press that showed the exit prompt; a second press within 2000 ms of it
	 * closes the app.
	 */
	long exitTime = 0;	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN){
        
	        // On a second-level screen, back returns to the parent tab; on any top-level tab,
	        // including home, the double-press rule applies. Example: presses at t and t+1500 ms
	        // exit the app, while presses at t and t+2500 ms show the prompt again and restart the
	        // window from the second press.
	        if(currentInterface == 102||currentInterface == 100||currentInterface == 101||currentInterface==103||
				   currentInterface==104||currentInterface==105||currentInterface==106){
				  backPreInterface(currentInterface);
			  }else{
				  if((System.currentTimeMillis()-exitTime) > 2000){   //System.currentTimeMillis()无论何时调用，肯定大于2000
		    			Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
		    			exitTime = System.currentTimeMillis();
		    		} else {
		    			finish();
		    			// finish closes the activity, and System.exit then ends the whole process.
		    			System.exit(0);
		    		}
			  }
        
            // Returning true consumes the back press, so the default behavior of finishing the
            // activity does not also run.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    
    /*
     * 友盟登录授权的回调在这里处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", ">>>>>>requestCode "+requestCode+" resultCode "+resultCode+"  data "+data);
		  // The handler is looked up by requestCode; when none matches, the result is only logged.
		  UMSsoHandler ssoHandler = RingPlayerStat.getShareController(context).getConfig().getSsoHandler(requestCode) ;
		  if(ssoHandler != null){
			  ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		  }
    }


    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	Log.e("MainTabActivity", ">>>>>onSaveInstanceState");
    	super.onSaveInstanceState(outState);
    }
    

    /* (non-Javadoc)
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	Log.e("MainTabActivity", ">>>>>onRestoreInstanceState");
    	super.onRestoreInstanceState(savedInstanceState);
    }
    

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onStart()
     */
    @Override
    protected void onStart() {
    	Log.e("MainTabActivity", ">>>>>onStart");
    	super.onStart();
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onResume()
     */
    @Override
    protected void onResume() {
    	Log.e("MainTabActivity", ">>>>>onResume");
    	super.onResume();
    	// MobclickAgent.onResume and onPause are called as a pair so the analytics library can
    	// track each visible session of this screen.
    	MobclickAgent.onResume(this);
    }
    

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onPause()
     */
    @Override
    protected void onPause() {
    	Log.e("MainTabActivity", ">>>>>onPause");
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
    

    /* (non-Javadoc)
     * @see android.support.v4.app.FragmentActivity#onStop()
     */
    @Override
    protected void onStop() {
    	Log.e("MainTabActivity", ">>>>>onStop");
    	super.onStop();
    }
    

    /* (non-Javadoc)
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
    	Log.e("MainTabActivity", ">>>>>onRestart");
    	super.onRestart();
    }
   

	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Drops the static fragment references before the activity is destroyed; the static views
		// and manager are reassigned the next time onCreate runs.
		resetFragment();
        RingPlayerStat.destoryImageLoader();
        System.out.println(">>>MaintabActivity onDestroy");
		super.onDestroy();
	}
	
	/**自定义后台与app绑定定义*/
	
	public static String telphone;
	 public  static String payprice;
	public static String   initDianle;
	public static String dianleAd;
	
	//自己的后台初始参数
	class OwnerOnlineInit extends AsyncTask<Object,Void,Integer>{

		@Override
		protected Integer doInBackground(Object... params) {
			// The only parameter is the URL string passed to execute in initOnlineOwnerConfig.
			String url = (String) params[0];
			Log.e("doInBackground", ">>"+url);
			String retStr = HttpUtil.httpGet(url);
			// A null reply yields 1, which onPostExecute reports with a poor-signal toast; any
			// non-null reply yields 0, even if it fails to parse.
			if(retStr==null)
				return 1;
			try {
				// Keys are read in order and any failure is caught, so a missing "initDianle"
				// leaves payprice and dianleAd set and initDianle and telphone unchanged. dianleAd
				// is read from the key "is_pay".
				JSONObject jsonObj = new JSONObject(retStr);		
				payprice = jsonObj.getString("payprice"); //充值价格
				dianleAd = jsonObj.getString("is_pay");   //是否开启点乐广告
				initDianle = jsonObj.getString("initDianle");//点乐初始值
				telphone = jsonObj.getString("telphone");//客服电话		
			} catch (JSONException e) {
				e.printStackTrace();
			}
				Log.e("ownerOnline", retStr);		
				return 0;
		}
		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the main thread with the value from doInBackground; only result 1 is shown
			// to the user.
			switch(result){
			case 0:
				break;
			case 1:
				if(MainTabActivity.this!=null)
					Toast.makeText(MainTabActivity.this, "网络信号不好", Toast.LENGTH_LONG).show();
				break;
			}
		}
	}
	
	
	/**
	 * The push library calls this when registration completes with an id; it only logs the current
	 * state.
	 */
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

        @Override
        public void onRegistered(String registrationId) {
             updateStatus();
        }
    };
    
    //输出推送注册状态
    private void updateStatus() {
        // Logs whether push is enabled and registered, and the registration id used as the device
        // token.
        Log.e("push", "updateStatus:"+String.format("enabled:%s  isRegistered:%s DeviceToken:%s",
                mPushAgent.isEnabled(), mPushAgent.isRegistered(),mPushAgent.getRegistrationId()));
    }
}

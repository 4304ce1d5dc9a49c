/*
 * Runs a payment in stages: payV2 builds an order request from a device id and the URL-encoded
 * product name and starts OderInfoServer, whose background step fetches the order string into the
 * shared order_str field. onPostExecute then hands a non-empty order to the SDK's PayTask on a new
 * thread, and that thread posts the result map to mHandler. The handler records pay_status and, on
 * a success status, sets the vip preference before showing a toast. context must be an Activity,
 * since PayTask is built from it.
 */
package com.mirotra.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.mirotra.client.util.HttpUtil;
import com.mirotra.client.util.OrderInfoUtil2_0;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class AliPay {
    private Context context;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * Written by the background fetch and read by onPostExecute and the pay thread; an empty value
     * means no order, and payment is skipped.
     */
    private String order_str="";
    
    public AliPay(Context _context){
    	context = _context;
    }
    public void payV2(String prodName) {
    	String uuid = OrderInfoUtil2_0.getUniquePsuedoID();
    	String requestUrl = "";
		try {
			requestUrl ="http://api.ringshop.example/Api/order?uuid="+uuid+"&title="+URLEncoder.encode(prodName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If UTF-8 encoding throws, the request is sent without a title.
			requestUrl ="http://api.ringshop.example/Api/order?uuid="+uuid;
		}
		OderInfoServer oderInfoServer = new OderInfoServer();
		oderInfoServer.execute(requestUrl);
    }
    
    class OderInfoServer extends AsyncTask<Object, Void, Integer> {

		@Override
		protected Integer doInBackground(Object... params) {
			String requestUrl = (String)params[0];
			Log.e("doInBackground",">>"+requestUrl);
			// A failed request gives null, which is turned into empty so that onPostExecute skips
			// paying rather than calling equals on null.
			order_str = HttpUtil.httpGet(requestUrl);
			// 请求失败时按空订单处理
			if(order_str == null){
				order_str = "";
			}
			Log.e("OderInfo",order_str);
			// The return value is not used; success is judged only by whether order_str is empty.
			return 0;
		}
		@Override
		protected void onPostExecute(Integer result) { 
			final Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					PayTask alipay = new PayTask((Activity)context);
					// payV2 blocks until the payment flow ends, which is why it runs on its own
					// thread instead of the main thread.
					Map<String, String> result = alipay.payV2(order_str, true);

					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					// Delivers the result to the looper of the thread that built this AliPay, so
					// the toasts and preference writes run there.
					mHandler.sendMessage(msg);
				}
			};
			if(!order_str.equals("")){
				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();
			}
		}

    }
    
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
        	
            // pay_status is written for every message before the result is checked, so failures
            // and auth results set it too.
            SharedPreferences sharedPreferences = context.getSharedPreferences("mirotra",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("pay_status", "1");//1表示 充值生成,
            editor.commit();
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    	editor.putString("vip", "1");
                        // commit writes to disk before returning, on the handler's thread.
                        editor.commit();
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(context,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(context,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        };
    };
}

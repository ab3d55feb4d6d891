/*
 * Runs an Alipay payment for an order string and reports the outcome as a toast. pay() calls the
 * SDK's blocking PayTask.pay on a new thread, then posts the raw result string to mHandler, which
 * parses it on the handler's thread and picks a toast by status code. The context must be an
 * Activity, because PayTask is built from it by a cast.
 */
package com.midanex.lgyp.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

public class AliPayUtil {
	private Context context;
	private String orderInfo;
	/**
	 * Keeps the order string that pay() later passes to the SDK as is.
	 */
	public AliPayUtil(String orderInfo, Context context) {
		this.context=context;
		this.orderInfo=orderInfo;
	}

	/**
	 * 构造函数
	 */
	public AliPayUtil(Context context) {
		this.context=context;
	}
	/**
	 * 支付
	 */
	public void pay() {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity) context);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(orderInfo, true);
				// The result is posted to mHandler so the toast is shown on the thread that owns
				// the handler's Looper, not on this worker thread, which has none.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 在子线程中调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	/**
	 * Handler() with no argument binds to the Looper of the thread that constructs this object, so
	 * AliPayUtil must be created on a thread that has one, normally the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(context, "支付成功",
							Toast.LENGTH_SHORT).show();
				} else if(TextUtils.equals(resultStatus, "8000")){
					// “8000”代表支付结果还在等待确认
					
					Toast.makeText(context, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				}else {
					// 其他状态码视为支付失败
					
					Toast.makeText(context, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(context,"检查结果为：" + msg.obj,Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

}

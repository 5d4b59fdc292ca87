/*
 * Wraps PayTask. Both public calls start a new Thread, because PayTask blocks, and post the
 * outcome to the caller's handler, so the caller reads results on that handler's thread. pay
 * builds the order string from the constructor fields before starting its thread.
 */
package com.calvinia.www.alipay.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 调用支付宝付款：check()查询是否有可用的支付宝账户，pay()提交订单。
 * 两者都在子线程里执行，结果通过handler发回：check的msg.what为checkFlag，obj为Boolean；
 * pay的msg.what为1，obj为支付宝返回的结果串（用PayResult解析）。
 */
public class mobilePayment {

	private static final int SDK_PAY_FLAG = 1;

	private Activity activity;
	private String productname;
	private String desc;
	private String price;
	private String tradeNO;
	private Handler handler;
	/**
	 * Message.what for check results, chosen by the caller. If it equals SDK_PAY_FLAG (1), a
	 * handler receiving both kinds of result cannot tell them apart by what alone.
	 */
	private int checkFlag;

	public mobilePayment(Activity activity, String productname, String desc, String price, String tradeNO,
			Handler handler, int checkFlag) {
		this.activity = activity;
		this.productname = productname;
		this.desc = desc;
		this.price = price;
		this.tradeNO = tradeNO;
		this.handler = handler;
		this.checkFlag = checkFlag;
	}

	public void check() {
		new Thread() {
			@Override
			public void run() {
				boolean isExist = new PayTask(activity).checkAccountIfExist();
				// The boolean is autoboxed into obj, and sendToTarget delivers the message to the
				// handler.
				Message msg = Message.obtain(handler, checkFlag, isExist);
				msg.sendToTarget();
			}
		}.start();
	}

	public void pay() {
		// Built on the calling thread, so the worker thread only runs the payment.
		final String orderInfo = getOrderInfo();
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo);
				Message msg = Message.obtain(handler, SDK_PAY_FLAG, result);
				msg.sendToTarget();
			}
		}.start();
	}

	private String getOrderInfo() {
		// Each value is wrapped in double quotes and the pairs are joined with &. For example,
		// tradeNO "A1" and price "0.01" give out_trade_no="A1" and total_fee="0.01".
		return "out_trade_no=\"" + tradeNO + "\""
				+ "&subject=\"" + productname + "\""
				+ "&body=\"" + desc + "\""
				+ "&total_fee=\"" + price + "\""
				+ "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\""
				+ "&_input_charset=\"utf-8\"";
	}
}

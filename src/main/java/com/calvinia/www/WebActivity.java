/*
 * Shows a web page in a BaseWebView. The page mode is picked from the incoming URL, and the stored
 * userId is added to the URL before loading. Link taps are intercepted and their text is scanned
 * for parameter keys. Depending on which keys appear, a tap starts an Alipay payment, opens the
 * shop comment screen, starts a RongIM private chat, hands mailto/geo/tel links to the system, or
 * loads the link in place. Payment results come back through the Handler, which on success records
 * the order with a GET request built from the fields the payment link filled in.
 */
package com.calvinia.www;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.alipay.sdk.pay.PayResult;
import com.calvinia.www.alipay.sdk.pay.mobilePayment;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseWebView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import io.rong.imkit.RongIM;

import org.json.JSONException;

//webview用来加载网页
public class WebActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * When the check message's obj is a String rather than a Boolean, the cancel toast shows only
	 * if this code appears after position 0 of that String.
	 */
	private static final String RESULTSTATUS = "6001";// 用户取消
	/**
	 * The handler treats a message with what == 2 as the check outcome (a Boolean obj, where true
	 * starts payment.pay()) and what == 1 as the pay result String.
	 */
	private static final int SDK_CHECK_FLAG = 2;
	private static final int SDK_PAY_FLAG = 1;
	private TextView titlebar_title;
	private LinearLayout titlebar_left, guanbi_web;
	private LinearLayout tijiao;
	private BaseWebView web = null;
	/**
	 * Starts true and becomes false once any link is loaded in place, so the left title button
	 * then steps back in the WebView instead of closing the activity.
	 */
	private Boolean fanhui = true;
	private TextView back;
	private String url;
	private Intent intent = null;
	private String name;// webview标题
	private String typeId = "";
	/**
	 * Stays 0 for any other URL, which makes the right title button do nothing after login.
	 */
	private int pageType = 0;//1.问卷调查，2，点评
	/**
	 * The launching intent's extras, reused and extended with extra keys when forwarding to the
	 * survey or comment screen.
	 */
	private Bundle bundle;

	private String shopId;// 店铺Id
    private String range;
    private String productname;// 商品名称
    private String productDescription;// 商品内容
    private String price;// 金额
    private String notify_url;
    private mobilePayment payment;// 支付实例
    private String tradeNO;// 订单号
    private String uId;// userId
    private String UserId;// shopUserId
	private TextView tv_fb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		titlebar_left = (LinearLayout) this.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) this.findViewById(R.id.titlebar_title);
		guanbi_web = (LinearLayout) this.findViewById(R.id.guanbi_web);
		tv_fb = (TextView)this.findViewById(R.id.tv_fb);
		tijiao = (LinearLayout) this.findViewById(R.id.titlebar_right);
		web = (BaseWebView) findViewById(R.id.webview);
		Intent intent = getIntent();
		bundle = intent.getExtras();
		// Extras carrying "url" are required: a missing bundle or url throws a
		// NullPointerException at the indexOf checks below.
		name = bundle.getString("name");
		url = bundle.getString("url");
		try {
			typeId = bundle.getString("typeId");
		} catch (Exception e) {
		}
		// The test is > 0, not >= 0, so a marker at index 0 does not match. For example,
		// ".../gjdmysq/phone/index/12" becomes ".../12/<userId>/5". With no stored userId,
		// concatenation inserts the text "null".
		if(url.indexOf("gjdmysq/phone/index/")>0){
			url+="/"+PrefUtils.getString(UiUtils.getContext(), "userId", null)+"/"+"5";
            tijiao.setVisibility(View.VISIBLE);//如果是表单，初始化显示
            tv_fb.setText(UiUtils.getContext().getString(R.string.submit_shuju));
			pageType = 1;
		}else if (url.indexOf("webShop")>0) {
			 tijiao.setVisibility(View.VISIBLE);
	            tv_fb.setText(UiUtils.getContext().getString(R.string.pinglun));//如果是店铺，初始化显示，发布评价
		     pageType = 2;
		}else {
			// Appends with "?", so a URL that already has a query string ends up with a second
			// "?".
			url += "?userid="+PrefUtils.getString(UiUtils.getContext(), "userId", null)+"&communityid="+"5";	
		}

		titlebar_title.setText(name);// 设置标题
		web.loadUrl(url);
		web.setVerticalScrollBarEnabled(false);// 去除滚动条
		web.setHorizontalScrollBarEnabled(false);// 去除滚动条
		web.setBackgroundColor(Color.TRANSPARENT);// 设置背景色
		web.setBackgroundResource(R.color.tm);
		web.setBarHeight(8);
		web.setClickable(true);
		web.setUseWideViewPort(true);
		web.setSupportZoom(true);
		web.setBuiltInZoomControls(true);
		web.setJavaScriptEnabled(true);
		web.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存

		// Always returns true, so the WebView never navigates by itself; every ordinary link is
		// reloaded through view.loadUrl here.
		web.setWebViewClient(new NBSWebViewClient() {//网络请求监听，对url进行解析
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// 先切割url中是否含有特殊标示，再点出当前activity
					int shopUserId = url.indexOf("shopUserId");
					if (shopUserId > 0) {
						int s_shopUserId = url.indexOf("=", shopUserId);// 起始位置
						UserId = url.substring(s_shopUserId + 1,
								url.length());// 截取到url结束
					}
					int range = url.indexOf("range");
					if (range > 0) {
						int s_range = url.indexOf("=", range);// 起始位置
						WebActivity.this.range = url.substring(
								s_range + 1, url.length());// 截取到url结束
					}
					// These values end at the next "&". In "productname=Tea&price=5", productname
					// gives "Tea". If no "&" follows, substring gets -1 and throws, which sends
					// the tap to the catch block.
					int a = url.indexOf("productname");
					if (a > 0) {
						int a_pn = url.indexOf("=", a);// 起始位置
						int e_pn = url.indexOf("&", a);
						WebActivity.this.productname = url.substring(
								a_pn + 1, e_pn);// 截取到下一个参数
					}
					int b = url.indexOf("productDescription");
					if (b > 0) {
						int a_pd = url.indexOf("=", b);// 起始位置
						int e_pd = url.indexOf("&", b);
						WebActivity.this.productDescription = url
								.substring(a_pd + 1, e_pd);// 截取到下一个参数
					}
					int c = url.indexOf("price");
					if (c > 0) {
						int a_p = url.indexOf("=", c);// 起始位置
						int e_p = url.indexOf("&", c);
						WebActivity.this.price = url.substring(
								a_p + 1, e_p);// 截取到下一个参数
					}
					int d = url.indexOf("tradeNO");
					if (d > 0) {
						int a_tn = url.indexOf("=", d);// 起始位置
						WebActivity.this.tradeNO = url.substring(
								a_tn + 1, url.length());// 截取到url结束
					}
					int e = url.indexOf("uid");
					if (e > 0) {
						int a_uid = url.indexOf("=", e);// 起始位置
						int e_uid = url.indexOf("&", e);
						WebActivity.this.uId = url.substring(
								a_uid + 1, e_uid);// 截取到下一个参数
					}
					int f = url.indexOf("shopId");
					if (f > 0) {
						int a_sh = url.indexOf("=", f);// 起始位置
						int e_sh = url.indexOf("&", f);
						WebActivity.this.shopId = url.substring(
								a_sh + 1, e_sh);// 截取到下一个参数
					}
					// Payment needs all six keys at once and takes priority over the comment and
					// chat branches.
					if (a > 0 && b > 0 && c > 0 && d > 0 && e > 0
							&& f > 0) {
						// 调用支付宝支付
						payment = new mobilePayment(WebActivity.this,
								productname, productDescription, price,
								tradeNO, WebActivity.this.handler, 2);
						// Only checks first; payment.pay() runs later, when the handler receives a
						// true check result.
						payment.check();
					} else if (range > 0 && f > 0) {
						// 店铺评论
						Intent intent = new Intent(
								WebActivity.this,
								DianPuCommentActivity.class);
						// Reached when "range" and "shopId" appear without the full payment set;
						// passes the parsed shopId on.
						Bundle sendBundle = new Bundle();
						sendBundle.putString("shopId", shopId);
						intent.putExtras(sendBundle);
						startActivity(intent);

					} else if (shopUserId > 0) {

						// UserId is the full tail after the "=" following "shopUserId".
						RongIM.getInstance().startPrivateChat(
								WebActivity.this, UserId, "");// 跳转到聊天
					} else if (url.startsWith("mailto:")
							|| url.startsWith("geo:")
							|| url.startsWith("tel:")) {
						Intent intent = new Intent(
								Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} else {// 右侧显示出关闭，并加载新链接
						// Shows the close button, because the left button now goes back in
						// history.
						WebActivity.this.guanbi_web.setVisibility(View.VISIBLE);
						WebActivity.this.fanhui = false;
						view.loadUrl(url);
					}
				} catch (Exception e) {
					// Any parsing exception falls back to loading the link in place, exactly like
					// the final else branch.
					WebActivity.this.guanbi_web.setVisibility(View.VISIBLE);
					WebActivity.this.fanhui = false;
					view.loadUrl(url);
				}
				return true;
			}
		});
		tijiao.setOnClickListener(this);
		titlebar_left.setOnClickListener(this);
		guanbi_web.setOnClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key walks the WebView history first and only closes the activity when there is
		// no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
			web.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
		case R.id.titlebar_left:
			if (fanhui) {
				finish();
			} else {
				web.goBack();
			}
			break;
		case R.id.guanbi_web:
			finish();
			break;
		case R.id.titlebar_right:
			// With no stored userId, the user is sent to login whatever the page mode.
			if (PrefUtils
					.getString(UiUtils.getContext(), "userId", null) == null) {
				intent = new Intent(UiUtils.getContext(), LoginActivity.class);
				UiUtils.startActivity(intent);
			} else {
				if (pageType == 1) {
					//问卷调查
					intent = new Intent(UiUtils.getContext(),
							web_tijiaoActivity.class);
					// Forwards the original extras plus typeId and name, then closes this page.
					bundle.putString("typeId",typeId);
					bundle.putString("name",name);
					intent.putExtras(bundle);
					UiUtils.startActivity(intent);
					finish();
				}else if (pageType ==2 ) {
					//点评
					intent = new Intent(UiUtils.getContext(),
							DianPuCommentActivity.class);
					// typeId is sent under the key "shopId". Request code 9001 pairs with the
					// reload in onActivityResult.
					bundle.putString("shopId",typeId);
					intent.putExtras(bundle);
					UiUtils.startActivityForResult(intent, 9001);
				}
			}
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}


	
	/**
	 * 保存订单记录
	 */
	private void setDingDan() {
		// Built from shopId, uId, price and tradeNO, which the payment link set before check()
		// ran, on top of the R.string.gen base.
		notify_url = getResources().getString(R.string.gen) + "shopMall/api/payInfo/?" + "shopId=" + shopId + "&userId=" + uId + "&price=" + price + "&orderNum=" + tradeNO + "&type=1";
		httpUtils.send(HttpRequest.HttpMethod.GET, notify_url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					// The reply must be JSON with a boolean "status". Bad JSON or a missing key
					// lands in the JSONException branch and shows the same failure toast.
					if (NBSJSONObjectInstrumentation.init(result).getBoolean("status")) {
						UiUtils.Toast("订单保存成功！");
					} else {
						UiUtils.Toast("订单保存失败，请联系客服");
					}
				} catch (JSONException e) {
					UiUtils.Toast("订单保存失败，请联系客服");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				UiUtils.Toast("订单保存失败，请联系客服");
			}
		});

	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// Reads the value between quotes after "success": for `success="true"&`, a_s+2
					// skips '=' and the opening quote, and e_s-1 drops the closing quote, leaving
					// "true".
					int s = resultInfo.indexOf("success");// 支付状态起始位置
					int a_s = resultInfo.indexOf("=", s);// 起始位置
					int e_s = resultInfo.indexOf("&", s);// 结束为止
					if (resultInfo.substring(a_s + 2, e_s - 1).equals("true")) {
						
						UiUtils.Toast("支付成功");
						setDingDan();
					} else {
						UiUtils.Toast("支付失败");
					}
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						UiUtils.Toast("支付结果确认中");
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						UiUtils.Toast("支付失败");
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
					try {
						// If obj is a String, the Boolean cast throws ClassCastException, and the
						// catch looks for the cancel code in it.
						if ((Boolean) msg.obj) {
			            //去调取支付
							payment.pay();
						}
					} catch (Exception e) {
						if (((String) msg.obj).indexOf(RESULTSTATUS) > 0) {
							UiUtils.Toast("操作已取消");
						}
					}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * A 9002 result from the comment screen opened with 9001 reloads the current URL so the new
	 * comment shows.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//判断返回码
		if (requestCode == 9001 && resultCode == 9002) {
			//刷新页面
			web.loadUrl(url);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

}

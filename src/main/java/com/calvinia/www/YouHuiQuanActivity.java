/*
 * Shows the details of one coupon passed in the starting intent's extras and lets the user
 * exchange it. onCreate copies the extras into fields before super.onCreate, load has nothing to
 * fetch and reports success, and createSuccessView fills the text views from those fields.
 * Pressing the exchange button opens a confirmation dialog whose positive button posts logId to
 * the exchange endpoint and handles the reply.
 */
package com.calvinia.www;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

//优惠券，详情
public class YouHuiQuanActivity extends BaseActivity {

	private Intent intent;
	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	private Bundle bundle;
	private TextView title;
	private TextView desc;
	private TextView youxiaoqi;
	private TextView shuoming;
	private Button dh;
	private String name;
	private String jianjie;
	private String giftDate;
	private String rule;
	private String logId;

	@Override
	protected void initView() {
		LoadingPage lp = new LoadingPage(this) {
			@Override
			protected LoadResult load() {
				return YouHuiQuanActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return YouHuiQuanActivity.this.createSuccessView();
			}
		};
		lp.show();
		setContentView(lp);
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// getExtras returns null when the intent has no extras, in which case reading logId
		// throws; all five values are read before super.onCreate, so they are set before anything
		// later uses them.
		intent = getIntent();
		bundle = intent.getExtras();
		logId = bundle.getString("logId");
		jianjie = bundle.getString("desc");
		name = bundle.getString("name");
		giftDate = bundle.getString("giftDate");
		rule = bundle.getString("rule");
		super.onCreate(savedInstanceState);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.youhuiquan_layout);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.w_wdyhq));
		
		title = (TextView) view.findViewById(R.id.youhuiquan_title);
		desc = (TextView) view.findViewById(R.id.youhuiquan_desc);
		youxiaoqi = (TextView) view.findViewById(R.id.youhuiquan_youxiaoqi);
		shuoming = (TextView) view.findViewById(R.id.youhuiquan_shuoming);
		dh = (Button) view.findViewById(R.id.duihuan);
		 
		// name must contain at least one comma, or nameParts[1] throws. Only the first two parts are
		// joined, so "a,b,c" shows as "ab".
		String[] nameParts = name.split(",");
		title.setText(nameParts[0]+nameParts[1]);
		desc.setText(jianjie);
		// The literal string "null" and an empty date both show as long-term valid; a missing
		// extra leaves giftDate null, and equals then throws.
		if (giftDate.equals("null") || giftDate.equals("") || giftDate.length() <= 0) {
			youxiaoqi.setText("截止日期:" + "长期有效");
		}else{
			youxiaoqi.setText("截止日期:" + giftDate);
		}
		// The usage notes follow the same rule: "null" or an empty value shows blank text.
		if (rule.equals("null") || rule.length() <= 0) {
			shuoming.setText("");
		}else {
			shuoming.setText(rule);
		}
		
		dh.setOnClickListener(this);
		titlebar_left.setOnClickListener(this);
		
		return view;
	}
	protected LoadingPage.LoadResult load() {
		// All content comes from the intent, so there is nothing to fetch and the page always
		// succeeds.
		return LoadingPage.LoadResult.success;
	}
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.duihuan:
			// The dialog layout supplies tv_title and the two buttons; the negative button only
			// dismisses it.
			final Dialog dialog = UiUtils.createAlertDialog(this);
			TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
			tv_title.setText("确定兑换？");
			dialog.findViewById(R.id.bt_negative).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							NBSEventTraceEngine.onClickEventEnter(v, this);
							dialog.dismiss();
							NBSEventTraceEngine.onClickEventExit();
						}
					});
			dialog.findViewById(R.id.bt_positive).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							NBSEventTraceEngine.onClickEventEnter(v, this);

							String url = getResources().getString(
									R.string.event_api)
									+ "exchange";
							RequestParams params = new RequestParams();
							// The exchange request identifies the coupon by logId alone.
							params.addBodyParameter("logId", logId);
							httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
									new RequestCallBack<String>() {

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											// 解析返回的数据
											String result = responseInfo.result;
											// A reply that is not valid JSON or lacks status shows
											// the same failure toast as a status other than
											// "true".
											try {
												JSONObject jsonObject = NBSJSONObjectInstrumentation.init(
														result);
												String status = jsonObject
														.getString("status");
												// Only a "true" status sets result 7002, which
												// YouHuiActivity uses to refresh its list. Any other
												// status leaves this screen open and says so.
												if (status.equals("true")) {
													setResult(7002);
													finish();
												} else {
													UiUtils.Toast("兑换失败！");
												}
											} catch (JSONException e) {
												UiUtils.Toast("兑换失败！");
												e.printStackTrace();
											}

										}

										// Network failures show the generic error text and leave
										// this screen open for another try.
										@Override
										public void onFailure(
												HttpException error, String msg) {
											UiUtils.gb_loadingDialog();
											UiUtils.Toast(UiUtils.getContext()
													.getString(R.string.wlyc));
										}

									});
							// The dialog is dismissed right after the request is sent, without
							// waiting for the reply; the reply's callbacks still run afterwards.
							dialog.dismiss();
							NBSEventTraceEngine.onClickEventExit();
						}
					});
			dialog.show();

			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}

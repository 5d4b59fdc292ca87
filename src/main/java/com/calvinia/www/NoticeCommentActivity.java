/*
 * Lets the user write a reply to a notice and post it. onCreate reads typeId and noticeId from the
 * intent extras before super.onCreate runs. A TextWatcher keeps the FB flag showing whether the
 * text fits in 200 characters, and the submit click checks for empty text and then that flag
 * before calling TiJiao. TiJiao picks the endpoint, body field name and response key from typeId.
 * It closes the activity with NOTICE_PL_C only when the server reports success.
 */
package com.calvinia.www;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.application.BaseApplication;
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

public class NoticeCommentActivity extends BaseActivity{
	//view
	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	private Dialog loadingDialog;
	private Button fankui;
	private TextView num;
	private EditText content;
	private TextView tv_hf;
	private Intent intent;
	private Bundle bundle;
	private String HtContent;
	/**
	 * Starts true because empty input is rejected by its own check, and the watcher sets it false
	 * only past 200 characters.
	 */
	private Boolean FB = true;
	private String typeId;
	
	@Override
	protected void initView() {
		LoadingPage load = new LoadingPage(this){
			@Override
			protected LoadResult load() {
				return NoticeCommentActivity.this.load();
			}
			@Override
			public View createSuccessView() {
				return NoticeCommentActivity.this.createSuccessView();
			}
		};
		load.show();
		setContentView(load);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		intent=getIntent();
		bundle = intent.getExtras();
		typeId = bundle.getString("typeId");
		noticeId = bundle.getString("noticeId");
		// The extras are read first so typeId and noticeId are already set for anything the base
		// onCreate triggers.
		super.onCreate(savedInstanceState);
	}
	
	protected View createSuccessView(){
		View v = UiUtils.inflate(R.layout.activity_comment_huzhu_notice);
		titlebar_left = (LinearLayout) v.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) v.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.tz_hftz));
		
		content = (EditText)v.findViewById(R.id.comment_huzhu_content);
		fankui = (Button)v.findViewById(R.id.huzhu_fankui);
		num = (TextView)v.findViewById(R.id.ft_num);
		
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// remaining characters of the 200 allowed
				int remaining = 200 - s.length();
				// Exactly 200 characters leaves 0 and is still allowed; 195 shows 5 remaining,
				// while 205 gives -5, shows the over-limit text and blocks submitting.
				if (remaining >= 0) {
					num.setText("还可以输入"+ remaining +"个字符");
					FB = true;
				}else{
					num.setText("超出上线");
					FB = false;
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		titlebar_left.setOnClickListener(this);
		fankui.setOnClickListener(this);
		
		return v;
	}
	
	protected LoadingPage.LoadResult load() {
		return LoadingPage.LoadResult.success;
	}
	
	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
		case R.id.huzhu_fankui:			//提交反馈
			HtContent = content.getText().toString();
			// Emptiness is checked before the length flag. Each early return closes the click
			// trace itself because it skips the exit call at the end of the method.
			if (HtContent.isEmpty()) {
				UiUtils.Toast("请输入內容");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}else if (!FB) {
				UiUtils.Toast("內容超出上线");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}else{
				TiJiao(HtContent);
			}
			break;
		case R.id.titlebar_left:			//返回
			finish();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	/**
	 * @param content 
	 * 提交服务器
	 */
	private void TiJiao(String content) {
		// The loading dialog opened here is closed in both the success and the failure callback.
		UiUtils.kq_loadingDialog(this);
		RequestParams params = new RequestParams();
		params.addBodyParameter("noticeId", noticeId);
		params.addBodyParameter("userId", userId);
		String url = null;
		// typeId "4" posts field "content" to the handySerHOST noticeFeedback API; any other value
		// posts field "comment" to Notice/commentAdd on the main url.
		if (typeId.equals("4")) {
			params.addBodyParameter("content", content);
			url = getResources().getString(R.string.handySerHOST)+"API/noticeFeedback";
		}else{
			params.addBodyParameter("comment", content);
			url = getResources().getString(R.string.url)+"Notice/commentAdd";
		}
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
			new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					JSONObject jo;
					try {
						jo = NBSJSONObjectInstrumentation.init(result);
						// The success key follows the same typeId split: "status" for the feedback
						// API, "operateSuccess" for the comment API.
						if (typeId.equals("4")) {
							if (jo.getBoolean("status")) {
								tiaozhuan();
							}else{
								UiUtils.Toast("评价失败！");
							}
						}else {
							if (jo.getBoolean("operateSuccess")) {
								tiaozhuan();
							}else{
								UiUtils.Toast("评价失败！");
							}
						}
						
					} catch (JSONException e) {
						// A malformed reply only prints the trace. The dialog still closes, since
						// that call sits after the try block.
						e.printStackTrace();
					}
					UiUtils.gb_loadingDialog();
				}
				private void tiaozhuan() {
					// The result code tells the caller a reply was posted, then the screen closes.
					setResult(BaseApplication.NOTICE_PL_C);
					finish();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					// On network failure the library's message text is shown as is and the screen
					// stays open for another try.
					UiUtils.Toast(msg);
					UiUtils.gb_loadingDialog();
					error.printStackTrace();
				}
			});
	}
}

/*
 * Lets a user write a comment of at most 200 characters on the event whose eventId arrives in the
 * intent extras, then posts it. onCreate reads eventId before super.onCreate, the LoadingPage
 * succeeds at once, and createSuccessView wires a text watcher that updates the remaining-count
 * label and the FB flag. Tapping submit checks that the text is non-empty and that FB is true;
 * TiJiao then posts it and closes the activity when the server reports success.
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

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EventCommentActivity extends BaseActivity {
	private LinearLayout titlebar_left;
	private LinearLayout titlebar_right;
	private TextView titlebar_title;
	private TextView tv_hf;
	private Button fankui;
	private EditText content;
	private TextView num;
	private String Content;
	private Dialog loadingDialog;
	/**
	 * True while the text fits the 200-character limit; the watcher sets it and onClick reads it,
	 * and it starts true for the empty box.
	 */
	private Boolean FB=true;
	private String eventId;
	private Intent intent;
	private Bundle bundle;

	@Override
	protected void initView() {
		LoadingPage mLoadingPage = new LoadingPage(this) {
			@Override
			protected LoadResult load() {

				return EventCommentActivity.this.load();
			}

			@Override
			public View createSuccessView() {

				return EventCommentActivity.this.createSuccessView();
			}
		};
		mLoadingPage.show();
		this.setContentView(mLoadingPage);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		intent = getIntent();
		bundle = intent.getExtras();
		eventId = bundle.getString("eventId");
		super.onCreate(savedInstanceState);
	}
	protected View createSuccessView() {

		View view = UiUtils.inflate(R.layout.activity_comment_huzhu_notice);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.e_liuyan));
		content = (EditText) view.findViewById(R.id.comment_huzhu_content);
		fankui = (Button) view.findViewById(R.id.huzhu_fankui);
		num = (TextView) view.findViewById(R.id.ft_num);
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Remaining count is 200 minus the current length: 150 characters leaves 50, while
				// 205 gives -5, so the label switches to the over-limit text and FB becomes false.
				int ss=200-s.length();
				if(ss>=0){
					num.setText("还可以输入"+ss+"个字符");
					FB=true;
				}else{
					num.setText("超出上线");
					FB=false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		titlebar_left.setOnClickListener(this);
		fankui.setOnClickListener(this);
		return view;
	}

	protected LoadingPage.LoadResult load() {

		return LoadingPage.LoadResult.success;
	}

	@Override
	public void onClick(View v) {

		
		switch (v.getId()) {
		case R.id.huzhu_fankui:
			Content=content.getText().toString();
			// Empty text is checked before the length flag, so an empty box always gets the
			// enter-content toast.
			if(Content.isEmpty()){
				UiUtils.Toast("请输入內容");
				return;
			}else if(!FB){
				UiUtils.Toast("內容超出上线");
				return;
			}
			TiJiao();
			break;
		case R.id.titlebar_left:
			this.finish();
			break;
		}

	}
	
	/**
	 * Posts userId, the fixed communityId "5", eventId and the content to eventFeed while a
	 * loading dialog is shown.
	 */
	private void TiJiao(){
		
		loadingDialog = UiUtils.creatLoadingDialog(this);
		loadingDialog.show();
		String url=getResources().getString(R.string.event_api)+"eventFeed";
		RequestParams params=new RequestParams();
		// userId here is the inherited field; it is not reread from preferences as in
		// EventCYActivity.
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("communityId","5");
		params.addBodyParameter("eventId", eventId);
		params.addBodyParameter("content", Content);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> json) {
				String info=json.result;
				try {
					JSONObject jsonObject=new JSONObject(info);
					// status is read as a boolean: true shows a success toast and finishes, while
					// false or bad JSON shows a failure toast and keeps the typed text for another
					// try.
					boolean status=jsonObject.getBoolean("status");
					if(status){
						UiUtils.Toast("提交成功！");
						EventCommentActivity.this.finish();
					}else{
						UiUtils.Toast("提交失败！");
					}
					
				} catch (JSONException e) {
					UiUtils.Toast("提交失败！");
					e.printStackTrace();
				}
				// The loading dialog is closed after either outcome; the check skips it when the
				// dialog is missing or already hidden.
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException e, String msg) {
				// On network failure the library's message text is shown as it is.
				UiUtils.Toast(msg);
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				e.printStackTrace();
			}
		});
		
	}
}

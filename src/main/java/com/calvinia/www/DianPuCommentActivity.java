/*
 * Lets the user give a shop a star rating and a comment of up to 200 characters, then posts both
 * to the server. onCreate takes the shop id from the intent extras. initView builds a loading page
 * that delegates to load, which always returns success, and to createSuccessView, which inflates
 * the form. A text watcher keeps the over-limit flag current and a rating listener keeps the star
 * count current. The submit click checks both before TiJiao sends the request, and on a true
 * status the activity returns result code 9002 and closes.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.tools.PrefUtils;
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

public class DianPuCommentActivity extends BaseActivity {
	private LinearLayout titlebar_left, titlebar_right;
	private TextView titlebar_title, num, tv_hf;
	private Intent intent;
	private Bundle bundle;
	private EditText content;
	private Button fankui;
	private String Content;
	// false once the comment exceeds the length limit
	private Boolean FB = true;
	private String shopId;
	private RatingBar rb;
	private Dialog loadingDialog;
	/**
	 * Whole stars from the rating bar; it stays 0 if the user never touches the bar.
	 */
	private int star;
	
	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(DianPuCommentActivity.this) {
			@Override
			protected LoadResult load() {
				return DianPuCommentActivity.this.load();
			}
			@Override
			public View createSuccessView() {
				return DianPuCommentActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The launching intent must carry extras with a shopId, because getExtras returns null
		// when none were added and the next line would then throw. The id is read before
		// super.onCreate runs.
		intent = getIntent();
		bundle = intent.getExtras();
		shopId = bundle.getString("shopId");
		super.onCreate(savedInstanceState);

	}
	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_shop_comment);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.pinglun));
		content =(EditText) view.findViewById(R.id.comment_shop_content);
		fankui =(Button) view.findViewById(R.id.submit);
		num = (TextView) view.findViewById(R.id.ft_num);
		rb = (RatingBar) view.findViewById(R.id.ratingBar1);
		
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Remaining characters out of 200. With 150 typed this gives 50 and keeps FB true;
				// with 201 typed it gives -1, shows the over-limit text and sets FB false.
				int ss = 200 - s.length(); 
				if (ss >= 0) {
					num.setText("还可以输入" + ss + "个字符");
					FB=true;
				} else {
					num.setText("超出上线");
					FB=false;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The cast drops the fraction, so a rating of 3.5 is sent as 3.
				star=(int) rating;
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
		// Every return path below calls onClickEventExit, so each enter is paired with exactly one
		// exit.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.submit:
			Content=content.getText().toString();
			// Empty text is rejected before the length flag is checked; the text is kept in
			// Content, which TiJiao sends.
			if(Content.isEmpty()){
				UiUtils.Toast("请输入內容");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			if(FB==false){
				UiUtils.Toast("內容超出上线");
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			TiJiao();
			break;

		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void TiJiao() {
		// Opens the loading dialog; both callbacks close it with gb_loadingDialog.
		UiUtils.kq_loadingDialog(DianPuCommentActivity.this);
		// The endpoint is the host string resource with setCommentByNcName appended.
		String url =new StringBuilder().append(
				getResources().getString(R.string.handySerHOST_a)).append(
				"setCommentByNcName").toString();
		
		RequestParams params = new RequestParams();
		// userId and httpUtils are not declared in this class, so they are fields inherited from
		// BaseActivity.
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("communityId", "5");
		params.addBodyParameter("shopId", shopId);
		params.addBodyParameter("content", Content);
		params.addBodyParameter("star", String.valueOf(star));
		// Login and nick names come from preferences and fall back to an empty string when unset.
		params.addBodyParameter("userName", PrefUtils.getString(UiUtils.getContext(), "loginName", ""));
		params.addBodyParameter("nickName", PrefUtils.getString(UiUtils.getContext(), "nickName", ""));
		
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					// The reply must be a JSON object with a boolean status; bad JSON or a missing
					// key throws JSONException, which is reported as a failure.
					boolean status = NBSJSONObjectInstrumentation.init(result).getBoolean("status");
					if(status){
						UiUtils.Toast("提交成功！");
						// Hands result code 9002 to the calling activity before this one closes.
						DianPuCommentActivity.this.setResult(9002);
						finish();
					}else {
						UiUtils.Toast("提交失败！");
					}
				} catch (JSONException e) {
					UiUtils.Toast("提交失败！");
					e.printStackTrace();
				}
				UiUtils.gb_loadingDialog();
				
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				UiUtils.gb_loadingDialog();
				// The message passed to onFailure is shown as the toast text.
				UiUtils.Toast(msg);
				error.printStackTrace();
			}
		});
	}

	
}

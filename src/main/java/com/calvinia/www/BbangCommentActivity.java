/*
 * Sends a reply to one post, identified by the "assistId" extra, and notifies the post's author,
 * given by the "userId" extra. A TextWatcher enforces a 200-character limit through the FB flag,
 * and the submit button checks the text is non-empty and within that limit before TiJiao posts it.
 * A true "status" in the response leads to Hzjifen, which calls the points URL, sets result 1004
 * and finishes. Hztongzhi then sends a push notice to the author. load reports success at once,
 * because nothing is fetched before the form is shown.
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
import com.calvinia.www.domain.BbangHtInfo;
import com.calvinia.www.domain.BbangInfo;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseListView;
import com.calvinia.www.view.LoadingPage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BbangCommentActivity extends BaseActivity {

	private List<BbangHtInfo> Htdatas;
	private TextView titlebar_title;
	private LinearLayout titlebar_left;
	private LinearLayout titlebar_right;
	private BaseListView listview;
	private Intent intent;
	private Bundle bundle;
	private Button fankui;
	private String assistId;
	private Dialog loadingDialog;
	private EditText content;
	private String HtContent;
	private TextView tv_hf;
	private String hzUserId;
	private TextView num;
	private BbangInfo Condatas;
	/**
	 * Records whether the text is within the limit. It starts true so an untouched field is not
	 * blocked, though onClick still refuses empty text.
	 */
	private Boolean FB = true;

	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			protected LoadingPage.LoadResult load() {
				return BbangCommentActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return BbangCommentActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		intent = getIntent();
		bundle = intent.getExtras();
		// 获取相关数据
		assistId = bundle.getString("assistId");
		hzUserId = bundle.getString("userId");
		super.onCreate(savedInstanceState);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_comment_huzhu_notice);

		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.b_hfbb));

		content = (EditText) view.findViewById(R.id.comment_huzhu_content);
		fankui = (Button) view.findViewById(R.id.huzhu_fankui);
		num = (TextView) view.findViewById(R.id.ft_num);
		content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 剩余可输入字数，上限200
				int num = 200 - s.length();
				// The local num shadows the field, hence the qualified
				// BbangCommentActivity.this.num. For example, 180 characters leaves 20, while 205
				// characters gives -5, shows the over-limit text and clears FB.
				if (num >= 0) {
					BbangCommentActivity.this.num.setText("还可以输入" + num + "个字符");
					FB = true;

				} else {
					BbangCommentActivity.this.num.setText("超出上线");
					FB = false;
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
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.titlebar_left:
			this.finish();
			break;
		case R.id.huzhu_fankui:
			HtContent = content.getText().toString();
			// Empty text is refused first and the limit flag is checked second, so the request is
			// only sent for 1 to 200 characters.
			if (HtContent.isEmpty()) {
				UiUtils.Toast("请输入內容");
			} else {
				if (FB) {
					TiJiao();
				} else {
					UiUtils.Toast("內容超出上线");
				}
			}
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void TiJiao() {
		loadingDialog = UiUtils.creatLoadingDialog(this);
		loadingDialog.show();

		String url = getResources().getString(R.string.assist_a) + "setFlAssistByNcName";
		RequestParams params = new RequestParams();
		params.addBodyParameter("assistId", assistId);
		params.addBodyParameter("communityId", "5");
		// userName and nickName are sent empty, so the only sender identity in the request is the
		// inherited userId field.
		params.addBodyParameter("userName", "");
		params.addBodyParameter("content", HtContent);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("nickName", "");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				JSONObject jsonObject;
				try {
					jsonObject = NBSJSONObjectInstrumentation.init(result);
					// Only a true "status" counts as success. A false status dismisses the dialog
					// and says the reply failed.
					if (jsonObject.getBoolean("status")) {
						UiUtils.Toast("提交成功！");
						// Hzjifen calls finish, but finish does not stop this method, so the
						// notice below is still sent. No notice goes out when the author id is
						// null, empty or "0".
						Hzjifen();
						// 给帮帮坊发布者推送通知
						if (hzUserId != null && !hzUserId.equals("") && !hzUserId.equals("0")) {
							Hztongzhi();
						}
					} else {
						UiUtils.Toast("提交失败！");
					}
				} catch (JSONException e) {
					// A malformed response only prints the stack trace and shows no toast, but the
					// dialog below is still dismissed.
					e.printStackTrace();
				}
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				UiUtils.Toast(msg);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				error.printStackTrace();
			}

		});
	}

	public void Hzjifen() {
		// integral/changeIntegral/类型/用户id
		String jifenUrl = getResources().getString(R.string.handySerHOST) + "integral/changeIntegral/4/" + userId;
		// The path carries type 4 followed by the user id. For example, with userId 12 the URL
		// ends in "integral/changeIntegral/4/12".
		UiUtils.jifen(jifenUrl, httpUtils, UiUtils.getContext());
		// The result code is set before finish, so the calling activity's onActivityResult
		// receives 1004.
		setResult(1004);
		finish();
	}

	public void Hztongzhi() {
		// Builds the query with the author id as userId and the post id as noticeId, while type
		// hf_h, communityId 0 and frange 0 are fixed.
		String url_tongzhi = getResources().getString(R.string.util_api) + "pushNotice/?type=hf_h&communityId=0&userId=" + hzUserId + "&noticeId=" + assistId + "&frange=0";
		UiUtils.Tz(url_tongzhi, httpUtils, UiUtils.getContext());
	}
}

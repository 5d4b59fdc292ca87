/*
 * Posts a property complaint. load fetches the complaint types through WY_TSFBTypeProtocol into
 * datas. createSuccessView hands that list to a TypeHolder placed in the type frame, so it depends
 * on load having stored datas first. On submit, non-empty text is sent with the user id and the
 * holder's chosen type to Feedback/add. The screen closes only when the server answers
 * operateSuccess true.
 */
package com.calvinia.www;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.TypeInfo;
import com.calvinia.www.holder.TypeHolder;
import com.calvinia.www.protocol.WY_TSFBTypeProtocol;
import com.calvinia.www.tools.UiUtils;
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

/**
 * 发表物业投诉
 */
public class WuYeTS_FBActivity extends BaseActivity {

	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	private EditText content;
	private Button submit;
	private String contentString;
	private FrameLayout TStype;
	private TypeHolder TSTypeHolder;
	/**
	 * Shared between load, which fills it, and createSuccessView, which passes it to the holder.
	 */
	private List<TypeInfo> datas;

	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {

			@Override
			protected LoadResult load() {
				return WuYeTS_FBActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return WuYeTS_FBActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_wuye_ts_fb);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.wy_ts));
		content = (EditText) view.findViewById(R.id.content);
		submit = (Button) view.findViewById(R.id.submit);
		TStype = (FrameLayout) view.findViewById(R.id.type);

		// The holder is kept as a field because TiJiao asks it for the selected type at submit
		// time.
		TSTypeHolder = new TypeHolder();
		TSTypeHolder.setData(datas);
		TStype.addView(TSTypeHolder.getContentView());

		titlebar_left.setOnClickListener(this);
		submit.setOnClickListener(this);

		return view;
	}

	protected LoadingPage.LoadResult load() {
		WY_TSFBTypeProtocol protocol = new WY_TSFBTypeProtocol();
		datas = protocol.load(0, 0, "");
		// checkData from the base class turns the fetched list into the page's LoadResult.
		return checkData(datas);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.submit:
			contentString = content.getText().toString();
			// Only a zero-length text is rejected; a text of spaces alone passes and is sent.
			if (contentString.isEmpty()) {
				UiUtils.Toast("请输入內容");
				// This early return skips the exit call at the end of the method, so it must make
				// its own.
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
		// The dialog opened here is closed by gb_loadingDialog in both the success and failure
		// callbacks.
		UiUtils.kq_loadingDialog(this);

		String url = getResources().getString(R.string.url) + "Feedback/add";

		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		// The type sent is whatever the holder reports when submit is pressed.
		params.addBodyParameter("typeId", TSTypeHolder.getType());
		params.addBodyParameter("content", contentString);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
							boolean operateSuccess = jsonObject
									.getBoolean("operateSuccess");
							// When operateSuccess is false, no message is shown and the screen
							// stays open for another try.
							if (operateSuccess) {
								UiUtils.Toast("提交成功！");
								finish();
							}
						} catch (JSONException e) {
							// Any JSONException, such as a missing operateSuccess key, is only
							// logged. Because the dialog close sits after the try, it still runs.
							e.printStackTrace();
						}
						UiUtils.gb_loadingDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The library's failure message is shown as is.
						UiUtils.Toast(msg);
						UiUtils.gb_loadingDialog();
						error.printStackTrace();
					}
				});
	}
}

/*
 * Password reset screen driven by two server calls. The code button checks for an 11-digit number
 * and remembers it in phone. It then requests a verification code and, once the server accepts,
 * starts a 30-second countdown that keeps the button disabled. The submit button checks every
 * field, including that the number still matches phone, and then calls submit. submit sends the
 * new password and the code, and closes the screen when the server reports success. A loading
 * dialog is opened when submit is pressed and is closed on every exit path.
 */
package com.calvinia.www;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.UserInfo;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * 找回密码界面
 */
public class zhPasswordActivity extends BaseActivity {
    private EditText name,et_yzm,password,rePassword;
	private TimeCount time;
	private Button register,yzm;
	private LinearLayout titlebar_left;
	private String phone,loginName,etYzmString,newPassword,repeatPassword,usernameString,passwordString;
	private TextView reg,wjp;
	private Intent intent;
	private Bundle bundle;
	private UserInfo datas;
	/**
	 * The LoadingPage's load step reports success at once, so show() goes straight to the form
	 * built by createSuccessView. Both hooks delegate to this activity's own methods.
	 */
	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(
				this) {
			@Override
			protected LoadResult load() {
				return zhPasswordActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return zhPasswordActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	/**
	 * Binds the form fields and makes this activity the click handler for the back area, the code
	 * button and the submit button; onClick tells them apart by view id.
	 */
	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_zhpassword);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		name = (EditText) view.findViewById(R.id.et_username);
		et_yzm=(EditText) view.findViewById(R.id.et_yzm);
		password = (EditText) view.findViewById(R.id.et_password);
		rePassword = (EditText) view.findViewById(R.id.et_rePassword);
		register = (Button) view.findViewById(R.id.bt_register);
		yzm=(Button) view.findViewById(R.id.btn_yzm);
		titlebar_left.setOnClickListener(this);
		yzm.setOnClickListener(this);
		register.setOnClickListener(this);
		return view;
	}

	protected LoadingPage.LoadResult load() {
		return LoadingPage.LoadResult.success;
	}
	/**
	 * Countdown for the code button. Each tick disables the button and shows the whole seconds
	 * left, so 29850 ms left shows "29s". When it finishes, the button is enabled again and its
	 * label is reset.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}
		@Override
		public void onFinish() {//计时完毕时触发
			yzm.setText("\u91cd\u65b0\u9a8c\u8bc1");
			yzm.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished){//计时过程显示
			yzm.setClickable(false);
			yzm.setText(millisUntilFinished /1000+"s");
		}
	}
	@Override
	public void onClick(View v) {
		// Every path out of onClick, including each early return, calls onClickEventExit, which
		// keeps the enter and exit trace calls paired.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.btn_yzm:
			// A new timer is built on every press, but it starts only after the server accepts the
			// code request.
			time = new TimeCount(30000, 1000);//构造CountDownTimer对象
			// The number is stored in phone so that submitting can require the same number the
			// code was sent to.
			phone=name.getText().toString().trim();
			  // Exactly eleven digits are required. Only the ends were trimmed, so inner spaces or
			  // a leading plus sign fail the match.
			  Pattern p = Pattern.compile("^\\d{11}$");// 验证手机号
			  Matcher m = p. matcher(phone);
			  if (m.matches()) {
			  //获取验证码请求地址：服务器产生验证码，在 findPasswd 时核对
			  String url=getResources().getString(R.string.gen)+"egj_sms/?tel="+phone;
			  try {
					 httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							try {
								// Only respCode "000000" inside the resp object counts as sent.
								// Any other code, or a body missing those keys, shows a failure
								// toast and leaves the button usable.
								if (NBSJSONObjectInstrumentation.init(result).getJSONObject("resp")
										.getString("respCode").equals("000000")) {
									UiUtils.Toast("\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\uff0c\u8bf7\u67e5\u6536\uff01");
									time.start();//开始计时
									yzm.setClickable(false);

								}else{
									UiUtils.Toast("\u9a8c\u8bc1\u7801\u53d1\u9001\u5931\u8d25\uff01");
								}
							} catch (JSONException e) {
								UiUtils.Toast("\u9a8c\u8bc1\u7801\u53d1\u9001\u5931\u8d25\uff01");
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
						}
					});
				} catch (Exception e1) {
				}
			  }else{
				  UiUtils.Toast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
			  }
			break;
		case R.id.bt_register:
			// The loading dialog opened here must be closed on every exit. Each failed check below
			// closes it, and once submit runs, its callbacks close it.
			UiUtils.kq_loadingDialog(this);
			loginName=name.getText().toString().trim();
			etYzmString=et_yzm.getText().toString().trim();
			newPassword=password.getText().toString().trim();
			repeatPassword=rePassword.getText().toString().trim();
			// Checks run in a fixed order and stop at the first failure: empty number, not eleven
			// digits, empty code, number differing from the one the code was sent to, empty
			// password, fewer than six characters, and a repeat that does not match.
			if (loginName.isEmpty()) {
				UiUtils.Toast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7!");
				UiUtils.gb_loadingDialog();
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			 Pattern tel = Pattern.compile("^\\d{11}$");// 验证手机号
			 Matcher t = tel. matcher(loginName);
			  if (!t.matches()) {
					UiUtils.Toast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7!");
					UiUtils.gb_loadingDialog();
					NBSEventTraceEngine.onClickEventExit();
					return;
			  }
			if (etYzmString.isEmpty()) {
				UiUtils.Toast("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801!");
				UiUtils.gb_loadingDialog();
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			// If no code was requested on this screen, phone is still null, equals returns false,
			// and this check fails.
			if(!loginName.equals(phone)){
				UiUtils.Toast("\u624b\u673a\u53f7\u9519\u8bef\uff01");
				UiUtils.gb_loadingDialog();
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			if (newPassword.isEmpty()) {
				UiUtils.Toast("\u8bf7\u8f93\u5165\u5bc6\u7801!");
				UiUtils.gb_loadingDialog();
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			if (newPassword.length() < 6) {
				UiUtils.Toast("\u5bc6\u7801\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d\uff01");
				UiUtils.gb_loadingDialog();
				NBSEventTraceEngine.onClickEventExit();
				return;

			}
			if (!newPassword.equals(repeatPassword)) {
				UiUtils.Toast("\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u4e00\u81f4!");
				UiUtils.gb_loadingDialog();
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
			submit(loginName,newPassword);	
		break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	/**
	 * Builds the findPasswd GET URL from the util_api string resource, the login name, the
	 * URL-encoded new password and the code held in etYzmString. onClick must set that field
	 * before this runs.
	 */
	private void submit(String name, final String ps) {
		RequestParams params=new RequestParams();
		// 密码需编码后再拼入查询串
		String encodedPs;
		try {
			// UTF-8 is a charset every Java platform must support, so the fallback to the raw
			// password is not expected to run.
			encodedPs = URLEncoder.encode(ps, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			encodedPs = ps;
		}
		String url=getResources().getString(R.string.util_api)+"findPasswd/?loginName="+name+"&newPW="+encodedPs+"&auth="+etYzmString;
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					// A true status closes the dialog and then the screen. A false status shows
					// the server's message field, or a default text if that field is absent. A
					// body that is not JSON, or has no boolean status, ends in the catch, which
					// closes the dialog and shows a failure toast.
					if (NBSJSONObjectInstrumentation.init(result).getBoolean("status")) {
						UiUtils.Toast("\u4fee\u6539\u6210\u529f\uff01");
						UiUtils.gb_loadingDialog();
									finish();
								
						}else{
					    	UiUtils.gb_loadingDialog();	
						UiUtils.Toast(NBSJSONObjectInstrumentation.init(result).optString("message", "\u4fee\u6539\u5931\u8d25"));
						}
					}catch (Exception e) {
						UiUtils.gb_loadingDialog();
						UiUtils.Toast("\u4fee\u6539\u5931\u8d25");
						e.printStackTrace();
					}	
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// Network failures also close the dialog before showing the network error string
				// resource.
				UiUtils.gb_loadingDialog();
				UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
				
			}
		});
	}
}

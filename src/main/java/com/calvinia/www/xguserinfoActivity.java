/*
 * Lets the user edit nickname, real name, email, phone number and avatar, then posts them to the
 * server's updateInfo endpoint. The form is filled from values kept in PrefUtils, and submit uses
 * those stored values for any field left empty. A new phone number needs a code: the code button
 * sends an SMS request and remembers the number it was sent for, and submit only accepts a new
 * number that matches it. If a new avatar was picked, the image is uploaded first and onUploadDone
 * passes the returned thumbnail path to toUpload; otherwise toUpload reuses the stored avatar
 * path. After the server accepts the update, the new values are written back to preferences and
 * the activity finishes with result 5004.
 */
package com.calvinia.www;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.scene.selectimg.Util;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.tools.UploadUtil;
import com.calvinia.www.view.LoadingPage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own UploadUtil listener, so the avatar upload result comes back through
 * onUploadDone.
 */
public class xguserinfoActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {

	private LinearLayout titlebar_left;

	private TextView cellphone;
	private String url;

	private EditText nickName;
	private EditText realName;
	private EditText email1;


	/**
	 * Stored nickname read from preferences. Like rName, tPhone and ema, submit uses it in place
	 * of an empty input, and tPhone also decides whether a code is needed.
	 */
	private String nName;
	//用户真实姓名
	private String rName;
	//用户手机号码
	private String tPhone;

	private String ema;
	/**
	 * Trimmed inputs captured by submit. The toUpload callback reads them later, so they must be
	 * set before any request starts.
	 */
	private String inputNickName;
	private String inputRealName;
	private String inputEmail;
	private String inputCellphone;
	private String str_choosed_img = "";
	private Dialog loadingDialog;

	private ImageView image, image_photo;
	private LinearLayout ll_text, ll_yzm;
	private Intent intent;
	/**
	 * Holds the chosen photos followed by one placeholder whose path is "default", so a size of
	 * one means no photo was picked.
	 */
	private ArrayList<PhotoModel> selected;
	private String picPath;

	private EditText et_yzm;
	private String etYzmString;
	private Button xg_sjh;
	private Button btn_yzm;

	/**
	 * Number the last code request was made for. It stays null until the code button is pressed
	 * with a valid 11-digit number.
	 */
	private String yzm_phone;

	// 验证码按钮的倒计时
	class TimeCount extends CountDownTimer {
		/**
		 * @param millisInFuture    总时间
		 * @param countDownInterval 递减时间
		 */
		public TimeCount(final long millisInFuture, final long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 每过一个countDownInterval() 方法调用一次
		@Override
		public void onTick(final long millisUntilFinished) {
			btn_yzm.setClickable(false);
			// Integer division drops the remainder, so 29500 ms left shows as "29s".
			btn_yzm.setText(String.valueOf(millisUntilFinished / (1000)) + "s");
		}

		// 结束时调用
		@Override
		public void onFinish() {
			// The button becomes usable again only when the full run has ended.
			btn_yzm.setText("重新验证");
			btn_yzm.setClickable(true);
		}

	}

	private Bundle bundle;
	private TimeCount time;

	private Button submit;

	@Override
	protected void initView() {
		//定义为分页布局，这里里面包含 加载页面 加载失败页面 加载成功页面
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			protected LoadResult load() {
				//开始加载数据，服务器
				return xguserinfoActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				//创建成功的页面
				return xguserinfoActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	protected View createSuccessView() {
		//创建成功页面，
		View view = UiUtils.inflate(R.layout.activity_xguserinfo);

		//这个是标题栏
		titlebar_left = (LinearLayout) view
				.findViewById(R.id.titlebar_left);
		nickName = (EditText) view.findViewById(R.id.xgUserInfo_nickName);
		realName = (EditText) view.findViewById(R.id.xgUserInfo_realName);
		email1 = (EditText) view.findViewById(R.id.xgUserInfo_email1);
		cellphone = (TextView) view.findViewById(R.id.xgUserInfo_cellphone);

		et_yzm = (EditText) view.findViewById(R.id.et_yzm);
		ll_yzm = (LinearLayout) view.findViewById(R.id.ll_yzm);

		image = (ImageView) view.findViewById(R.id.image_over);
		image_photo = (ImageView) view.findViewById(R.id.image_photo);

		//xg_sjh是修改手机按钮，btn_yzm是验证码按钮，submit是提交修改资料按钮
		xg_sjh = (Button) view.findViewById(R.id.xg_sjh);
		btn_yzm = (Button) view.findViewById(R.id.btn_yzm);
		submit = (Button) view.findViewById(R.id.submit);

		// The phone field starts locked; only the change-phone button unlocks it.
		cellphone.setFocusableInTouchMode(false);
		cellphone.setEnabled(false);
		cellphone.clearFocus();

		titlebar_left.setOnClickListener(this);
		xg_sjh.setOnClickListener(this);
		btn_yzm.setOnClickListener(this);
		submit.setOnClickListener(this);
		image.setOnClickListener(this);


		// Starts with just the placeholder, so submit sees size 1 and keeps the stored avatar
		// until a photo is chosen.
		selected = new ArrayList<PhotoModel>();

		PhotoModel photoModel = new PhotoModel();
		photoModel.setOriginalPath("default");
		selected.add(photoModel);

		rName = PrefUtils.getString(UiUtils.getContext(), "realName", null);
		nName = PrefUtils.getString(UiUtils.getContext(), "nickName", null);
		tPhone = PrefUtils.getString(UiUtils.getContext(), "telephone", null);
		ema = PrefUtils.getString(UiUtils.getContext(), "email1", null);
		nickName.setText(nName);
		realName.setText(rName);
		email1.setText(ema);
		cellphone.setText(tPhone);

		// Must run after image_photo is bound above, because it loads the avatar into that view.
		touxiang();
		return view;
	}

	//加载数据，服务器
	protected LoadingPage.LoadResult load() {
		// Nothing is fetched here; the form is filled from stored preferences in createSuccessView
		// instead.
		return LoadingPage.LoadResult.success;
	}

	@Override
	public void onClick(final View v) {
		// The click is wrapped in trace enter and exit calls; each case ends in break, so the exit
		// call is always reached.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.titlebar_left:
				this.finish();
				break;
			case R.id.xg_sjh:
				cellphone.setFocusableInTouchMode(true);
				//让输入框可以被输入内容
				cellphone.setEnabled(true);
				//获取EditText的焦点
				cellphone.requestFocus();
				// Swaps the change-phone button for the code row once the field is editable.
				xg_sjh.setVisibility(View.GONE);
				ll_yzm.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_yzm:

				// A new timer is built on each press: 30000 ms in total, ticking every 1000 ms.
				time = new TimeCount(30000, 1000);// 构造CountDownTimer对象
				//获取输入的手机号码
				String phone = cellphone.getText().toString().trim();
				//正则表达式验证长度为11的数字
				Pattern p = Pattern.compile("^\\d{11}$");
				//将给的正则表示与输入的手机号码配对
				Matcher m = p.matcher(phone);
				//如果匹配成功
				if (m.matches()) {
					//将手机号码拼接于链接地址，验证码由服务器生成，在 updateInfo 时核对
					String url = getResources().getString(R.string.gen)
							+ "egj_sms/?tel=" + phone;
					// Recorded before the reply arrives, so it is set even when sending then
					// fails; submit compares the final number against it.
					yzm_phone = phone;
					try {
						httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								try {
									JSONObject object = NBSJSONObjectInstrumentation.init(result);
									JSONObject resp = object.getJSONObject("resp");
									String respCode = resp.getString("respCode");
									// Only "000000" counts as sent; the countdown starts and the
									// button is locked only in that case.
									if (respCode.equals("000000")) {
										UiUtils.Toast("验证码已发送，请查收！");
										time.start();// 开始计时
										btn_yzm.setClickable(false);//设置点击按钮不可用
									} else {
										UiUtils.Toast("验证码发送失败！");
									}
								} catch (JSONException e) {
									UiUtils.Toast("验证码发送失败！");
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
							}
						});
					} catch (Exception e) {

					}
				} else {
					UiUtils.Toast("请输入正确的手机号");
				}
				break;
			case R.id.image_over:

				// Opens the avatar source dialog, passing the current selection list.
				UiUtils.showChooseIMG_WAYDialog(selected, 1, xguserinfoActivity.this);

				break;

			case R.id.submit:
				submit();
				break;
			default:
				break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	private void submit() {
		// The loading dialog opens first, so every early return below closes it with
		// gb_loadingDialog.
		UiUtils.kq_loadingDialog(xguserinfoActivity.this);
		inputNickName = nickName.getText().toString().trim();
		inputRealName = realName.getText().toString().trim();
		inputEmail = email1.getText().toString().trim();
		inputCellphone = cellphone.getText().toString().trim();
		etYzmString = et_yzm.getText().toString().trim();
		if (inputNickName.isEmpty()) {
			inputNickName = nName;
		}
		if (inputRealName.isEmpty()) {
			inputRealName = rName;
		}
		if (inputEmail.isEmpty()) {
			inputEmail = ema;
		} else {
			// Checked only when an email was typed; an empty field keeps the stored email without
			// validation.
			Pattern Email = Pattern
					.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
			Matcher em = Email.matcher(inputEmail);
			if (!em.matches()) {
				UiUtils.Toast("请输入正确的邮箱号!");

				UiUtils.gb_loadingDialog();
				return;
			}
		}
		if (inputCellphone.isEmpty()) {
			inputCellphone = tPhone;
		} else {
			// Same rule as the code request: exactly 11 digits, so a 10-digit entry is rejected.
			Pattern tel = Pattern.compile("^\\d{11}$");
			Matcher t = tel.matcher(inputCellphone);
			if (!t.matches()) {
				UiUtils.Toast("请输入正确的手机号!");

				UiUtils.gb_loadingDialog();
				return;
			}
		}
		// With a code entered, the number must equal yzm_phone. Without one, it must equal tPhone.
		// For example, stored number A and typed number B with no code gives "请输入验证码", while an
		// emptied field became tPhone above and passes.
		if (!etYzmString.isEmpty()) {
			// 未获取过验证码时 yzm_phone 为空
			if (yzm_phone != null && yzm_phone.equals(inputCellphone)) {
				// 验证码由服务器在 updateInfo 时核对
			} else {
				UiUtils.Toast("手机号错误！");
				UiUtils.gb_loadingDialog();
				return;

			}
		} else {
			if (!inputCellphone.equals(tPhone)) {
				UiUtils.Toast("请输入验证码!");
				UiUtils.gb_loadingDialog();
				return;
			}
		}
		// Size 1 means only the placeholder, so the stored avatar path is sent again; otherwise
		// the picked image is uploaded first.
		if (selected.size() <= 1) {
			toUpload(userAvatar,"");
		} else {
			toUploadFile();
		}
	}

	private static final int CAMERA_WITH_DATA = 10002;// 调用照相机得到图片

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, which leaves selected and the preview
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// The returned "photos" list replaces the selection, and the placeholder is
				// appended again so the size check in submit still holds.
				case 1001:
					@SuppressWarnings("unchecked")

					List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");

					selected.clear();
					selected.addAll(photos);

					PhotoModel addModel = new PhotoModel();
					addModel.setOriginalPath("default");
					this.selected.add(addModel);

					PhotoModel x_info = this.selected.get(0);
					ImageLoader.getInstance().displayImage("file://" + x_info.getOriginalPath(), image_photo);

					break;
				case CAMERA_WITH_DATA:// 照相机程序返回的
					// The capture path comes from Util.cameraFile and is used only if that file
					// exists.
					if (Util.cameraFile != null && Util.cameraFile.exists()) {

						str_choosed_img = Util.cameraFile.getAbsolutePath();

						PhotoModel cameraPhotoModel = new PhotoModel();
						cameraPhotoModel.setChecked(true);
						cameraPhotoModel.setOriginalPath(str_choosed_img);

						// Any earlier choice is dropped, so the list becomes the camera photo plus
						// the placeholder, a size of 2.
						if (selected.size() > 0) {

							selected.clear();

						}

						this.selected.add(cameraPhotoModel);

						PhotoModel addModel1 = new PhotoModel();
						addModel1.setChecked(false);
						addModel1.setOriginalPath("default");
						this.selected.add(addModel1);

						PhotoModel p_info = this.selected.get(0);
						ImageLoader.getInstance().displayImage("file://" + p_info.getOriginalPath(), image_photo);

						// 首先把相片添加到相册
						MediaScannerConnection.scanFile(UiUtils.getContext(), new String[]{str_choosed_img}, null, null);

					} else {
						Util.showToast(UiUtils.getContext(), "获取照片失败，请重试");
					}
					break;

				default:
					break;
			}

		}

	}

	private void toUpload(final String pathImg,String pathImage) {

		url = UiUtils.getContext().getString(R.string.util_api)
				+ "updateInfo";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("realname", inputRealName);
		params.addBodyParameter("cellphone", inputCellphone);
		params.addBodyParameter("email1", inputEmail);
		params.addBodyParameter("nickName", inputNickName);
		// pathImg is either the stored avatar path or the thumb_path returned by the image upload.
		params.addBodyParameter("userAvatar", pathImg);
		params.addBodyParameter("email2", "");
		// The community id is always sent as "5".
		params.addBodyParameter("communityId",
				"5");
		params.addBodyParameter("buildingId", PrefUtils.getString(
				UiUtils.getContext(), "buildingId", null));
		params.addBodyParameter("roomId", PrefUtils.getString(
				UiUtils.getContext(), "roomId", null));
		// The entered code goes to the server, which checks it; it is an empty string when the
		// phone is unchanged.
		params.addBodyParameter("auth", etYzmString);

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jo = NBSJSONObjectInstrumentation.init(result);
							// A false status shows the server's message, or "提交失败！" when it has
							// none.
							if (!jo.getBoolean("status")) {
								UiUtils.gb_loadingDialog();
								UiUtils.Toast(jo.optString("message", "提交失败！"));
								return;
							}
							// Preferences change only after the server accepts the update, so
							// reopening the screen shows the new values.
							PrefUtils.setString(UiUtils.getContext(),
									"realName", inputRealName);
							PrefUtils.setString(UiUtils.getContext(),
									"nickName", inputNickName);
							PrefUtils.setString(UiUtils.getContext(),
									"telephone", inputCellphone);
							PrefUtils.setString(UiUtils.getContext(),
									"email1", inputEmail);
							PrefUtils.setString(UiUtils.getContext(),
									"userAvatar", pathImg);
							UiUtils.gb_loadingDialog();
							// Result code 5004 is set before finish so the calling screen receives
							// it.
							xguserinfoActivity.this.setResult(5004);
							xguserinfoActivity.this.finish();

						} catch (Exception e) {
							UiUtils.gb_loadingDialog();
							UiUtils.Toast("提交失败！");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.gb_loadingDialog();
						UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
					}
				});
	}


	// 上传头像图片
	private void toUploadFile() {
		// Only a real path is uploaded; if the first entry is the "default" placeholder, no
		// request is made.
		PhotoModel info = this.selected.get(0);
		if(!info.getOriginalPath().equals("default")){
			picPath = UiUtils.geturi(
					"file://" + info.getOriginalPath(),
					UiUtils.getContext());

			// The image is sent under the form field "userfile" with no extra parameters.
			final String fileKey = "userfile";
			UploadUtil uploadUtil = UploadUtil.getInstance();
			// The listener is set before uploadFile so the result reaches onUploadDone.
			uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
			Map<String, String> paramsPhoto = new HashMap<String, String>();

			String upUrl = getResources().getString(R.string.up) + "plate/uploadUsPhoto";

			uploadUtil.uploadFile(picPath , fileKey, upUrl, paramsPhoto);
		}
	}

	@Override
	public void onUploadDone(int responseCode, String msg) {
		try {
			// The reply must be JSON with both "thumb_path" and "path"; any parse failure closes
			// the dialog and shows "上传失败！".
			JSONObject jopath = NBSJSONObjectInstrumentation.init(msg);
			String pathImg = jopath.getString("thumb_path");
			String pathImage = jopath.getString("path");

			// Chains into the profile update, where thumb_path becomes the stored avatar.
			toUpload(pathImg,pathImage);


		} catch (Exception e) {
			UiUtils.gb_loadingDialog();
			UiUtils.Toast("上传失败！");
			e.printStackTrace();
		}

	}

	/**
	 * Upload progress and start callbacks are not used.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
	}

	private void touxiang() {
		// The stored avatar path is appended to the R.string.touxiang prefix; with none stored,
		// the default drawable is shown.
		userAvatar = PrefUtils.getString(UiUtils.getContext(),
				"userAvatar", null);

		if (userAvatar != null) {

			// 发送请求，请求服务器，拿到用户头像数据
			// 动态设置图片的request方法，并指定参数为获取到的用户头像路径
			bitmapUtils.display(image_photo, UiUtils.getContext().getString(R.string.touxiang)
					+ userAvatar);

		} else {
			bitmapUtils.display(image_photo, "drawable://" + R.drawable.default_avatar);
		}

	}

}

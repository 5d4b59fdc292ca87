/*
 * Lets the user compose a help post with title, body, type, photos and an optional voice note,
 * then uploads the files and posts the form. load() fetches the post types before the form is
 * built. The photo list always ends with a "default" placeholder item that opens the picker.
 * Submitting validates the fields, then uploads the voice note first and the photos one at a time,
 * each next upload started from onUploadDone, which gathers the returned server paths. When
 * nothing is left, toUpload() sends the form with those paths; a true status awards points,
 * returns result 1002 and closes the screen.
 */
package com.calvinia.www;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.TypeInfo;
import com.calvinia.www.holder.TypeHolder;
import com.calvinia.www.protocol.BbangTypeProtocol;
import com.calvinia.www.scene.selectimg.GdAdapter;
import com.calvinia.www.scene.selectimg.Util;
import com.calvinia.www.tools.MediaManager;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.tools.UploadUtil;
import com.calvinia.www.view.AudioRecordButton;
import com.calvinia.www.view.LoadingPage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮帮发帖
 */
public class Bbang_fatieActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {

	// 获取标题栏控件
	private LinearLayout titlebar_left;
	private LinearLayout titlebar_right;
	private TextView titlebar_title;
	private List<TypeInfo> datas;
	private TypeHolder BbTypeHolder;
	private FrameLayout fl_Spinner;
	private TextView num;
	private EditText huzhucontent;
	private EditText huzhutitle;
	/**
	 * Snapshot of the two text fields taken at each submit click and sent by toUpload().
	 */
	private String title;
	private String Content;
	private Spinner sp_type;
	private TextView tv_fb;// 发布
	// 图片布局部分
	private GridView gd;
	private GdAdapter adapter;
	private ArrayList<PhotoModel> selected;
	/**
	 * True while the latest recording still has to be uploaded; toUploadFile clears it when
	 * sending, and a failed recording upload or a new recording sets it again.
	 */
	private boolean RECORD = true;
	/**
	 * 1-based upload cursor into selected. The list always ends with the "default" placeholder, so
	 * uploadIndex == selected.size() means every real photo is sent. With 3 photos the size is 4
	 * and uploadIndex goes 1 to 4.
	 */
	private int uploadIndex = 1;
	/**
	 * Path of the file last handed to UploadUtil; the failure handler compares it with the
	 * recording path to know which upload to redo.
	 */
	private String picPath = null;
	private String str_choosed_img = "";
	/**
	 * False while the body is over the length limit; TiJiao refuses to submit then.
	 */
	private Boolean FB = true;
	/**
	 * Comma-terminated lists of uploaded thumbnail and full-size paths, e.g. two photos give
	 * "t1,t2," and "p1,p2,"; sent as photo_thu and photo.
	 */
	private String imgPath = "";
	private String imagePath = "";
	/**
	 * Local file of the latest recording; TiJiao treats a path under 10 chars as no recording and
	 * toUploadFile sends it only when over 10 chars.
	 */
	private String mRecordFilePath = "";
	/**
	 * Server path of the uploaded recording; stays empty when there is none.
	 */
	private String record = "";

	private AudioRecordButton yuyin_button;
	/**
	 * 动画View
	 */
	private View viewanim;
	private TextView recordTime;
	private RelativeLayout yuyin_bofang;

	@Override
	protected void initView() {
		LoadingPage loadpage = new LoadingPage(this) {

			@Override
			protected LoadResult load() {
				return Bbang_fatieActivity.this.load();
			}

			@Override
			public View createSuccessView() {

				return Bbang_fatieActivity.this.createSuccessView();
			}
		};
		loadpage.show();
		setContentView(loadpage);


	}

	// 成功页面
	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_writehuzhu);
		// 获取标题控件
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.b_fbbb));
		titlebar_right = (LinearLayout) view.findViewById(R.id.titlebar_right);
		titlebar_right.setVisibility(View.VISIBLE);
		tv_fb = (TextView) view.findViewById(R.id.tv_fb);
		tv_fb.setText(getResources().getString(R.string.fb));
		huzhutitle = (EditText) view.findViewById(R.id.writetopic_title);
		huzhucontent = (EditText) view.findViewById(R.id.writetopic_content);
		num = (TextView) view.findViewById(R.id.ft_num);
		recordTime = (TextView) view.findViewById(R.id.time);
		viewanim = view.findViewById(R.id.id_anim);
		yuyin_bofang = (RelativeLayout) view.findViewById(R.id.rl_yuyin_bofang);
		yuyin_button = (AudioRecordButton) view.findViewById(R.id.recordButton);
		yuyin_button.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {

			@Override
			public void onFinished(float seconds, String audiopath) {
				// A new recording must be uploaded even if an earlier one was already sent.
				RECORD = true;
				mRecordFilePath = audiopath;
				yuyin_bofang.setVisibility(View.VISIBLE);
				recordTime.setText(Math.round(seconds) + "\"");
			}
		});

		huzhucontent.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
																int count) {
				// The limit is checked against the whole text: 1500 chars leave 0, 1501 give -1 and
				// block posting through FB.
				int remaining = 1500 - s.length();
				if (remaining >= 0) {
					num.setText("还可以输入" + remaining + "个字符");
					FB = true;
				} else {
					num.setText("超出上线");
					FB = false;
				}
			};

			public void beforeTextChanged(CharSequence s, int start, int count,
																		int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		gd = (GridView) view.findViewById(R.id.gd);

		// 创建默认适配器
		selected = new ArrayList<PhotoModel>();
		PhotoModel photo = new PhotoModel();
		photo.setOriginalPath("default");
		selected.add(photo);
		adapter = new GdAdapter(UiUtils.getContext(), selected);
		gd.setAdapter(adapter);
		fl_Spinner = (FrameLayout) view.findViewById(R.id.fl_Spinner);
		BbTypeHolder = new TypeHolder();
		// The types come from load(); this view needs datas already filled.
		BbTypeHolder.setData(datas);
		fl_Spinner.addView(BbTypeHolder.getContentView());
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		yuyin_bofang.setOnClickListener(this);
		gd.setOnItemClickListener(this);
		return view;
	}

	protected LoadingPage.LoadResult load() {

		BbangTypeProtocol Tprotocol = new BbangTypeProtocol();
		datas = Tprotocol.load(0, 0, "");
		return checkData(datas);
	}

	private void TiJiao() {
		if (title.isEmpty()) {
			UiUtils.Toast("请输入标题");
		} else if (Content.isEmpty()) {
			UiUtils.Toast("请输入內容");
		} else if (!FB) {
			UiUtils.Toast("內容超出上线");
		} else {
			// Submit stays disabled while uploading to prevent double posts; a failed upload or post
			// enables it again.
			titlebar_right.setEnabled(false);
			UiUtils.kq_loadingDialog(this);
			// 判断是发布图片还是录音; a recording already sent (RECORD false) is not sent again
			if (uploadIndex == selected.size() && (mRecordFilePath.length() < 10 || !RECORD)) {
				toUpload();
			} else {
				// Otherwise the chain starts here; onUploadDone keeps calling toUploadFile until
				// the cursor reaches the placeholder.
				toUploadFile();
			}

		}
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			// 返回
			case R.id.titlebar_left:
				finish();
				break;
			case R.id.rl_yuyin_bofang:
				MediaManager.playSound(mRecordFilePath, new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {

					}
				});
				break;
			// 提交
			case R.id.titlebar_right:
				// 获取标题和内容
				title = huzhutitle.getText().toString();
				Content = huzhucontent.getText().toString();
				TiJiao();
				break;
			default:
				break;

		}
		NBSEventTraceEngine.onClickEventExit();
	}

	// 选择图片
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
													long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		super.onItemClick(parent, view, position, id);
		// 这个 if 判断是选择相片还是拍照的 （当i 值为最后一张图片的位置时加载对话框，
		// 负责（传递存放图片的数组到相册，（或者相机，等下会将拍出来的照片加到这个集合里造成集合大于实体）
		if (position == selected.size() - 1) {
			UiUtils.showChooseIMG_WAYDialog(selected, 4, Bbang_fatieActivity.this);
		} else {
			// 预览图片
			// 将数据存到数组
			List<PhotoModel> photos = new ArrayList<PhotoModel>();
			photos.addAll(selected);
			// Drops the placeholder so the preview gets only real photos.
			photos.remove(photos.size() - 1);
			// 将数据放到bundle里传给相册预览
			Bundle bundle = new Bundle();
			bundle.putSerializable("photos", (Serializable) photos);
			CommonUtils.launchActivity(this, PhotoPreviewActivity.class, bundle);

		}
		NBSEventTraceEngine.onItemClickExit();
	}

	// 调用手机照片处理相应业务
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results leave the selection unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1001:// 系统相册返回结果
					List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
							.getSerializable("photos");
					// The picker returns the whole new selection, so it replaces the list and the
					// placeholder is appended again at the end.
					selected.clear();
					adapter.notifyDataSetChanged();
					selected.addAll(photos);
					PhotoModel photoModel = new PhotoModel();
					photoModel.setOriginalPath("default");
					selected.add(photoModel);
					adapter.notifyDataSetChanged();
					break;
				case 10002:

					if (Util.cameraFile != null && Util.cameraFile.exists()) {
						str_choosed_img = Util.cameraFile.getAbsolutePath();
						PhotoModel item = new PhotoModel();
						item.setChecked(true);
						item.setOriginalPath(str_choosed_img);

						// The camera photo goes before the placeholder: remove it, add the photo,
						// add a new placeholder; [p1, default] becomes [p1, p2, default].
						if (selected.size() > 0) {

							selected.remove(selected.size() - 1);
						}
						selected.add(item);
						PhotoModel defaultitem = new PhotoModel();
						defaultitem.setChecked(false);
						defaultitem.setOriginalPath("default");
						selected.add(defaultitem);

						adapter.notifyDataSetChanged();
						// 这句是将这个图片加到相册里面
						MediaScannerConnection.scanFile(UiUtils.getContext(),
								new String[]{str_choosed_img}, null, null);
					} else {
						Util.showToast(UiUtils.getContext(), "获取照片失败，请重试");
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		try {
			JSONObject jopath = NBSJSONObjectInstrumentation.init(message);
			// The reply is told apart by its path: one containing .mp3 is the recording, any other
			// is a photo that also has a thumbnail path.
			if (jopath.getString("path").indexOf(".mp3") >= 0) {
				record = jopath.getString("path");
			} else {
				// 累加图片缩略图和原图路径
				imgPath += jopath.getString("thumb_path") + ",";
				imagePath += jopath.getString("path") + ",";
			}

			// With a recording and one photo (size 2), the recording's reply finds uploadIndex 1
			// and sends the photo; the photo's reply finds 2 and posts the form.
			if (uploadIndex == selected.size()) {
				toUpload();
			} else {
				toUploadFile();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// The failed file is sent again on the next submit.
			if (mRecordFilePath.equals(picPath)) {
				RECORD = true;
			} else {
				uploadIndex--;
			}
			UiUtils.Toast("上传失败！");
			titlebar_right.setEnabled(true);
			UiUtils.gb_loadingDialog();
		}

	}

	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {

	}

	private void toUploadFile() {
		// Form field name the file is sent under, for recordings and photos alike.
		final String fileKey = "userfile";

		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
		Map<String, String> params = new HashMap<String, String>();

		String upUrl;
		// The recording, if any, goes before any photo.
		if (RECORD && mRecordFilePath.length() > 10) {
			// Cleared before sending so the next onUploadDone moves on to the photos instead of
			// resending it.
			RECORD = false;
			picPath = mRecordFilePath;
			upUrl = getResources().getString(R.string.assist_p) + "uploadHzRecord";
			uploadUtil.upload(picPath, fileKey, upUrl, params);
		} else {
			if (uploadIndex < selected.size()) {
				// The cursor is 1-based, so the item sent is at uploadIndex - 1.
				PhotoModel photo = selected.get(uploadIndex - 1);
				if (!photo.getOriginalPath().equals("default")) {
					picPath = UiUtils.geturi("file://" + photo.getOriginalPath(), UiUtils.getContext());
				}
				// Advanced before the upload, so onUploadDone sees the count of photos already
				// sent.
				uploadIndex++;
				upUrl = getResources().getString(R.string.assist) + "plate/uploadHzPhoto";
				uploadUtil.uploadFile(picPath, fileKey, upUrl, params);

			}
		}
	}

	private void toUpload() {
		String url = getResources().getString(R.string.assist_a) + "setAssistByNcName";
		RequestParams params = new RequestParams();
		params.addBodyParameter("typeId", BbTypeHolder.getType());
		// These are empty strings when there was no recording or photo, since the fields start as
		// "".
		params.addBodyParameter("record", record);
		params.addBodyParameter("deadline", "");
		params.addBodyParameter("userName", PrefUtils.getString(UiUtils.getContext(), "realName", ""));
		params.addBodyParameter("content", Content);
		params.addBodyParameter("photo", imagePath);
		params.addBodyParameter("photo_thu", imgPath);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("nickName", PrefUtils.getString(UiUtils.getContext(), "nickName", ""));
		params.addBodyParameter("communityId", "5");
		params.addBodyParameter("title", title);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject obj = NBSJSONObjectInstrumentation.init(result);
					// Only a true status awards points and closes the screen; any other answer says
					// the post failed. In every case submit is enabled and the loading dialog closed.
					if (obj.getBoolean("status")) {
						UiUtils.Toast("提交成功！");
						Hzjifen();
					} else {
						UiUtils.Toast("提交失败！");
					}
				} catch (JSONException e) {
					UiUtils.Toast("提交失败！");
					e.printStackTrace();
				}
				titlebar_right.setEnabled(true);
				UiUtils.gb_loadingDialog();
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// On a network failure the library's message is shown and submit enabled again;
				// uploaded file paths stay for the next try.
				UiUtils.Toast(s);
				titlebar_right.setEnabled(true);
				UiUtils.gb_loadingDialog();
				e.printStackTrace();
			}
		});
	}
/**
 * Only the success branch of toUpload reaches this: it calls the points endpoint for this user,
 * then returns result 1002 to the caller and closes the screen.
 */
public void  Hzjifen(){
	String integral=getResources().getString(R.string.handySerHOST)+"integral/changeIntegral/3/"+userId;
	UiUtils.jifen(integral,httpUtils,UiUtils.getContext());
	setResult(1002);
	finish();
	}
}

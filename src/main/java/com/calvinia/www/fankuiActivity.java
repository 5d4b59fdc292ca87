/*
 * Collects a feedback text of at most 1500 characters plus optional photos, and sends it. The
 * photo grid is backed by selected, whose last entry is always a placeholder with path "default"
 * that acts as the add tile. On submit the photos are uploaded one at a time through UploadUtil,
 * and each reply appends its thumbnail and full paths to imgPath and imagePath. Once every photo
 * is done, toUpload posts the user id, the text and the thumbnail list. uploadIndex is shared by
 * TiJiao, toUploadFile and onUploadDone, and it drives this chain.
 */
package com.calvinia.www;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.TypeInfo;
import com.calvinia.www.scene.selectimg.GdAdapter;
import com.calvinia.www.scene.selectimg.Util;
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

public class fankuiActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {

	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	private EditText Qzcontent;// 评论内容
	private GridView gd;
	private List<TypeInfo> datas;
	private Button fankui;

	private String Content;

	private Dialog loadingDialog;

	private GdAdapter adapter;
	private ArrayList<PhotoModel> selected;	
	
	
	/**
	 * Starts at 1 and counts one past the photo being uploaded. It equals selected.size() once
	 * every real photo is sent, because the placeholder takes the last slot.
	 */
	private int uploadIndex = 1;// 记录当前上传图片的索引
	private static String requestURL = "plate/uploadFbPhoto";// 上传图片接口
	private String picPath = null;
	/**
	 * Absolute path of the last camera photo, used to build its PhotoModel and to ask the media
	 * scanner to index it.
	 */
	private String str_choosed_img = "";// 用户选择的图片路径
	/**
	 * Updated on each text change; starts true because the empty box is within the limit.
	 */
	private boolean canSubmit = true;
	private String imgPath = "";//小图路径
	private String imagePath = "";//大图路径
	
	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {

			@Override
			protected LoadingPage.LoadResult load() {
				return fankuiActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return fankuiActivity.this.createSuccessView();
			}

		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	protected View createSuccessView() {

		View view = UiUtils.inflate(R.layout.activity_writefankui);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.w_wtfk));
		fankui = (Button) view.findViewById(R.id.submit);
		Qzcontent = (EditText) view.findViewById(R.id.writefankui_content);
		
		Qzcontent.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,

					int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,

					int count) {

				// This uses the full length: 1500 characters give 0, which is allowed; 1501 give -1
				// and block submission.
				int remaining = 1500 - s.length();
				if (remaining >= 0) {
					canSubmit = true;
				} else {
					canSubmit = false;
				}
			}
		});
		gd = (GridView) view.findViewById(R.id.gd);
		selected = new ArrayList<PhotoModel>();
		PhotoModel photoModel = new PhotoModel();
		photoModel.setOriginalPath("default");
		selected.add(photoModel);
		adapter = new GdAdapter(UiUtils.getContext(), selected);
		gd.setAdapter(adapter);

		titlebar_left.setOnClickListener(this);
		fankui.setOnClickListener(this);
		gd.setOnItemClickListener(this);

		return view;
	}

	protected LoadingPage.LoadResult load() {

		return LoadingPage.LoadResult.success;
	}

	private void TiJiao() {
	
		// Content is not trimmed, so text of only spaces passes this check.
		if (Content.isEmpty()) {
			UiUtils.Toast("请输入內容");
		} else {
			if (!canSubmit) {
				UiUtils.Toast("內容超出上线");
			} else {
				loadingDialog = UiUtils.creatLoadingDialog(this);
				loadingDialog.show();
				// With no photos chosen, selected holds only the placeholder, so its size is 1 and
				// the form is posted straight away.
				if (uploadIndex == selected.size()) {
					toUpload();// 表单提交
				} else {
					toUploadFile();// 上传文件
				}
			}
		}

	}


	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.titlebar_left:
			this.finish();
			break;
		case R.id.submit:
			Content = Qzcontent.getText().toString();
			TiJiao();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NBSEventTraceEngine.onItemClickEnter(view, position, this);
		super.onItemClick(parent, view, position, id);
		// The last cell is always the placeholder add tile; any other cell opens a preview of the
		// real photos.
		if (position == selected.size() - 1) {
			// 表明该仅是添加图片
			UiUtils.showChooseIMG_WAYDialog(selected, 4, this);
		} else {
			// 去预览图片
			List<PhotoModel> lists = new ArrayList<PhotoModel>();
			lists.addAll(selected);
			lists.remove(lists.size() - 1);// 移除最后一张默认图片
			Bundle bundle = new Bundle();
			bundle.putSerializable("photos", (Serializable) lists);
			CommonUtils.launchActivity(this, PhotoPreviewActivity.class, bundle);
		}
		NBSEventTraceEngine.onItemClickExit();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		default:
			return false;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			/*
			 * 相册处理逻辑
			 */
			case 1001:
				// The picker returns the whole selection, so the list is rebuilt from it and a new
				// placeholder is appended, rather than merged with the old entries.
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
				selected.clear();
				adapter.notifyDataSetChanged();
				
				selected.addAll(photos);
				PhotoModel addModel = new PhotoModel();
				addModel.setOriginalPath("default");
				selected.add(addModel);
				
				adapter.notifyDataSetChanged();
				break;
			case 10002:
				// The camera writes into Util.cameraFile; if that file is missing, nothing is
				// added and a toast asks the user to retry.
				if (Util.cameraFile != null && Util.cameraFile.exists()) {
					str_choosed_img = Util.cameraFile.getAbsolutePath();
					PhotoModel cameraPhotoModel = new PhotoModel();
					cameraPhotoModel.setChecked(true);
					cameraPhotoModel.setOriginalPath(str_choosed_img);
					// The placeholder is removed first and added back after the new photo, which
					// keeps it last.
					if (selected.size()>0) {
						selected.remove(selected.size()-1);
					}
					selected.add(cameraPhotoModel);			
					PhotoModel addModel1 = new PhotoModel();
					addModel1.setChecked(false);
					addModel1.setOriginalPath("default");
					selected.add(addModel1);
					
					adapter.notifyDataSetChanged();
					// 通知媒体库扫描新拍的照片
					MediaScannerConnection.scanFile(UiUtils.getContext(),
							new String[] { str_choosed_img }, null, null);

				} else {
					Util.showToast(UiUtils.getContext(), "获取照片失败，请重试");
				}
				break;

			}
		}
	}

	/*** 上传图片监听 **/
	@Override
	public void onUploadDone(int responseCode, String msg) {
		try {
			JSONObject jopath = NBSJSONObjectInstrumentation.init(msg);
			// Both keys must be in the reply, or getString throws into the catch. Each path is
			// stored with a trailing comma, so two uploads with thumbnails a and b give imgPath
			// "a,b,".
			String thumbs = jopath.getString("thumb_path");
			String pathImg = thumbs + ",";
			String paths = jopath.getString("path");
			String pathImage = paths + ",";
			imgPath = imgPath + pathImg;
			imagePath = imagePath + pathImage;
			// uploadIndex was already advanced in toUploadFile, so this compares the count after
			// the photo just sent.
			if (uploadIndex ==  selected.size()) {
				toUpload();
			}else {
				toUploadFile();
			}
		} catch (Exception e) {
			// If the upload fails or its reply fails to parse, the chain ends here: the form is not
			// posted, and the failed photo is sent again on the next submit.
			e.printStackTrace();
			uploadIndex--;
			UiUtils.Toast("上传失败！");
			loadingDialog.dismiss();
		}
	}
	
	@Override
	public void onUploadProcess(int uploadSize) {
		
	}

	@Override
	public void initUpload(int fileSize) {
		
	}
	
	/*** 上传文件 **/
	private void toUploadFile() {
		if (uploadIndex <  selected.size()) {
			// Here uploadIndex - 1 is always below selected.size() - 1, so the placeholder is
			// never picked and picPath always gets a fresh value.
			PhotoModel info = selected.get(uploadIndex - 1);
			if (!info.getOriginalPath().equals("default")) {
				picPath = UiUtils.geturi("file://" + info.getOriginalPath(),UiUtils.getContext());
			}
			// The index is advanced before the upload starts, which is why the failure path in
			// onUploadDone steps it back by one. With two photos the size is 3: index 1 sends
			// photo 0 and becomes 2, the reply sends photo 1 and makes it 3, and the next reply
			// finds 3 equal to the size and posts the form.
			uploadIndex++;
			String fileKey = "userfile";
			UploadUtil uploadUtil = UploadUtil.getInstance();
			// This activity is set as the listener before each upload, so the upload's result
			// comes back through onUploadDone.
			uploadUtil.setOnUploadProcessListener(this); // 设置监听器
			Map<String, String> paramsPhoto = new HashMap<String, String>();
			// The upload endpoint is requestURL appended to the handySerHOST string resource.
			String upUrl = getResources().getString(R.string.handySerHOST)
					+ requestURL;
			uploadUtil.uploadFile(picPath, fileKey, upUrl, paramsPhoto);
		}

	}

	/**
	 * Runs once uploadIndex equals selected.size(). Nothing resets the index, so a repeat submit
	 * after a failed post comes straight here with the paths already collected.
	 */
	private void toUpload() {
		String url = getResources().getString(R.string.handySerHOST)
		+ "API/setFeedback";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("content", Content);
		// The path field carries the comma-joined thumbnail list built up in imgPath.
		params.addBodyParameter("path", imgPath);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					// The loading dialog is dismissed in both callbacks. When the status is false or
					// the reply fails to parse, the post is said to have failed.
					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.Toast(msg);
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						error.printStackTrace();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						try {
							JSONObject jotype = NBSJSONObjectInstrumentation.init(jsonString);
							boolean status = jotype.getBoolean("status");
							if (status) {
								UiUtils.Toast("提交成功！");
								fankuiActivity.this.finish();
							} else {
								UiUtils.Toast("提交失败！");
							}
						} catch (JSONException e) {
							UiUtils.Toast("提交失败！");
							e.printStackTrace();
						}
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
				});
	}


	
}

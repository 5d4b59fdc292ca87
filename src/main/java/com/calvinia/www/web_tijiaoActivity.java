/*
 * Collects a contact form (name, phone, email, address, note) and a grid of photos, then submits
 * them to a server. On submit the fields are checked in order, and each chosen photo is uploaded
 * in turn through UploadUtil. The activity is the upload listener, so onUploadDone gathers the
 * paths the server returns and starts the next upload or, after the last one, posts the form with
 * those paths. The shared cursor uploadIndex and the list selected drive this chain. Every place
 * that fills selected ends it with a "default" placeholder item, which the grid shows as its
 * add-photo cell.
 */
package com.calvinia.www;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.TypeInfo;
import com.calvinia.www.protocol.BbangTypeProtocol;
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
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides handling clicks and grid taps, it receives upload results through
 * UploadUtil.OnUploadProcessListener, and onUploadDone is what moves the upload chain forward.
 */
public class web_tijiaoActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {
	private LinearLayout titlebar_left;
	private EditText xingming, shouji, youxiang, dizhi, beizhu;
	private String xingmingString, shoujiString, youxiangStirng, dizhiString, beizhuString;
	private TextView titlebar_title, tv_fb;
	private LinearLayout tijiao;
	private GridView gd;

	// 选择的图片的List
	private ArrayList<PhotoModel> selected;
	/**
	 * A 1-based cursor into selected. When it equals selected.size(), every real photo has been
	 * handed to the uploader.
	 */
	private int uploadIndex = 1;
	private List<TypeInfo> datas;
	private Bundle bundle;
	private Intent intent;
	/**
	 * Read from the launch extras. typeId goes into the form post, while name and weburl are
	 * passed on to WebActivity after a successful submit.
	 */
	private String typeId, name, weburl;
	// 自定义gd
	private GdAdapter adapter;
	private Dialog loadingDialog;
	/**
	 * Set only for non-placeholder items, so otherwise it keeps the path from the previous upload.
	 */
	private String picPath = null;


	private String str_choosed_img = "";// 拍照得到的图片路径

	private String imgPath = "";// 用来存放服务器返回值

	private String imagePath = "";// 用来存放原url

	@Override
	protected void initView() {
		// 界面加载

		LoadingPage loadingPage = new LoadingPage(this) {

			@Override
			protected LoadingPage.LoadResult load() {
				return web_tijiaoActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return web_tijiaoActivity.this.createSuccessView();
			}
		};

		loadingPage.show();
		setContentView(loadingPage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so these fields are already set when the base
		// class setup runs.
		intent = getIntent();
		bundle = intent.getExtras();
		typeId = bundle.getString("typeId");
		name = bundle.getString("name");
		weburl=bundle.getString("url");
		super.onCreate(savedInstanceState);
	}

	protected View createSuccessView() {

		View view = UiUtils.inflate(R.layout.activity_tijiao);

		xingming = (EditText) view.findViewById(R.id.xingming);
		shouji = (EditText) view.findViewById(R.id.shouji);
		youxiang = (EditText) view.findViewById(R.id.youxiang);
		dizhi = (EditText) view.findViewById(R.id.dizhi);
		beizhu = (EditText) view.findViewById(R.id.beizhu);

		tv_fb = (TextView) view.findViewById(R.id.tv_fb);

		tijiao = (LinearLayout) view.findViewById(R.id.titlebar_right);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		tijiao.setVisibility(View.VISIBLE);
		tv_fb.setText(UiUtils.getContext().getString(R.string.submit));

		gd = (GridView) view.findViewById(R.id.gd);

		// The list starts with only the placeholder, so a fresh form has size 1 and submits with
		// no uploads.
		selected = new ArrayList<PhotoModel>();
		PhotoModel model = new PhotoModel();
		model.setOriginalPath("default");
		selected.add(model);
		adapter = new GdAdapter(UiUtils.getContext(), selected);
		gd.setAdapter(adapter);

		titlebar_left.setOnClickListener(this);
		tijiao.setOnClickListener(this);
		gd.setOnItemClickListener(this);
		return view;
	}

	protected LoadingPage.LoadResult load() {
		// 数据获取

		datas = new BbangTypeProtocol().load(0, 0, "");
		// The fetched type list is handed to checkData, whose result picks the page state that
		// LoadingPage shows.
		return checkData(datas);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:

			// Checks stop at the first failure, which shows a toast and returns before the loading
			// dialog opens. The note field is never required.
			xingmingString = xingming.getText().toString();
			shoujiString = shouji.getText().toString();
			youxiangStirng = youxiang.getText().toString();
			dizhiString = dizhi.getText().toString();
			beizhuString = beizhu.getText().toString();
			if (xingmingString.isEmpty()) {
				UiUtils.Toast("请输入姓名！");
				return;
			}
			if (shoujiString.isEmpty()) {
				UiUtils.Toast("请输入手机号！");
				return;
			}
			// The phone number must be exactly 11 digits: "1380013800" (10 digits) is rejected.
			Pattern tel = Pattern.compile("^\\d{11}$");
			Matcher telMatcher = tel.matcher(shoujiString);
			if (!telMatcher.matches()) {
				UiUtils.Toast("请输入正确的手机号！");
				return;
			}

			if (youxiangStirng.isEmpty()) {
				UiUtils.Toast("请输入邮箱号!");
				return;
			}
			Pattern Email = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
			Matcher em = Email.matcher(youxiangStirng);
			if (!em.matches()) {
				UiUtils.Toast("请输入正确的邮箱号!");
				return;
			}

			if (dizhiString.isEmpty()) {
				UiUtils.Toast("请输入地址！");
				return;
			}
			// This dialog is closed by gb_loadingDialog in the failure branch of onUploadDone or
			// in either callback of toUpload.
			UiUtils.kq_loadingDialog(this);

			// Example: two photos give size 3. With uploadIndex at 1 the first upload starts. With no
			// photos, size is 1, so the form is posted at once with empty paths.
			if (uploadIndex == selected.size()) {
				toUpload();
			} else {
				toUploadFile();
			}

			break;

		}
	}

	/*
	 * GridView中的事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);

		// The last cell is always the placeholder, so tapping it opens the image-source chooser
		// with the current list.
		if (position == selected.size() - 1) {
			UiUtils.showChooseIMG_WAYDialog(selected, 4, this);
		} else {
			// 以下是查看大图
			List<PhotoModel> photos = new ArrayList<PhotoModel>();
			photos.addAll(selected);
			// The copy drops the trailing placeholder so the preview gets only real photos.
			photos.remove(photos.size() - 1);
			Bundle bundle = new Bundle();
			bundle.putSerializable("photos", (Serializable) photos);
			CommonUtils.launchActivity(this, PhotoPreviewActivity.class, bundle);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 这里获取返回的图片列表
		if (resultCode == RESULT_OK) {
			// Result 1001 replaces the whole list with the returned photos. Result 10002 appends
			// the one camera photo. Both put the placeholder back at the end.
			switch (requestCode) {
			// 从相册返回的数据
			case 1001:
				@SuppressWarnings("unchecked")
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
				selected.clear();
				adapter.notifyDataSetChanged();
				// 通过获取到的图片地址重新给上面的地址赋值并遍历加载
				selected.addAll(photos);
				// 此处添加了--------------一个图片源地址
				PhotoModel placeholder = new PhotoModel();
				placeholder.setOriginalPath("default");
				selected.add(placeholder);
				adapter.notifyDataSetChanged();

				break;

			// 拍照返回的数据
			case 10002:
				if (Util.cameraFile != null && Util.cameraFile.exists()) {
					// 相机拍照后的实例对象

					str_choosed_img = Util.cameraFile.getAbsolutePath();
					PhotoModel model = new PhotoModel();
					model.setChecked(true);
					model.setOriginalPath(str_choosed_img);
					// Example: [a, default] becomes [a] here, then [a, photo, default] after the
					// two adds below.
					if (selected.size() > 0) {
						selected.remove(selected.size() - 1);// 替换最后一个默认的addpic图片

					}

					// 此处添加了---------------拍摄照片路径
					selected.add(model);

					PhotoModel defaultItem = new PhotoModel();
					defaultItem.setChecked(false);
					defaultItem.setOriginalPath("default");
					selected.add(defaultItem);

					adapter.notifyDataSetChanged();
					// 通知系统更新图库
					MediaScannerConnection.scanFile(UiUtils.getContext(), new String[] { str_choosed_img }, null,
							null);
				} else {
					Util.showToast(UiUtils.getContext(), "获取照片失败，请重试");
				}
				break;

			}
		}
	}

	/**
	 * Progress and size callbacks are left empty, so no upload progress is shown.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {

	}

	@Override
	public void initUpload(int fileSize) {

	}

	@Override
	public void onUploadDone(int responseCode, String msg) {
		try {
			// The reply must be JSON with "thumb_path" and "path". A reply that is not JSON, or
			// that lacks either key, goes to the catch.
			JSONObject jopath = new JSONObject(msg);
			String pathImg = jopath.getString("thumb_path") + ",";
			String pathImage = jopath.getString("path") + ",";
			// Each upload appends a trailing comma, so two photos give "t1,t2," and "p1,p2,".
			imgPath = imgPath + pathImg;
			imagePath = imagePath + pathImage;
			// This repeats the check in onClick, so each finished upload either starts the next
			// file or posts the form.
			if (uploadIndex == selected.size()) {
				toUpload();
			} else {
				toUploadFile();
			}
		} catch (Exception e) {
			// This photo was not kept: step back so that the next 提交 sends it again.
			uploadIndex--;
			UiUtils.gb_loadingDialog();
			UiUtils.Toast("提交失败！");
			e.printStackTrace();
		}

	}

	private void toUploadFile() {
		// uploadIndex - 1 never reaches the trailing placeholder, because uploadIndex stays below
		// selected.size() here.
		if (uploadIndex < selected.size()) {
			PhotoModel itempic = selected.get(uploadIndex - 1);
			if (!itempic.getOriginalPath().equals("default")) {
				picPath = UiUtils.geturi("file://" + itempic.getOriginalPath(), UiUtils.getContext());
			}
			// The cursor is advanced before the upload starts, so onUploadDone sees the updated
			// count. Example: with two photos, uploadIndex goes 1→2→3 and the form is posted at 3.
			uploadIndex++;// 按照默认的是下次加1
			String fileKey = "userfile";
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态

			Map<String, String> paramsPhoto = new HashMap<String, String>();

			String upUrl = getResources().getString(R.string.gjdmysq) + "uploadPhoto";
			// 调用uploadFile方法进行上传操作
			uploadUtil.uploadFile(picPath, fileKey, upUrl, paramsPhoto);

		}

	}

	private void toUpload() {
		// The fields are read again because this is reached from onUploadDone as well as from
		// onClick.
		xingmingString = xingming.getText().toString();
		shoujiString = shouji.getText().toString();
		youxiangStirng = youxiang.getText().toString();
		dizhiString = dizhi.getText().toString();
		beizhuString = beizhu.getText().toString();
		String url = getResources().getString(R.string.gjdmysq_index);
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("typeId", typeId);
		// Both are comma-separated lists built by onUploadDone, and both are empty when no photo
		// was chosen.
		params.addBodyParameter("path", imagePath);
		params.addBodyParameter("path_thu", imgPath);
		params.addBodyParameter("name", xingmingString);
		params.addBodyParameter("email", youxiangStirng);
		params.addBodyParameter("tel", shoujiString);
		params.addBodyParameter("address", dizhiString);
		params.addBodyParameter("extra", beizhuString);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject jo = new JSONObject(result);
					// A false status shows no message. The handler only closes the dialog and the
					// user stays on the form.
					boolean status = jo.getBoolean("status");
					if (status) {
						UiUtils.Toast("提交成功！");
						// 跳转到网页界面
						Intent intent=new Intent(UiUtils.getContext(),WebActivity.class);
						// The launch bundle is reused, so WebActivity also receives the original
						// extras such as typeId, with name and url written back in.
						bundle.putString("name",name);
						bundle.putString("url", weburl);
						intent.putExtras(bundle);
						UiUtils.startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs for a true status, a false status and a JSON error alike, so the
				// dialog always closes.
				UiUtils.gb_loadingDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The library's failure message is shown to the user as it is.
				UiUtils.Toast(msg);
				UiUtils.gb_loadingDialog();
				error.printStackTrace();
			}

		});
	}

}

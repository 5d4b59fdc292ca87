/*
 * Lets the user write a reply of up to 200 characters to a community post, attach photos from the
 * gallery or camera, and send it. The selected list is kept ending with a placeholder item whose
 * original path is "default", which the grid shows as its add-photo cell. On submit the real
 * photos are uploaded one at a time, and each onUploadDone appends the returned paths and starts
 * the next upload until TiJiao posts the text with those paths. A successful post then calls
 * jifen, which sets result 2004 and finishes, and a push notice is requested when htUserId names a
 * user.
 */
package com.calvinia.www;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区——社区回复
 */
public class QzCommentActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {

	private EditText content;
	private Button fankui;
	private TextView num;
	private GridView gd;
	private ArrayList<PhotoModel>  selected;
	private GdAdapter adapter;
	/**
	 * uploadIndex is the 1-based number of the next photo to upload, and uploadIndex ==
	 * selected.size() means every real photo is sent. With two photos plus the placeholder the
	 * size is 3, uploads run at uploadIndex=1 and 2, and uploadIndex=3 triggers the submission.
	 */
	private int uploadIndex=1;
	/**
	 * URI string of the photo being uploaded, built from its original path in toUploadFile.
	 */
	private String picPath = null;
	/**
	 * Absolute path of the last camera photo, also handed to the media scanner.
	 */
	private String str_choosed_img = "";
	/**
	 * False while the text is over 200 characters; onClick refuses to submit then.
	 */
	private Boolean FB = true;
	/**
	 * Comma-joined thumbnail paths from the upload responses, each with a trailing comma, so two
	 * uploads give "t1,t2,".
	 */
	private String imgPath = "";
	/**
	 * Comma-joined full-size paths, built the same way as imgPath and sent as "path".
	 */
	private String imagePath = "";
	private String Content;
	/**
	 * Reply text read at submit time and sent by TiJiao as followCardContent.
	 */
	private String HtContent;
	
	/**
	 * Post id from the extras, sent with the reply and used as noticeId in HtTongzhi.
	 */
	private String sendCardId;
	private String frange;
	private Bundle bundle;
	private Intent intent;
	/**
	 * Created on each submit and dismissed on upload failure or when the post request ends.
	 */
	private Dialog loadingDialog;
	private String htUserId;//被回复人的Id
	
	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	
	@Override
	protected void initView() {
		// The LoadingPage's load and success view both delegate to this activity's methods.
		LoadingPage lp = new LoadingPage(this) {
			@Override
			protected LoadResult load() {
				
				return QzCommentActivity.this.load();
			}
			@Override
			public View createSuccessView() {
				return QzCommentActivity.this.createSuccessView();
			}
		};

		lp.show();
		setContentView(lp);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so these fields are already set when the base
		// setup runs.
		intent = getIntent();

		bundle = intent.getExtras();
		
		sendCardId = bundle.getString("sendCardId");
		frange = bundle.getString("frange");
		htUserId = bundle.getString("htUserId");
		super.onCreate(savedInstanceState);
	}
	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_comment_card);
		
		titlebar_left = (LinearLayout)view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView)view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.q_hfqq));
		
		content = (EditText) view.findViewById(R.id.comment_card_content);
		fankui = (Button) view.findViewById(R.id.card_submit);
		num = (TextView) view.findViewById(R.id.ft_num);
		//监听输入框
		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The remaining count uses the whole text: ten characters leave 200-10=190.
				int remaining = 200 - s.length();
				if (remaining >=0) {
					num.setText("还可以输入" + remaining + "个字符");
					FB = true;
				} else {
					num.setText("超出上线");
					FB = false;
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
		
		//image
		gd = (GridView)view.findViewById(R.id.gd);
		// The grid starts with only the placeholder, so the size is 1 and a submit with
		// uploadIndex 1 goes straight to TiJiao.
		selected = new ArrayList<PhotoModel>();
		PhotoModel photoModel = new PhotoModel();
		photoModel.setOriginalPath("default");
		selected.add(photoModel);
		adapter =new GdAdapter(UiUtils.getContext(), selected);
		gd.setAdapter(adapter);
		gd.setOnItemClickListener(this);
		
		titlebar_left.setOnClickListener(this);
		fankui.setOnClickListener(this);
		
		return view;
	}
	protected LoadingPage.LoadResult load() {
		
		// Nothing has to be fetched, so the success view is shown at once.
		return LoadingPage.LoadResult.success;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.card_submit:
			HtContent = content.getText().toString();
			
			// An empty reply stops here with a toast, even when photos are attached.
			if (HtContent.isEmpty()) {

				UiUtils.Toast("请输入內容");
				break;
			} 
			if (!FB) {
				UiUtils.Toast("內容超出上线");
				break;
			} 
			//满足以上条件后，上传图片并提交内容
			loadingDialog = UiUtils.creatLoadingDialog(this);
			loadingDialog.show();
			if(uploadIndex==selected.size()){
				TiJiao();
			}else{
				toUploadFile();
			}
			break;
		case R.id.titlebar_left:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);
		// The last cell is the placeholder and opens the chooser; any other cell opens the
		// preview.
		if(position==selected.size()-1){

			UiUtils.showChooseIMG_WAYDialog(selected,4,this);

		}else{

			// The preview gets a copy without the placeholder, so selected itself is left
			// unchanged.
			List<PhotoModel> lists = new ArrayList<PhotoModel>();//GridView页面预览图片
			lists.addAll(selected);
			lists.remove(lists.size()-1);
			Bundle b = new Bundle();
			b.putSerializable(
					"photos", (Serializable) lists);
			CommonUtils.launchActivity(this,
					PhotoPreviewActivity.class, b);
		}


	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code leaves the list as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			//获取选择的照片路径
			case 1001:
				// The picker returns the full new selection, so the list is rebuilt from it and a
				// fresh placeholder is appended last.
				@SuppressWarnings("unchecked")
				List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
				.getSerializable("photos");
				selected.clear();//通知适配器更新图片数据
				adapter.notifyDataSetChanged();
				//将选中的PhotModel中经过处理后的数据加到这个集合中
				selected.addAll(photos);
				PhotoModel placeholder = new PhotoModel();
				placeholder.setOriginalPath("default");
				selected.add(placeholder);
				adapter.notifyDataSetChanged();

				break;
			//拍照完成
			case 10002:
				// The photo takes the placeholder's slot and a new placeholder follows, so [a,
				// default] becomes [a, photo, default].
				if(Util.cameraFile !=null && Util.cameraFile.exists()){
					str_choosed_img = Util.cameraFile.getAbsolutePath();
					//更新数据
					PhotoModel photoModel = new PhotoModel();
					photoModel.setChecked(true);
					photoModel.setOriginalPath(str_choosed_img);
					if(selected.size()>0){
						selected.remove(selected.size()-1);
					}

					selected.add(photoModel);
					PhotoModel defaultItem = new PhotoModel();
					defaultItem.setChecked(false);
					defaultItem.setOriginalPath("default");
					selected.add(defaultItem);
					adapter.notifyDataSetChanged();

					//通知媒体库扫描该文件，使图集更新数据
					MediaScannerConnection.scanFile(UiUtils.getContext(), new String[]{str_choosed_img}, null, null);
				}
				else{
					Util.showToast(UiUtils.getContext(), "获取照片失败，请重试");
				}
				break;
			default:
				break;
			}

		}


	}

	
	/**
	 * 图片上传的代码
	 */
	@Override
	public void onUploadDone(int responseCode, String msg) {
		
		try {
			// The response must hold thumb_path and path; bad JSON or a missing key goes to the
			// catch branch.
			JSONObject jopath=new JSONObject(msg);
			imgPath += jopath.getString("thumb_path") + ",";
			imagePath += jopath.getString("path") + ",";
			// This is the same check as in onClick: submit once uploadIndex reaches the list size,
			// otherwise upload the next photo.
			if(uploadIndex==selected.size()){
				TiJiao();
			}else{
				toUploadFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// The failed photo is sent again on the next submit.
			uploadIndex--;
			UiUtils.Toast("上传失败！");
			loadingDialog.dismiss();
		}

	}

	/**
	 * With [a, b, default] and uploadIndex 1, a is sent and the index becomes 2; the next callback
	 * sends b and sets 3, and the one after that sees 3 == size and submits.
	 */
	private void toUploadFile() {

		// Here uploadIndex-1 is at most size-2, so the placeholder is never uploaded.
		if(uploadIndex<selected.size()){
			PhotoModel info = selected.get(uploadIndex-1);
			// The placeholder's "default" path is never turned into a URI.
			if(!info.getOriginalPath().equals("default")){
				picPath = UiUtils.geturi("file://" + info.getOriginalPath(), UiUtils.getContext());
			}
			// uploadIndex advances before the upload starts, so onUploadDone compares against the
			// count already sent.
			uploadIndex++;
		
			//上传文件
			String fileKey = "userfile";
			// One shared uploader is used, and the listener is set on each call so its callbacks
			// reach this activity.
			UploadUtil uploadUtil = UploadUtil.getInstance();;
			uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态


			// No extra form fields go with the file, only the file under the key "userfile".
			Map<String, String> paramsPhoto = new HashMap<String, String>();
			String upUrl =getResources().getString(R.string.LTindexHOST)+"uploadCmPhoto";
			uploadUtil.uploadFile( picPath,fileKey, upUrl,paramsPhoto);
		}
	}
	/**
	 * Upload progress is not shown; these callbacks are left empty.
	 */
	@Override
	public void onUploadProcess(int uploadSize) {
		
	}
	@Override
	public void initUpload(int fileSize) {
		
	}
	/**
	 * 提交的代码
	 */
	private void TiJiao() {
		// Posts the reply with a fixed communityId of "5" and empty userName and nickName, plus
		// userId from the base activity.
		String url = getResources().getString(R.string.LTindexHOST)+"sendFlCardByNcName";
		RequestParams params = new RequestParams();
		params.addBodyParameter("sendCardId", sendCardId);
		params.addBodyParameter("communityId", "5");
		params.addBodyParameter("userName", "");
		params.addBodyParameter("followCardContent", HtContent);
		params.addBodyParameter("userId",userId);
		params.addBodyParameter("nickName", "");
		params.addBodyParameter("path", imagePath);
		params.addBodyParameter("path_thu", imgPath);

		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject json = new JSONObject(result);
					// Only a true "status" counts as success; anything else shows the failure
					// toast.
					if(json.getBoolean("status")){
						UiUtils.Toast("提交成功！");
						jifen();
						// A notice is requested only when htUserId is non-null, not empty and not
						// "0".
						if(htUserId!=null&&!htUserId.equals("")&&!htUserId.equals("0")){
							HtTongzhi();
						}
					}else{
						UiUtils.Toast("提交失败！");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached after success, a false status or a JSON error, so the dialog closes in
				// each case.
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}


			}
			@Override
			public void onFailure(HttpException error, String msg) {
				UiUtils.Toast(msg);
				if(loadingDialog!=null && loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				error.printStackTrace();

			}
		});
	}
	
	//积分
	public void jifen(){
		// Requests points for this user through the "changeIntegral/4/" URL, then returns 2004,
		// which the post screen treats as a reason to reload.
		String url = getResources().getString(R.string.handySerHOST)+"integral/changeIntegral/4/" + userId;
		UiUtils.jifen(url, httpUtils,UiUtils.getContext());
		setResult(2004);
		finish();
	}
	
	//回帖通知
	public void HtTongzhi(){
		// The notice URL carries type hf_c, the replied-to user, the post id as noticeId and
		// frange.
		String url  = getResources().getString(R.string.util_api)+"pushNotice/?type=hf_c&communityId=0&userId="+htUserId+"&noticeId="+sendCardId+"&frange="+frange;
		UiUtils.Tz(url, httpUtils,UiUtils.getContext());
	}

}

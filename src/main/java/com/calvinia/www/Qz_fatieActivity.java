/*
 * Lets a user write a forum post with a title, a body of at most 1500 characters and attached
 * photos, then uploads the photos one at a time and submits the post. The photo grid is backed by
 * selected, whose last entry is a placeholder with original path "default". Tapping the
 * placeholder opens the image chooser, and tapping any other cell previews the real photos. On
 * submit, TiJiao validates the input, then toUploadFile and onUploadDone take turns: each turn
 * advances uploadIndex and appends the returned paths to imagePath and imgPath, until toUpload
 * sends the post with those lists.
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
 * Implements UploadUtil.OnUploadProcessListener so that each finished file upload calls back into
 * onUploadDone, which drives the upload chain forward.
 */
public class Qz_fatieActivity extends BaseActivity implements UploadUtil.OnUploadProcessListener {
    /**
     * One-based position of the next photo to send. Because the placeholder is last, uploadIndex
     * equals selected.size() once every real photo is done. With 2 photos, size is 3, and the
     * index goes 1, 2, 3. It is never reset, so after a failed attempt the next submit resumes
     * from where the chain stopped.
     */
    private int uploadIndex=1;
    private LinearLayout titlebar_left;
    private TextView titlebar_title;
    private Button fankui;
    private List<TypeInfo> datas;
    private String plateId;
    private GridView gd;
    /**
     * Chosen photos in display order, followed by one placeholder entry. onItemClick and
     * toUploadFile rely on the placeholder being the last element.
     */
    private ArrayList<PhotoModel> selected;
    private GdAdapter adapter;
    private String picPath=null;
    private String str_choosed_img = "";
    /**
     * Written by the body's TextWatcher: true while the body is within 1500 characters. TiJiao
     * refuses to submit while it is false.
     */
    private Boolean FB=true;
    private TextView num;
    private EditText Qztitle;
    private EditText Qzcontent;
    private String title;
    private String Content;
    private Dialog loadingDialog;
    /**
     * Comma-terminated thumbnail paths returned by the upload server, sent as path_thu. Full-size
     * paths go in imagePath, sent as path.
     */
    private String imgPath="";
    private String imagePath="";

    private Intent intent;
    private Bundle bundle;

    @Override
    protected void initView() {
        // The LoadingPage runs load() and, depending on its result, shows the view from
        // createSuccessView(). Both are delegated back to this activity.
        LoadingPage loadingPage = new LoadingPage(this) {

            @Override
            protected LoadingPage.LoadResult load() {
                return Qz_fatieActivity.this.load();
            }

            @Override
            public View createSuccessView() {
                return Qz_fatieActivity.this.createSuccessView();
            }
        };
        loadingPage.show();
        setContentView(loadingPage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launching intent must carry extras with "plateId". If getExtras() returns null, the
        // getString call throws before the screen is built. plateId is later sent with the post.
        intent=getIntent();
        bundle=intent.getExtras();
        plateId=bundle.getString("plateId");
        super.onCreate(savedInstanceState);
    }

    protected View createSuccessView() {
        View view = UiUtils.inflate(R.layout.activity_writetopic);
        titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
        titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
        titlebar_title.setText(this.getResources().getString(R.string.q_fbtz));
        fankui = (Button) view.findViewById(R.id.card_submit);
        Qztitle = (EditText) view.findViewById(R.id.writetopic_title);
        Qzcontent = (EditText) view.findViewById(R.id.writetopic_content);
        num= (TextView) view.findViewById(R.id.ft_num);
        Qzcontent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, a 1498-character body leaves 2 and keeps FB true. A 1501-character
                // body gives -1, which shows the over-limit text and blocks submitting.
                int remaining = 1500 - s.length();
                if (remaining >= 0) {
                    num.setText("还可以输入" + remaining + "个字符");
                    FB=true;
                } else {
                    num.setText("超出上线");
                    FB=false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        gd= (GridView) view.findViewById(R.id.gd);
        // Starts with only the placeholder, so the grid opens showing just the add-photo cell.
        selected = new ArrayList<PhotoModel>();
        PhotoModel photoModel=new PhotoModel();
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
        // The loaded data is passed to checkData, whose result decides which LoadingPage state is
        // shown.
        datas = new BbangTypeProtocol().load(0, 0, "");
        return checkData(datas);
    }

    /**
     * Checks the title, then the body, then the length flag, showing a toast for the first
     * failure. On success it opens a loading dialog that the upload or post callbacks later
     * dismiss.
     */
    private void TiJiao() {
        if (title.isEmpty()) {
            UiUtils.Toast("请输入标题");
        } else if (Content.isEmpty()) {
            UiUtils.Toast("请输入內容");
        } else if (!FB) {
            UiUtils.Toast("內容超出上线");
        } else {
            loadingDialog = UiUtils.creatLoadingDialog(this);
            loadingDialog.show();
            // With no photos, selected holds only the placeholder, so size 1 equals the starting
            // index 1 and the post is sent directly. Otherwise the photo uploads run first.
            if (uploadIndex == selected.size()) {
                toUpload();
            } else {
                toUploadFile();
            }
        }
    }
    @Override
    public void onClick(View v) {
        // The enter and exit trace calls wrap the whole handler, so the exit call must stay after
        // the switch.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()){
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.card_submit:
                // Title and body are read at each submit, so edits made after a failed attempt are
                // used on the retry.
                title = Qztitle.getText().toString();
                Content = Qzcontent.getText().toString();
                TiJiao();
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSEventTraceEngine.onItemClickEnter(view, position, this);
        super.onItemClick(parent, view, position, id);
        // The last cell is always the placeholder, so that position opens the chooser with the
        // current selection.
        if (position == (selected.size() - 1)) {
            UiUtils.showChooseIMG_WAYDialog(selected, 4, this);
        } else {
            // The preview gets a copy without the placeholder, so it sees only real photos and
            // selected is left unchanged.
            List<PhotoModel> lists = new ArrayList<>();
            lists.addAll(selected);
            lists.remove(lists.size() - 1);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", (Serializable) lists);
            CommonUtils.launchActivity(Qz_fatieActivity.this, PhotoPreviewActivity.class, bundle);
        }
        NBSEventTraceEngine.onItemClickExit();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // Result from the chooser: the returned list replaces the whole selection, and
                    // a fresh placeholder is appended to keep it last.
                    List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                    selected.clear();
                    adapter.notifyDataSetChanged();
                    selected.addAll(photos);
                    PhotoModel placeholder = new PhotoModel();
                    placeholder.setOriginalPath("default");
                    selected.add(placeholder);
                    adapter.notifyDataSetChanged();
                    break;
                //获取拍摄的照片
                case 10002:
                    // Camera result: the captured file is used only if it exists.
                    if (Util.cameraFile != null && Util.cameraFile.exists()) {
                        str_choosed_img = Util.cameraFile.getAbsolutePath();
                        PhotoModel photoModel = new PhotoModel();
                        photoModel.setChecked(true);
                        photoModel.setOriginalPath(str_choosed_img);
                        // Drops the placeholder so the new photo takes its slot, then a new
                        // placeholder is re-added after it.
                        if (selected.size() > 0) {
                            selected.remove(selected.size() - 1);
                        }
                        selected.add(photoModel);
                        PhotoModel defaultItem = new PhotoModel();
                        defaultItem.setChecked(false);
                        defaultItem.setOriginalPath("default");
                        selected.add(defaultItem);
                        adapter.notifyDataSetChanged();
                        // Registers the new image with the media store so it appears in the device
                        // gallery.
                        MediaScannerConnection.scanFile(UiUtils.getContext(), new String[]{str_choosed_img}, null, null);
                    } else {
                        Util.showToast(UiUtils.getContext(), "获取照片失败，请重试");
                    }
                    break;
            }
        }
    }
    @Override
    public void onUploadDone(int responseCode, String message) {
        try {
            // The server reply must be JSON with thumb_path and path. A missing key or bad JSON
            // falls into the catch below, which stops the chain and closes the dialog.
            JSONObject jopath=NBSJSONObjectInstrumentation.init(message);
            // Each upload appends with a trailing comma, so after two photos the list reads like
            // "t1,t2,".
            imgPath+=jopath.getString("thumb_path")+",";
            imagePath+=jopath.getString("path")+",";
            // Same test as in TiJiao: once the index reaches the placeholder's position, every
            // photo is uploaded and the post is sent.
            if (uploadIndex == selected.size()) {
                toUpload();
            } else {
                toUploadFile();
            }
        }catch (Exception e){
            e.printStackTrace();
            // The failed photo is sent again on the next submit.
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
    private void toUploadFile() {
        // This guard keeps uploadIndex - 1 at most size - 2, so the placeholder itself is never
        // uploaded.
        if (uploadIndex < selected.size()) {
            // The photo to send is at zero-based position uploadIndex - 1. For example, index 1
            // sends the first photo.
            PhotoModel info = selected.get(uploadIndex - 1);
            if(!info.getOriginalPath().equals("default")){
                picPath = UiUtils.geturi("file://" + info.getOriginalPath(), UiUtils.getContext());
            }
            // The index advances before the upload starts, so by the time onUploadDone runs it
            // already points past the photo just sent.
            uploadIndex++;
            String fileKey = "userfile";
            UploadUtil uploadUtil = UploadUtil.getInstance();
            // The listener is set again on the shared UploadUtil instance before every upload, so
            // the callback reaches this activity.
            uploadUtil.setOnUploadProcessListener(this);
            Map<String, String> paramsPhoto = new HashMap<>();
            String upUrl = getResources().getString(R.string.LTindexHOST) + "uploadTpPhoto";
            uploadUtil.uploadFile(picPath, fileKey, upUrl, paramsPhoto);
        }
    }

    private void toUpload(){
        // Posts the finished topic. userId and httpUtils are inherited, not set in this class.
        String url=getResources().getString(R.string.LTindexHOST)+"sendCardByNcName";
        RequestParams params=new RequestParams();
        params.addBodyParameter("plateId",plateId);
        params.addBodyParameter("userName","");
        params.addBodyParameter("communityId","5");
        params.addBodyParameter("cardContent",Content);
        params.addBodyParameter("title",title);
        params.addBodyParameter("path",imagePath);
        // Both path lists are empty strings when no photos were attached.
        params.addBodyParameter("path_thu",imgPath);
        params.addBodyParameter("userId",userId);
        params.addBodyParameter("nickName","");
        httpUtils.send(HttpRequest.HttpMethod.POST,
                url,params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jo=NBSJSONObjectInstrumentation.init(result);
                            // Only a true "status" counts as success. In that case jifen sets the
                            // result and closes the screen.
                            boolean status=jo.getBoolean("status");
                            if(status){
                                UiUtils.Toast("提交成功！");
                                jifen();
                            }else{
                                UiUtils.Toast("提交失败！");
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        // The dialog is closed whether the status was true or false, and even if
                        // parsing failed.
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
                }
        );
    }
    public void jifen(){
        // Reports the post to the integral endpoint for this user, then returns result 2002 to the
        // caller and finishes.
        String url= getResources().getString(R.string.handySerHOST) + "integral/changeIntegral/3/" + userId;
        UiUtils.jifen(url,httpUtils, UiUtils.getContext());
        setResult(2002);
        Qz_fatieActivity.this.finish();
    }
}

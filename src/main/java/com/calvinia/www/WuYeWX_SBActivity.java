/*
 * Lets the user file a new repair request by choosing a scope and a repair type, typing a
 * description and submitting it. load builds the fixed two-entry scope list and fetches the repair
 * types through WY_WXSBTypeProtocol. createSuccessView then hands each list to its own TypeHolder
 * inside the layout. Submitting posts the chosen type id, scope id and text to Repair/add. On
 * success it deletes the cached finished0 and unfinished0 files, then closes the screen.
 */
package com.calvinia.www;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.TypeInfo;
import com.calvinia.www.holder.TypeHolder;
import com.calvinia.www.protocol.WY_WXSBTypeProtocol;
import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WuYeWX_SBActivity extends BaseActivity {

	private EditText content;
	private Dialog loadingDialog;
	private FrameLayout is_public;
	private FrameLayout repair_type;
	private List<TypeInfo> datas;
	private Button repair_submit;
	/**
	 * SBTypeHolder holds the repair-type choice and publicTypeHolder holds the scope choice.
	 * TiJiao reads each one's current selection with getType.
	 */
	private TypeHolder SBTypeHolder;
	private String[] arr_name;
	private String[] arr_id;
	private ArrayList<TypeInfo> PublicTypeProtocols;
	private TypeHolder publicTypeHolder;
	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	/**
	 * Set on submit and read by TiJiao, which only runs when the text is not empty.
	 */
	private String contentString;
	
	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {

			@Override
			protected LoadResult load() {
				return WuYeWX_SBActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return WuYeWX_SBActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	/**
	 * Both holders depend on load having run first, because setData receives the lists load
	 * filled. Each holder's leibie view is hidden before the holder is added to its frame.
	 */
	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_wuye_wx_sb);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.wy_wx_sb));
		content = (EditText) view.findViewById(R.id.content);
		repair_submit = (Button) view.findViewById(R.id.repair_submit);
		is_public = (FrameLayout) view.findViewById(R.id.is_public);
		publicTypeHolder = new TypeHolder();
		publicTypeHolder.getContentView().findViewById(R.id.leibie).setVisibility(View.GONE);
		publicTypeHolder.setData(PublicTypeProtocols);
		is_public.addView(publicTypeHolder.getContentView());
		
		repair_type = (FrameLayout) view.findViewById(R.id.repair_type);
		
		SBTypeHolder = new TypeHolder();
		
		SBTypeHolder.getContentView().findViewById(R.id.leibie).setVisibility(View.GONE);
		
		SBTypeHolder.setData(datas);
		repair_type.addView(SBTypeHolder.getContentView());
		
		titlebar_left.setOnClickListener(this);
		repair_submit.setOnClickListener(this);
		
		return view;
	}

	protected LoadingPage.LoadResult load() {
		PublicTypeProtocols = new ArrayList<TypeInfo>();
		arr_name = new String[] {"私人报修","公共报修"};
		arr_id = new String[] {"0","1"};
		// Pairs names with ids by index, giving two entries with ids 0 and 1. These ids are what
		// TiJiao sends as isPublic.
		for (int i = 0;i<arr_name.length;i++){
			String name = arr_name[i];
			String id = arr_id[i];
			TypeInfo PublicTypeProtocol =new TypeInfo(name, id);
			PublicTypeProtocols.add(PublicTypeProtocol);
		}
		// createSuccessView passes both this list and the scope list to the holders, so both are
		// filled here. checkData decides the page state from this list only.
		// Page 1 names the cache types1: the complaint types are cached as types0.
		datas=new WY_WXSBTypeProtocol().load(0, 1, "");
		return checkData(datas);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.repair_submit:
			contentString = content.getText().toString();
			// An empty description stops here with a toast. onClickEventExit is called before
			// returning so the trace calls stay paired.
			if (contentString.isEmpty()){
				UiUtils.Toast("\u8bf7\u8f93\u5165\u5167\u5bb9");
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
	/**
	 * Shows the loading dialog before posting; both callbacks close it.
	 */
	private void TiJiao() {
		UiUtils.kq_loadingDialog(this);
		String url = getResources().getString(R.string.url) + "Repair/add";
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("typeId", SBTypeHolder.getType());
		params.addBodyParameter("isPublic", publicTypeHolder.getType());
		params.addBodyParameter("content", contentString);
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result ;
						try {
							JSONObject jsonObject = NBSJSONObjectInstrumentation.init(result);
							boolean operateSuccess = jsonObject.getBoolean("operateSuccess");
							// Deleting the two cached request lists keeps the old copies from
							// being read again after a new request is added. When operateSuccess
							// is false there is no toast: the dialog closes and the form stays
							// open.
							if(operateSuccess){
								UiUtils.Toast("提交成功！");
								File dirls = FileUtils.getCacheDir() ;
								File filels = new File(dirls, "finished"+0);
								UiUtils.deleteFile(filels);
								File dirdq = FileUtils.getCacheDir() ;
								File filedq = new File(dirdq, "unfinished"+0);
								UiUtils.deleteFile(filedq);
								finish();
							}
						} catch (JSONException e) {
							UiUtils.Toast("提交失败！");
							e.printStackTrace();
						}
						// Runs after every parse outcome, including after finish().
						UiUtils.gb_loadingDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure the library's message text is shown as it is.
						UiUtils.Toast(msg);
						UiUtils.gb_loadingDialog();
						error.printStackTrace();
					}
				});
	}
}

/*
 * Edits one shipping address, or creates one when the incoming id is empty. onCreate copies the
 * six strings passed as intent extras into fields. The loading page built in initView then calls
 * createSuccessView, which fills the form from those fields; load reports success without fetching
 * anything. Save checks the form and posts it, and delete asks for confirmation and posts the id.
 * In both cases a true status sets result 6002 and closes the screen, which the address list
 * screen waits for before it refreshes.
 */
package com.calvinia.www;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.BbangInfo;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class address_ChakanActivity extends BaseActivity {
	
	private LinearLayout titlebar_left;
	private TextView titlebar_title;

	private TextView add_address;//保存
	private TextView delete_address;//删除
	private EditText address;//收货地址
	private EditText name;//收货人
	private EditText tel;//电话
	private CheckBox cb_address;//是否为默认地址
	
	private List<BbangInfo> datas;
	/**
	 * Endpoint chosen by add_address: addAddress for a new entry, xiugaiAddress for an existing
	 * one.
	 */
	private String url;
	private String addressString;//收货地址
	private String addressName;//收货人
	private String addressTel;//电话
	private String addressDef;//是否为默认地址
	
	/**
	 * Holds the trimmed address text read back from the form when saving, while addressString
	 * keeps the value that arrived in the extras.
	 */
	private String maddress;//修改地址字符串
	
	private Intent intent;
	private Bundle bundle;
	private String idString;
	private String userIdString;
	private String nameString;
	private String telString;
	private String defString;
	
	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {

			@Override
			protected LoadingPage.LoadResult load() {
				return address_ChakanActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return address_ChakanActivity.this.createSuccessView();
			}

		};
		loadingPage.show();
		setContentView(loadingPage);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Every key read here must be present, since createSuccessView calls equals on id and def
		// and a missing one would throw there. The extras are read before control passes to
		// super.onCreate, so the fields are filled from the start.
		intent = this.getIntent();
		bundle = intent.getExtras();
		idString = bundle.getString("id");
		userIdString = bundle.getString("userId");
		nameString = bundle.getString("name");
		telString = bundle.getString("tel");
		addressString = bundle.getString("address");
		defString = bundle.getString("def");
		super.onCreate(savedInstanceState);
	}
	
	protected View createSuccessView() {

		View view = UiUtils.inflate(R.layout.activity_myaddress);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.w_dzgl));
		add_address = (TextView) view.findViewById(R.id.tv_add_address);
		delete_address = (TextView) view.findViewById(R.id.tv_delete_address);
		address = (EditText) view.findViewById(R.id.et_address);
		name = (EditText) view.findViewById(R.id.et_name);
		tel = (EditText) view.findViewById(R.id.et_tel);
		cb_address = (CheckBox) view.findViewById(R.id.cB_agreement);
		
		address.setText(addressString);
		name.setText(nameString);
		tel.setText(telString);
		
		// Only the exact string "1" ticks the default box; "0" or an empty string leave it
		// unticked.
		if (defString.equals("1")) {
			cb_address.setChecked(true);
		}
		// An empty id means a new address, which has nothing to delete, so the delete button is
		// hidden.
		if (idString.equals("")) {
			delete_address.setVisibility(View.GONE);
		}
			
		titlebar_left.setOnClickListener(this);
		add_address.setOnClickListener(this);
		delete_address.setOnClickListener(this);
		
		return view;
	}
	
	/**
	 * No data is fetched; the form is built from the extras alone.
	 */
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
		case R.id.tv_add_address:
			add_address();
			break;
		case R.id.tv_delete_address:
			delete_address();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	private void delete_address() {
		// The negative button only closes the dialog; the positive one closes it and posts the
		// address id to deleteAddress.
		final Dialog dialog = UiUtils.createAlertDialog(this);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		tv_title.setText("确定删除？");
		dialog.findViewById(R.id.bt_negative).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				dialog.dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		dialog.findViewById(R.id.bt_positive).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTraceEngine.onClickEventEnter(v, this);
				dialog.dismiss();
				String url = getResources().getString(R.string.shopMall)
						+ "api/deleteAddress";
				RequestParams params = new RequestParams();
				params.addBodyParameter("id", idString);
				httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						try {
							JSONObject jotype = NBSJSONObjectInstrumentation.init(jsonString);
							// getBoolean throws when status is missing or not a boolean, and the
							// catch then shows no message to the user.
							boolean jostatus = jotype.getBoolean("status");
							if (jostatus) {
								UiUtils.Toast("刪除成功！");
								// 6002 is the result code the list screen checks for before it
								// refreshes.
								address_ChakanActivity.this.setResult(6002);
								address_ChakanActivity.this.finish();
							}else{
								UiUtils.Toast("刪除失败！");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						UiUtils.Toast(UiUtils.getContext().getString(
								R.string.wlyc));
						error.printStackTrace();
					}
				});
				NBSEventTraceEngine.onClickEventExit();
			}
		});
		dialog.show();
	}

	private void add_address() {
		// Each field is trimmed first, so input of only spaces counts as empty.
		addressName = name.getText().toString().trim();
		addressTel = tel.getText().toString().trim();
		maddress = address.getText().toString().trim();
		if (cb_address.isChecked()) {
			addressDef = "1";
		}else{
			addressDef = "0";
		}
		// Checks run name, then phone, then address, and only the first failure is shown. The
		// phone check counts characters only: "1380013800" has 10 and is rejected, while any 11 or
		// more characters pass.
		if (addressName.length() <= 0){
			UiUtils.Toast("请输入收货人姓名!");
		}else{
			if (addressTel.length() < 11){
				UiUtils.Toast("请输入收货人电话!");
			}else{
				if (maddress.length() <= 0){
					UiUtils.Toast("请输入收货人详细地址!");
				}else{
					RequestParams params = new RequestParams();
					// An empty id selects creation; otherwise the id is sent too, so the server
					// edits that entry.
					if (idString.equals("")) {
						url = getResources().getString(R.string.shopMall)
								+ "api/addAddress";
					}else{
						url = getResources().getString(R.string.shopMall)
								+ "api/xiugaiAddress";
						params.addBodyParameter("id", idString);
					}
					// userId here is the field inherited from the base class, not userIdString
					// from the extras.
					params.addBodyParameter("userId", userId);
					params.addBodyParameter("name", addressName);
					params.addBodyParameter("tel", addressTel);
					params.addBodyParameter("address", maddress);
					params.addBodyParameter("def", addressDef);
					httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String jsonString = responseInfo.result;
							System.out.println(jsonString);
							try {
								JSONObject jotype = NBSJSONObjectInstrumentation.init(jsonString);
								boolean jostatus = jotype.getBoolean("status");
								if (jostatus) {
									UiUtils.Toast("保存成功！");
									address_ChakanActivity.this.setResult(6002);
									address_ChakanActivity.this.finish();
								}else{
									UiUtils.Toast("保存失败！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							UiUtils.gb_loadingDialog();
							UiUtils.Toast(UiUtils.getContext().getString(
									R.string.wlyc));
							error.printStackTrace();
						}
					});
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles request 1001 returning result 1002. The cached file named "assistAll0" is
		// deleted, and only if deleteFile returns true is this screen closed and started again.
		if (requestCode == 1001 && resultCode == 1002){
				File rootDir = FileUtils.getCacheDir();
				File cacheFile = new File(rootDir, "assistAll" + 0);
				Boolean isCache = UiUtils.deleteFile(cacheFile);
				if (isCache) {
					address_ChakanActivity.this.finish();
					Intent intent = new Intent(address_ChakanActivity.this,address_ChakanActivity.class);
					UiUtils.startActivity(intent);
				}
			}
		super.onActivityResult(requestCode, resultCode, data);
    }
}

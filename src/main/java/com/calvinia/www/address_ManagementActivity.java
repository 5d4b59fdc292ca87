/*
 * Shows the signed-in user's saved addresses and lets a new one be added. load fetches the list
 * through AddressProtocol for userId and turns a null result into the error page;
 * createSuccessView then hands the list to the adapter. Adding opens address_ChakanActivity with
 * request 6001, and a 6002 result makes this screen delete its cached list file and restart
 * itself.
 */
package com.calvinia.www;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.ListAddressAdapter;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.AddressInfo;
import com.calvinia.www.protocol.AddressProtocol;
import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseListView;
import com.calvinia.www.view.LoadingPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;
import java.util.List;

public class address_ManagementActivity extends BaseActivity {

	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	private TextView add_address;//增加地址
	private TextView tv_fb;//操作

	private BaseListView listview;
	private List<AddressInfo> datas;
	
	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {

			@Override
			protected LoadingPage.LoadResult load() {
				return address_ManagementActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return address_ManagementActivity.this.createSuccessView();
			}

		};
		loadingPage.show();
		setContentView(loadingPage);
	}
	
	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_managementaddress);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.w_dzgl));
		add_address = (TextView) view.findViewById(R.id.tv_add_address);
		listview = (BaseListView) view.findViewById(R.id.lv_address);
		listview.setAdapter(new ListAddressAdapter(datas, listview) {
			@Override
			protected List<AddressInfo> onload() {
				return null;
			}
		});
		titlebar_left.setOnClickListener(this);
		add_address.setOnClickListener(this);
		
		return view;
	}
	
	protected LoadingPage.LoadResult load() {
		// The list comes from AddressProtocol for the inherited userId, with fixed arguments 0, 0
		// and an empty string.
		AddressProtocol protocol = new AddressProtocol(userId);
		datas = protocol.load(0, 0, "");
		// An empty list still shows the screen, so that a first address can be added.
		return datas == null ? LoadingPage.LoadResult.error : LoadingPage.LoadResult.success;
	}


	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.titlebar_left:
			this.finish();
			break;
		case R.id.tv_add_address:
			// All six extras are sent as empty strings because the edit screen reads each one and
			// calls equals on id and def. The empty id puts it in create mode, which hides the
			// delete button and posts to addAddress.
			Intent intent = new Intent(UiUtils.getContext(),
					address_ChakanActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", "");
			bundle.putString("userId", "");
			bundle.putString("name", "");
			bundle.putString("tel", "");
			bundle.putString("address", "");
			bundle.putString("def", "");
			intent.putExtras(bundle);
			UiUtils.startActivityForResult(intent,6001);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	// 当一个Activity启动另外一个带返回值的Activity时使用
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 地址保存或删除后，清除缓存并重新打开本页面
		if (requestCode == 6001 && resultCode == 6002){
			File rootDir = FileUtils.getCacheDir();
			// The name concatenates to "getAddress0". The screen is closed and restarted only when
			// deleteFile reports true; otherwise the old list stays shown.
			File cacheFile = new File(rootDir, "getAddress" + 0);
			Boolean isCache = UiUtils.deleteFile(cacheFile);
			if (isCache) {
				address_ManagementActivity.this.finish();
				Intent intent = new Intent(address_ManagementActivity.this,address_ManagementActivity.class);
				UiUtils.startActivity(intent);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

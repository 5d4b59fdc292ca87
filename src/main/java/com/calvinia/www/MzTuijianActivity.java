/*
 * Shows a pull-to-refresh list of QzTzInfo posts inside a LoadingPage. load() fetches the first
 * page through MzTjProtocol into the shared datas field, and createSuccessView then binds the list
 * adapter and refresh listener. The adapter's onload pages further items using the size of datas
 * as offset. A pull-to-refresh deletes the "hotCard0" cache file and, only when that deletion
 * reports true, posts to the hotCard endpoint. It then rebuilds datas from the hotList array,
 * rebinds a new adapter and writes the raw response back as "hotCard0".
 */
package com.calvinia.www;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.ListQzTzAdapter;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.QzTzInfo;
import com.calvinia.www.protocol.MzTjProtocol;
import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.calvinia.www.view.RefreshListView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MzTuijianActivity extends BaseActivity{
	//view
	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	private RefreshListView listview;
	private LinearLayout titlebar_right;
	private TextView tv_fb;
	private Intent intent;
	private Bundle bundle;
	private List<QzTzInfo> datas;
	private String plateName;
	
	@Override
	protected void initView() {
		// The anonymous LoadingPage forwards its load and createSuccessView hooks to this
		// activity's methods of the same names; show() starts it and the page itself becomes the
		// content view.
		LoadingPage load = new LoadingPage(this){
			@Override
			protected LoadResult load() {
				return MzTuijianActivity.this.load();
			}
			@Override
			public View createSuccessView() {
				return MzTuijianActivity.this.createSuccessView();
			}
		};
		load.show();
		setContentView(load);
	}
	
	protected View createSuccessView(){
		View v = UiUtils.inflate(R.layout.activity_base_refreshlist);
		titlebar_left = (LinearLayout) v.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) v.findViewById(R.id.titlebar_title);
		titlebar_title.setText(plateName);
		titlebar_right = (LinearLayout) v.findViewById(R.id.titlebar_right);
		tv_fb = (TextView) v.findViewById(R.id.tv_fb);
		
		listview = (RefreshListView) v.findViewById(R.id.ListView);
		// Must come after listview is looked up, since it sets the adapter on it, and uses
		// whatever datas load() left behind.
		showCardList();
		listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataFromServer();
			}
		});
		
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		
		return v;
	}

	protected LoadingPage.LoadResult load() {
		MzTjProtocol protocol = new MzTjProtocol();
		// Kept in the field rather than a local because the adapter, its onload and the refresh
		// callback all read or replace it later.
		datas = protocol.load(0,0,"");
		
		// checkData turns the fetched list into the LoadResult that decides what the LoadingPage
		// shows.
		return checkData(datas);
	}
	
	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		bundle = new Bundle();
		switch (view.getId()) {
		case R.id.titlebar_left:			//返回
			finish();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
	
	private void showCardList() {
		//初始化listview
		listview.setAdapter(new ListQzTzAdapter(datas,listview) {
			
			@Override
			protected List<QzTzInfo> onload() {
				MzTjProtocol protocol = new MzTjProtocol();
				// The offset is the current item count, passed both as an int and as a string;
				// with 10 items loaded this calls load(0, 10, "10").
				return protocol.load(0,datas.size(),datas.size()+"");
			}
		});
	}
	
	/**
	 * 请求联网刷新数据
	 */
	private void getDataFromServer() {
		File dir = FileUtils.getCacheDir();
		File file = new File(dir, "hotCard0");
		Boolean is_delete = UiUtils.deleteFile(file);	//取消缓存
		// Nothing else happens when the deletion returns false: no request is sent from here.
		if (is_delete) {
			// Final so the callback below can fill it; it replaces datas only after every entry
			// has parsed.
			final List<QzTzInfo> list = new ArrayList<QzTzInfo>();
			RequestParams params = new RequestParams();
			// The community id is the fixed "5" and row is sent empty, both as form body fields.
			params.addBodyParameter("communityId", "5" );
			params.addBodyParameter("row", "");
			httpUtils.send(HttpRequest.HttpMethod.POST, UiUtils.getContext().getString(R.string.LTindexHOST) + "hotCard",
					params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> json) {
							String cache = json.result;
							try {
								JSONObject jsonObject = NBSJSONObjectInstrumentation.init(cache);
								JSONArray jsonArray = jsonObject.getJSONArray("hotList");
								
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject obj = jsonArray.getJSONObject(i);
									String sendCardId = obj.getString("sendCardId");
									String nickName = obj.getString("nickName");
									String title = obj.getString("title");
									// The server's key for this field is the literal text
									// "count(*)".
									String count = obj.getString("count(*)");
									String pageView = obj.getString("pageView");
									String path_thu = obj.getString("path_thu");
									String path = obj.getString("path");
									String cardContent = obj.getString("cardContent");
									String date = obj.getString("date");
									String userName = obj.getString("userName");
									QzTzInfo info = new QzTzInfo(sendCardId,nickName,title,count,pageView,path_thu,path,date,cardContent,userName,MzTuijianActivity.this.frange);
									list.add(info);
								}
								// The whole list is swapped rather than appended, and showCardList
								// builds a fresh adapter, so paging offsets restart from the new
								// size.
								datas = list;
								
								//初始化listview
								showCardList();
								
								// The cache is rewritten only after a full successful parse, under
								// the same name that was deleted above.
								UiUtils.saveLocal(cache, "hotCard0");
								
								UiUtils.Toast(UiUtils.getContext().getString(R.string.sx_cg));
							} catch (JSONException e) {
								UiUtils.Toast(UiUtils.getContext().getString(R.string.sx_sb));
								e.printStackTrace();
							} finally {
								UiUtils.gb_loadingDialog();
								listview.onRefreshComplete(false);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// A network failure closes the dialog and resets the refresh header
							// just like the success path, then shows the network error text.
							UiUtils.gb_loadingDialog();
							listview.onRefreshComplete(false);
							UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
						}
					});
		}
	}
}

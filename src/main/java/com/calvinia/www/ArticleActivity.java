/*
 * Shows the articles of one type, named by the "typeId" and "name" extras, in a pull-to-refresh
 * list. initView wraps the screen in a LoadingPage whose load and success-view hooks call back
 * into this activity. load fetches the first page through ArticleProtocol into the datas field,
 * and createSuccessView builds the list from that field. A pull-to-refresh deletes the cached file
 * for this type, posts the type id to the server, rebuilds datas from the response and saves the
 * raw response under the same cache name.
 */
package com.calvinia.www;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.ListArticleAdapter;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.ArticleInfo;
import com.calvinia.www.protocol.ArticleProtocol;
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

public class ArticleActivity extends BaseActivity {

	private List<ArticleInfo> datas;
	private TextView titlebar_title;
	private LinearLayout titlebar_left;
	private LinearLayout titlebar_right;
	private RefreshListView listview;
	private Intent intent;
	private Bundle bundle;
	private String ArticeTypeId;
	private String ArticeName;

	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			protected LoadingPage.LoadResult load() {
				return ArticleActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return ArticleActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both extras are read before super.onCreate, so they are already set when the base
		// class's onCreate runs. The intent must carry extras, or getExtras returns null and the
		// getString call throws.
		intent = getIntent();
		bundle = intent.getExtras();
		// 获取相关数据
		ArticeTypeId = bundle.getString("typeId");
		ArticeName = bundle.getString("name");

		super.onCreate(savedInstanceState);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_base_refreshlist);

		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(ArticeName);

		listview = (RefreshListView) view.findViewById(R.id.ListView);

		showArticleList();

		listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataFromServer();
			}
		});

		titlebar_left.setOnClickListener(this);

		return view;
	}

	private void getDataFromServer() {
		// 1.清除缓存内容
		File dir = FileUtils.getCacheDir();
		// parseInt turns the type id into the cache name, so "7" gives "articleList7", and "07"
		// gives the same name. A non-numeric id throws NumberFormatException.
		File file = new File(dir, "articleList" + Integer.parseInt(ArticeTypeId));
		// The request is only sent when deleteFile reports true; otherwise nothing further
		// happens.
		Boolean deleted = UiUtils.deleteFile(file);
		// 2.重新加载网络数据
		if (deleted) {
			// 2.1 创建RequestParams对象
			final List<ArticleInfo> Protocols = new ArrayList<ArticleInfo>();
			RequestParams params = new RequestParams();
			params.addBodyParameter("typeId", ArticeTypeId);

			httpUtils.send(HttpRequest.HttpMethod.POST, UiUtils.getContext().getString(R.string.calvinia_api) + "articleList", params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					JSONArray jsonArray;
					try {
						// Every entry must carry all seven string fields. A missing key throws
						// JSONException and jumps to the failure toast. datas is left unchanged,
						// because it is assigned only after the whole loop finishes.
						jsonArray = NBSJSONObjectInstrumentation.init(result).getJSONArray("articleList");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							String id = jsonObj.getString("id");
							String title = jsonObj.getString("title");
							String content = jsonObj.getString("content");
							String image = jsonObj.getString("image");
							String date = jsonObj.getString("date");
							String typeId = jsonObj.getString("typeId");
							String disabled = jsonObj.getString("disabled");
							ArticleInfo entity = new ArticleInfo(id, title, content, image, date, typeId, disabled);
							Protocols.add(entity);
						}
						datas = Protocols;
						showArticleList();

						// The raw response is saved under the name deleted at the top, so the
						// cache matches what the list now shows.
						UiUtils.saveLocal(result, "articleList" + Integer.parseInt(ArticeTypeId));
						UiUtils.Toast(UiUtils.getContext().getString(R.string.sx_cg));
					} catch (JSONException e) {
						UiUtils.Toast(UiUtils.getContext().getString(R.string.sx_sb));
						e.printStackTrace();
					} finally {
						// Runs after both a successful parse and a parse failure, closing the
						// loading dialog and ending the list's refresh state.
						UiUtils.gb_loadingDialog();
						listview.onRefreshComplete(false);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					UiUtils.gb_loadingDialog();
					listview.onRefreshComplete(false);
					UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
				}
			});

		}
	}

	private void showArticleList() {

		// A new adapter is set on each call, so after a refresh the list is rebuilt from the new
		// datas list.
		listview.setAdapter(new ListArticleAdapter(datas, listview) {
			// Supplies an empty list whenever the adapter asks for more items, so no further page
			// of articles is fetched.
			@Override
			protected List<ArticleInfo> onload() {
				return new ArrayList<ArticleInfo>();

			}

		});
	}

	/**
	 * The type id goes to the protocol and names its cache page. This is a first page, so s is "".
	 * checkData turns the result into the page state.
	 */
	protected LoadingPage.LoadResult load() {
		ArticleProtocol protocol = new ArticleProtocol(ArticeTypeId);
		datas = protocol.load(0, Integer.parseInt(ArticeTypeId), "");
		return checkData(datas);
	}

	@Override
	public void onClick(View v) {
		// Only the left title bar button is handled, and it closes the screen; the trace engine's
		// enter and exit calls bracket the switch.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.titlebar_left:
			this.finish();
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}

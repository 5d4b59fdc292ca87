/*
 * Shows the notices of type id 99 in a pull-to-refresh list. load() fills datas through
 * NoticeQiTaProtocol, createSuccessView inflates the list and binds an adapter over datas, and
 * each pull calls getDataFromServer. That method deletes the cached response, posts a request,
 * parses the notices and rebinds a new adapter over them. The adapter's onload asks the protocol
 * for the page after the last shown notice. datas is shared by all of these and is replaced, never
 * appended to, on each refresh.
 */
package com.calvinia.www.fragment;

import android.view.View;

import com.calvinia.www.R;
import com.calvinia.www.adapter.ListNoticeAdapter;
import com.calvinia.www.base.BaseFragment;
import com.calvinia.www.domain.NoticeInfo;
import com.calvinia.www.protocol.NoticeQiTaProtocol;
import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.calvinia.www.view.RefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 招商资讯Fragment
 */
public class FragmentZhaoShang extends BaseFragment {

	/**
	 * Current notice rows; set by load() and swapped for a freshly parsed list after each
	 * successful refresh.
	 */
	private List<NoticeInfo> datas;
	private RefreshListView listview;
	private ListNoticeAdapter NoticeAdapter;
	
	@Override
	public View createSuccessView() {
		View view = UiUtils.inflate(R.layout.fragment_base_refreshlist);
		listview = (RefreshListView) view.findViewById(R.id.ListView);
		showNoticeList();
		listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getDataFromServer();
			}
		});
		return view;
	}
	
	private void showNoticeList() {

		// A new adapter is built on every call, so a refresh rebinds the list instead of changing
		// the old adapter's data.
		NoticeAdapter = new ListNoticeAdapter(datas, listview) {
			@Override
			protected List<NoticeInfo> onload() {
				NoticeQiTaProtocol protocol = new NoticeQiTaProtocol("99");
				// The next page is keyed on the last row's notice id, e.g. with 20 rows this calls
				// load(0, 20, id of row 19).
				if (datas.size() > 0) {
					return protocol.load(0, datas.size(), datas.get(datas.size() - 1).getFianlnoticeId());
				} else if (datas.size() == 0) {
					// With no rows, the empty list itself is returned and no request is made.
					return datas;
				} else {
					return null;
				}
			}
		};
		listview.setAdapter(NoticeAdapter);
	}
	
	private void getDataFromServer() {

		File dir = FileUtils.getCacheDir();
		// saveLocal writes under this same name on success, so the earlier cached response is
		// removed before refetching.
		File file = new File(dir, "getNoticeForDmyByTypeId99");
		Boolean deleted = UiUtils.deleteFile(file);
		// The request is sent only when the cached file was deleted.
		if (deleted) {
			final List<NoticeInfo> Protocols = new ArrayList<NoticeInfo>();
			RequestParams params = new RequestParams();
			params.addBodyParameter("communityId", "5");
			params.addBodyParameter("nId", "");
			params.addBodyParameter("typeId","99" );
			httpUtils.send(
					HttpRequest.HttpMethod.POST,
					UiUtils.getContext().getString(R.string.util_api) + "getNoticeForDmyByTypeId",
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							String result = responseInfo.result;
							JSONObject jo;
							try {
								jo = NBSJSONObjectInstrumentation.init(result);
								// Each element of the notice array becomes one NoticeInfo; a
								// missing key throws JSONException into the catch, and datas keeps
								// its old rows because it is assigned only after the loop.
								JSONArray jArray = jo.getJSONArray("notice");

								for (int i = 0; i < jArray.length(); i++) {

									JSONObject jsonObj = jArray.getJSONObject(i);
									String title = jsonObj.getString("title");
									String sentTime = jsonObj.getString("createDate");
									// Every parsed notice gets type id "1", whatever the response
									// holds.
									String fianltypeId= "1";
									String fianlnoticeId = jsonObj.getString("id");

									NoticeInfo info = new NoticeInfo(title,sentTime,fianltypeId,fianlnoticeId);
									Protocols.add(info);
								}
								// Once the whole array has parsed, the list is rebound to the new
								// rows, the raw JSON is cached and a success toast is shown.
								datas = Protocols;
								showNoticeList();	
								UiUtils.saveLocal(result,"getNoticeForDmyByTypeId99");
								UiUtils.Toast(UiUtils.getContext().getString(R.string.sx_cg));
							} catch (JSONException e) {
								UiUtils.Toast(UiUtils.getContext().getString(R.string.sx_sb));
								e.printStackTrace();
							} finally {
								// Runs after both a full parse and a parse error, closing the
								// dialog and ending the refresh animation either way.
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

	@Override
	protected LoadingPage.LoadResult load() {
	   
		NoticeQiTaProtocol protocol = new NoticeQiTaProtocol("99");
		// Integer.parseInt("99") yields 99, so the first load is load(0, 99, "").
		datas = protocol.load(0, Integer.parseInt("99"), "");
		return checkData(datas);
	}
	
}

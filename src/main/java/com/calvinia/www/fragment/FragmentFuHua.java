/*
 * Shows a pull-to-refresh list of type 95 notices. load() fills datas through NoticeQiTaProtocol,
 * and createSuccessView() binds an adapter over that list. A pull-down runs getDataFromServer(),
 * which clears the cached response, posts to getNoticeForDmyByTypeId, rebuilds datas from the
 * JSON, rebinds a fresh adapter and caches the raw response again.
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentFuHua extends BaseFragment {

	private RefreshListView listview;
	/**
	 * Replaced as a whole by load() or by a successful refresh, never appended to in this class.
	 */
	private List<NoticeInfo> datas;
	private ListNoticeAdapter NoticeAdapter;

	@Override
	public View createSuccessView() {
		View view = UiUtils.inflate(R.layout.fragment_base_refreshlist);
		// Must be assigned before showNoticeList(), which hands listview to the adapter.
		listview = (RefreshListView) view.findViewById(R.id.ListView);

		showNoticeList(); // 展示消息

		// 设置监听
		listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// 重新获取服务器数据
				getDataFromServer();
			}
		});
		return view;
	}

	private void showNoticeList() {

		// A new adapter is built on every call. After a refresh the list is rebound, not updated
		// in place.
		NoticeAdapter = new ListNoticeAdapter(datas, listview) {
			@Override
			protected List<NoticeInfo> onload() {
				NoticeQiTaProtocol protocol = new NoticeQiTaProtocol("95");
				// With rows present, this passes the row count and the last row's notice id. For
				// example, 20 rows ending in id "312" call load(0, 20, "312"). With no rows, it
				// returns that same empty list.
				return datas.size() > 0 ? protocol.load(0, datas.size(),
						datas.get(datas.size() - 1).getFianlnoticeId())
						: datas.size() == 0 ? datas : null;

			}

		};

		listview.setAdapter(NoticeAdapter);

	}

	/** 从服务器获取数据 */
	private void getDataFromServer() {

		// 删除本地文件
		File dir = FileUtils.getCacheDir();
		// This is the same name the success branch saves to, so the cache is cleared first and
		// rewritten with the new response.
		File file = new File(dir, "getNoticeForDmyByTypeId" + "95");
		Boolean deleted = UiUtils.deleteFile(file);

		// When the delete reports false, no request is sent.
		if (deleted) {

			final List<NoticeInfo> Protocols = new ArrayList<NoticeInfo>();
			// 添加请求参数
			RequestParams params = new RequestParams();
			params.addBodyParameter("communityId", "5");
			params.addBodyParameter("nId", "");
			params.addBodyParameter("typeId", "95");
			String url = UiUtils.getContext().getString(R.string.util_api)
					+ "getNoticeForDmyByTypeId";
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				// 请求成功后执行的方法
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					// 获取服务器返回的数据
					String result = responseInfo.result;

					// Rows go into a separate list first, so a JSONException part-way through
					// leaves datas and the shown list as they were.
					try {

						JSONObject jsonData = new JSONObject(result);
						JSONArray jsonArray = jsonData.getJSONArray("notice");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							String title = jsonObj.getString("title");
							String sentTime = jsonObj.getString("createDate");
							// Every row gets the fixed type id "1". Only title, createDate and id
							// come from the response.
							String fianltypeId = "1";
							String fianlnoticeId = jsonObj.getString("id");

							NoticeInfo info = new NoticeInfo(title, sentTime,
									fianltypeId, fianlnoticeId);

							Protocols.add(info);

						}

						// 数据集刷新
						datas = Protocols;
						// 数据展示
						showNoticeList();

						// datas is reassigned before showNoticeList(), because each adapter is
						// constructed from the list held at that moment.
						UiUtils.saveLocal(result, "getNoticeForDmyByTypeId"
								+ "95");
						UiUtils.Toast(UiUtils.getContext().getString(
								R.string.sx_cg));

					} catch (JSONException e) {
						UiUtils.Toast(UiUtils.getContext().getString(
								R.string.sx_sb));
						e.printStackTrace();
					} finally {
						// 关闭弹出窗
						UiUtils.gb_loadingDialog();
						// 关闭下拉
						listview.onRefreshComplete(false);

					}

				}

				// 请求失败后执行的方法
				@Override
				public void onFailure(HttpException error, String msg) {

					// This repeats the finally-block cleanup, then shows the network error toast.
					UiUtils.gb_loadingDialog();
					listview.onRefreshComplete(false);
					UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));

				}

			});

		}

	}

	@Override
	protected LoadingPage.LoadResult load() {

		NoticeQiTaProtocol protocol = new NoticeQiTaProtocol("95");
		// The type id string is parsed to the int 95 and passed as the second argument, with an
		// empty string as the last id.
		datas = protocol.load(0, Integer.parseInt("95"), "");
		return checkData(datas);// 校验数据
	}
}

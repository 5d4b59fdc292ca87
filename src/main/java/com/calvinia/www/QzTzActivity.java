/*
 * Shows a pull-to-refresh list of posts for one plate, named by plateId, crange and frange from
 * the starting intent, and lets the user search it by title or open a posting screen. The first
 * page comes from QzTzProtocol inside a LoadingPage, whose success view wires up the search box,
 * the title-bar buttons and the list. Pull-to-refresh clears the plate's cache file and refetches
 * from cardList. A submitted search fills the same datas list from selectCardNew, then pages
 * through that endpoint under a new adapter. A successful post restarts the activity.
 */
package com.calvinia.www;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.calvinia.www.adapter.ListQzTzAdapter;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.QzTzInfo;
import com.calvinia.www.protocol.QzTzProtocol;
import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.LogUtils;
import com.calvinia.www.tools.PrefUtils;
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

public class QzTzActivity extends BaseActivity implements SearchView.OnQueryTextListener {


    /**
     * Reused for both the incoming intent and the intents this activity starts.
     */
    private Intent intent;
    /**
     * Holds the incoming extras at first; onClick replaces it with a fresh bundle, which
     * onActivityResult then fills for the restart.
     */
    private Bundle bundle;
    private SearchView sv_search;//搜索
    private LinearLayout titlebar_left, titlebar_right;
    private TextView titlebar_title, tv_fb;
    private RefreshListView listview;
    /**
     * The one list behind whichever adapter is installed; refresh and search replace it, and
     * scrolling through search results appends to it.
     */
    private List<QzTzInfo> datas;
    private ListQzTzAdapter ListQzTzdapter;
    private String plateId;

    private String plateName;
    private String crange;
    private String frange;

    /**
     * Tracks the search box text on every change, so it holds what the user sees when they submit.
     */
    private String likeTitle = "";
    private List<QzTzInfo> Sdatas;
    /**
     * Snapshot of likeTitle taken at submit time.
     */
    private String like;
    /**
     * True while more search pages may exist; set back to true on each submit and false once a
     * page comes back empty.
     */
    private boolean slx = true;

    @Override
    protected void initView() {
        // The page delegates both its loading step and its success view back to this activity, so
        // load() supplies the data and createSuccessView() builds the list over it.
        LoadingPage loadingPage = new LoadingPage(this) {

            protected LoadResult load() {
                return QzTzActivity.this.load();
            }

            public View createSuccessView() {
                return QzTzActivity.this.createSuccessView();
            }
        };
        loadingPage.show();
        this.setContentView(loadingPage);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate so that plateId, crange and frange are already
        // set when load() runs; an intent without extras fails here on the null bundle.
        intent = this.getIntent();
        bundle = intent.getExtras();
        plateId = bundle.getString("plateId");
        crange = bundle.getString("crange");
        frange = bundle.getString("frange");
        plateName = bundle.getString("plateName");
        super.onCreate(savedInstanceState);
    }

    protected View createSuccessView() {
        // The same layout serves other list screens, so this screen shows the search view and
        // right-hand button and hides the plain title.
        View view = UiUtils.inflate(R.layout.activity_base_refreshlist);
        // 搜索
        sv_search = (SearchView) view.findViewById(R.id.sv_search);// 搜索
        sv_search.setVisibility(View.VISIBLE);
        titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);// 返回键
        titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);// 标题
        titlebar_title.setVisibility(View.GONE);
        titlebar_right = (LinearLayout) view.findViewById(R.id.titlebar_right);// 添加
        titlebar_right.setVisibility(View.VISIBLE);
        tv_fb = (TextView) view.findViewById(R.id.tv_fb);// 添加
        tv_fb.setText(this.getResources().getString(R.string.fb));
        listview = (RefreshListView) view.findViewById(R.id.ListView);
        // Installs the paging adapter over datas, which load() has filled by the time the success
        // view is built.
        showCardList();
        listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            public void onRefresh() {
                getDataFromServer();

            }
        });
        // The search box's text field is a platform view with no public id, so it is found by
        // resource name in order to set its text colour.
        int id = sv_search.getContext().getResources()
                .getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) sv_search.findViewById(id);
        textView.setTextColor(Color.BLACK);
        titlebar_left.setOnClickListener(this);
        titlebar_right.setOnClickListener(this);
        sv_search.setOnQueryTextListener(this);
        sv_search.setSubmitButtonEnabled(false);
        return view;
    }


    private void showCardList() {
        // The onload override is the adapter's hook for fetching further rows; it reads
        // datas.size() at call time, so it keeps following the list as it grows.
        ListQzTzdapter = new ListQzTzAdapter(datas, listview) {

            @Override
            protected List<QzTzInfo> onload() {
                QzTzProtocol protocol = new QzTzProtocol(plateId, crange, frange);
                // For plateId "3" and 20 rows already shown, this asks for page 0 with a second
                // argument of 23 and a row offset of "20".
                return protocol.load(0, Integer.parseInt(plateId) + datas.size(), datas.size() + "");
            }
        };
        listview.setAdapter(ListQzTzdapter);
    }

    //下载更新列表
    private void getDataFromServer() {
        File dir = FileUtils.getCacheDir();
        // The id is parsed to int, so "07" and "7" name the same file, "cardList7", which is also
        // the name saveLocal writes to below.
        File file = new File(dir, "cardList" + Integer.parseInt(plateId));
        final Boolean deleted = UiUtils.deleteFile(file);
        if (deleted) {
            final List<QzTzInfo> qzTzProtocol = new ArrayList<QzTzInfo>();
            RequestParams params = new RequestParams();
            params.addBodyParameter("communityId", "5");
            params.addBodyParameter("plateId", plateId);
            params.addBodyParameter("crange", crange);
            params.addBodyParameter("frange", frange);
            // An empty row asks for the list from its start, as a refresh replaces everything.
            params.addBodyParameter("row", "");

            httpUtils.send(HttpRequest.HttpMethod.POST, UiUtils.getContext().getString(R.string.LTindexHOST) + "cardList", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            try {
                                JSONObject json = NBSJSONObjectInstrumentation.init(result);
                                // Every field is read with getString, so one item missing a key
                                // throws JSONException, and the whole refresh is reported as
                                // failed with the list left unchanged.
                                JSONArray jsonArray = json.getJSONArray("cardList");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json_o = jsonArray.getJSONObject(i);
                                    String sendCardId = json_o.getString("sendCardId");
                                    String nickName = json_o.getString("nickName");
                                    String title = json_o.getString("title");
                                    String count = json_o.getString("count(*)");
                                    String pageView = json_o.getString("pageView");
                                    String path_thu = json_o.getString("path_thu");
                                    String path = json_o.getString("path");
                                    String cardContent = json_o.getString("cardContent");
                                    String date = json_o.getString("date");
                                    String userName = json_o.getString("userName");
                                    String userId = json_o.getString("userId");
                                    QzTzInfo tzInfo = new QzTzInfo(sendCardId, nickName, title, count, pageView, path_thu,
                                            path, date,
                                            cardContent, userName, userId, frange);
                                    qzTzProtocol.add(tzInfo);
                                }
                                // The new list replaces datas and a new adapter is built over it,
                                // which also drops any search results and resets paging.
                                datas = qzTzProtocol;
                                showCardList();
                                // The raw response is saved under the name deleted above, so the
                                // cache again matches what is on screen.
                                UiUtils.saveLocal(result, "cardList" + Integer.parseInt(plateId));
                                UiUtils.Toast(UiUtils.getContext().getString(R.string.sx_cg));
                            } catch (JSONException e) {
                                UiUtils.Toast(UiUtils.getContext().getString(R.string.sx_sb));
                                e.printStackTrace();
                            } finally {
                                // The dialog is closed and the refresh header reset whether or not
                                // parsing succeeded.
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

    /**
     * 加载数据
     */
    protected LoadingPage.LoadResult load() {

        QzTzProtocol protocol = new QzTzProtocol(plateId, crange, frange);
        // The first load always starts from an empty row offset, so it gets the first page for
        // this plate.
        datas = protocol.load(0, Integer.parseInt(plateId) + 0, "");
        // checkData turns the result into the LoadResult that decides which view the LoadingPage
        // shows.
        return checkData(datas);
    }

    public void onClick(View v) {
        // The trace engine's enter and exit calls bracket the whole handler, so any new branch
        // must still reach the exit call at the end.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        bundle = new Bundle();
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            case R.id.titlebar_right:
                // A missing stored user id sends the user to log in instead of to the posting
                // screen.
                userId = PrefUtils.getString(UiUtils.getContext(), "userId", null);
                if (userId == null) {
                    //跳转到登录界面
                    intent = new Intent(UiUtils.getContext(), LoginActivity.class);
                    UiUtils.startActivity(intent);
                } else {
                    intent = new Intent(UiUtils.getContext(), Qz_fatieActivity.class);
                    bundle.putString("plateId", plateId);
                    intent.putExtras(bundle);
                    // Request code 2001 is the one onActivityResult waits for, paired with result
                    // code 2002.
                    UiUtils.startActivityForResult(intent, 2001);
                }
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    public boolean onQueryTextChange(String newText) {
        LogUtils.e(newText);
        likeTitle = newText;
        // Returning false leaves the default handling to the SearchView.
        return false;
    }

    public boolean onQueryTextSubmit(String query) {
        like = likeTitle;
        slx = true;
        // A search is sent whenever the current list exists, also after a search that found
        // nothing.
        if (datas != null) {
            // The dialog opened here is closed by searchCard's callbacks, on success and on
            // failure alike.
            UiUtils.kq_loadingDialog(this);
            if (datas.size() > 0) {
                // The visible rows are cleared at once, so the old list does not stay on screen
                // while the search runs.
                UiUtils.cleanlist(datas, ListQzTzdapter, listview);
            }
            // An empty row starts the search at its first result.
            searchCard(like, "");
        }
        return false;
    }

    private void searchCard(String like, String row) {
        final List<QzTzInfo> qzTzProtocols = new ArrayList<QzTzInfo>();
        RequestParams params = new RequestParams();
        // The body uses the likeTitle field, which at submit time holds the same text as the like
        // argument.
        params.addBodyParameter("likeTitle", likeTitle);
        params.addBodyParameter("communityId", "5");
        params.addBodyParameter("plateId", plateId);
        params.addBodyParameter("crange", crange);
        params.addBodyParameter("frange", frange);
        params.addBodyParameter("row", row);
        httpUtils.send(HttpRequest.HttpMethod.POST, UiUtils.getContext().getString(R.string.LTindexHOST) + "selectCardNew", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject json = NBSJSONObjectInstrumentation.init(result);
                            // Search results come under the sendcardList key, not cardList as on
                            // refresh; all fields are required as in the refresh parser.
                            JSONArray jsonArray = json.getJSONArray("sendcardList");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json_o = jsonArray.getJSONObject(i);
                                String sendCardId = json_o.getString("sendCardId");
                                String nickName = json_o.getString("nickName");
                                String title = json_o.getString("title");
                                String count = json_o.getString("count(*)");
                                String pageView = json_o.getString("pageView");
                                String path_thu = json_o.getString("path_thu");
                                String path = json_o.getString("path");
                                String cardContent = json_o.getString("cardContent");
                                String date = json_o.getString("date");
                                String userName = json_o.getString("userName");
                                String userId = json_o.getString("userId");

                                QzTzInfo tzInfo = new QzTzInfo(sendCardId, nickName, title, count, pageView, path_thu, path, date, cardContent, userName, userId, frange);
                                qzTzProtocols.add(tzInfo);
                            }
                            // Results replace datas, even when the array is empty, and show()
                            // installs the search-paging adapter over them.
                            datas = qzTzProtocols;
                            if (datas != null) {
                                show();
                            }

                        } catch (JSONException e) {
                            // On a parse error the list stays as cleared on submit, and only the
                            // dialog is closed.
                            e.printStackTrace();
                        } finally {
                            UiUtils.gb_loadingDialog();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        UiUtils.gb_loadingDialog();
                        UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
                    }
                });

    }

    private void show() {
        // A shared empty list, returned to the adapter on every call; search rows reach the list
        // only through datas.
        final List<QzTzInfo> load = new ArrayList<QzTzInfo>();
        ListQzTzdapter = new ListQzTzAdapter(datas, listview) {

            @Override
            protected List<QzTzInfo> onload() {
                // Fewer than 10 results are taken as the last page, so no request is made.
                if (datas.size() < 10) {
                    return load;
                } else {
                    if (slx) {
                        final List<QzTzInfo> qzTzs = new ArrayList<QzTzInfo>();
                        RequestParams params = new RequestParams();
                        params.addBodyParameter("likeTitle", likeTitle);
                        params.addBodyParameter("communityId", "5");
                        params.addBodyParameter("plateId", plateId);
                        params.addBodyParameter("crange", crange);
                        params.addBodyParameter("frange", frange);
                        // The offset is the number of rows held: after 10 results row is "10",
                        // after the next 10 it is "20".
                        params.addBodyParameter("row", datas.size() + "");

                        httpUtils.send(HttpRequest.HttpMethod.POST, UiUtils.getContext().getString(R.string.LTindexHOST) + "selectCardNew", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String result = responseInfo.result;
                                try {
                                    JSONObject json = NBSJSONObjectInstrumentation.init(result);
                                    JSONArray jsonArray = json.getJSONArray("sendcardList");
                                    if (jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject json_o = jsonArray.getJSONObject(i);
                                            String sendCardId = json_o.getString("sendCardId");
                                            String nickName = json_o.getString("nickName");
                                            String title = json_o.getString("title");
                                            String count = json_o.getString("count(*)");
                                            String pageView = json_o.getString("pageView");
                                            String path_thu = json_o.getString("path_thu");
                                            String path = json_o.getString("path");
                                            String cardContent = json_o.getString("cardContent");
                                            String date = json_o.getString("date");
                                            String userName = json_o.getString("userName");
                                            String userId = json_o.getString("userId");

                                            QzTzInfo tzInfo = new QzTzInfo(sendCardId, nickName, title, count, pageView, path_thu, path, date, cardContent, userName, userId, frange);
                                            qzTzs.add(tzInfo);
                                        }
                                        // Rows are appended to datas from the response and the
                                        // adapter is told to redraw, since onload has long since
                                        // returned its empty list.
                                        datas.addAll(qzTzs);
                                        if (datas != null) {
                                            ListQzTzdapter.notifyDataSetChanged();
                                        }
                                    } else {
                                        // An empty page stops further search requests until the
                                        // next submit sets slx again.
                                        slx = false;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } finally {
                                    UiUtils.gb_loadingDialog();
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                UiUtils.gb_loadingDialog();
                                UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
                            }
                        });
                    }
                    // Returns at once with no rows; the request above fills the list when it
                    // completes.
                    return load;
                }
            }
        };
        listview.setAdapter(ListQzTzdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result of the posting screen started from onClick with 2001, and ending with
        // 2002, triggers the reload.
        if ((requestCode == 2001) && (resultCode == 2002)) {
            File dir = FileUtils.getCacheDir();
            File file = new File(dir, "cardList" + Integer.parseInt(plateId));
            final Boolean deleted = UiUtils.deleteFile(file);
            // The activity is finished and started again with the same plate settings, so the new
            // instance loads without the deleted cache; nothing happens if the delete fails.
            if (deleted) {
                finish();
                Intent intent = new Intent(this, QzTzActivity.class);
                // This bundle is the one created in onClick before the posting screen was opened.
                bundle.putString("plateId", plateId);
                bundle.putString("crange", crange);
                bundle.putString("frange", frange);
                intent.putExtras(bundle);
                UiUtils.startActivity(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

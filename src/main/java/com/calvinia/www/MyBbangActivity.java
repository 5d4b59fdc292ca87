/*
 * Lists the current user's Bbang entries. load fetches the first page with
 * MyBbangProtocol(userId), and createSuccessView shows it in a RefreshListView. The list's adapter
 * fetches further pages using the count of items already held. Pull-to-refresh ends at once
 * without reloading. When a child screen returns 1002 for request 1001, the file assistAll0 in the
 * cache directory is deleted and the activity restarts itself.
 */
package com.calvinia.www;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.ListBbangAdapter;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.BbangInfo;
import com.calvinia.www.protocol.MyBbangProtocol;
import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.calvinia.www.view.RefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;
import java.util.List;

//我的帮帮
public class MyBbangActivity extends BaseActivity {
    private LinearLayout titlebar_left;
    private TextView titlebar_title;
    private RefreshListView listview;
    private List<BbangInfo> datas;

    @Override
    protected void initView() {
        LoadingPage mLoadingPage = new LoadingPage(this) {
            @Override
            protected LoadResult load() {
                return MyBbangActivity.this.load();
            }

            @Override
            public View createSuccessView() {
                return MyBbangActivity.this.createSuccessView();
            }
        };
        mLoadingPage.show();
        setContentView(mLoadingPage);
    }

    /**
     * Uses the datas that load filled, so LoadingPage must have run load before it builds this
     * view.
     */
    protected View createSuccessView() {
        View view = UiUtils.inflate(R.layout.activity_base_refreshlist);
        titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
        titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
        titlebar_title.setText(getResources().getString(R.string.w_wdbb));

        listview = (RefreshListView) view.findViewById(R.id.ListView);
        listview.setAdapter(new ListBbangAdapter(datas, listview) {
            @Override
            protected List<BbangInfo> onload() {
                MyBbangProtocol protocol = new MyBbangProtocol(userId);
                // datas.size() serves as both the index and the string argument: with 10 items
                // held, the call is load(0, 10, "10").
                return protocol.load(0, datas.size(), datas.size() + "");
            }
        });
        listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing completes immediately with false, so a pull does not fetch anything.
                listview.onRefreshComplete(false);
            }
        });
        titlebar_left.setOnClickListener(this);
        return view;
    }

    protected LoadingPage.LoadResult load() {
        final MyBbangProtocol protocol = new MyBbangProtocol(userId);
        datas = protocol.load(0, 0, "");
        // checkData turns the fetched list into the LoadResult that decides which LoadingPage
        // state is shown.
        return checkData(datas);
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001 && resultCode == 1002) {
            File cacheDir = FileUtils.getCacheDir();
            File file = new File(cacheDir, "assistAll0");
            // The restart happens only if the deletion succeeds. If it fails, the current screen
            // stays as it is.
            Boolean deleted = UiUtils.deleteFile(file);
            if (deleted) {
                // The activity finishes and starts a fresh instance, so load runs again from the
                // first page.
                finish();
                Intent intent = new Intent(this, MyBbangActivity.class);
                UiUtils.startActivity(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}

/*
 * Lists the current user's circle posts with the same LoadingPage pattern. load fetches the first
 * page via MyQzTzProtocol(userId), and the RefreshListView adapter fetches later pages from the
 * current item count. Pull-to-refresh ends at once, and the title-bar back area finishes the
 * activity.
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
import com.calvinia.www.protocol.MyQzTzProtocol;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.calvinia.www.view.RefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

//我的圈子贴子
public class MyQzTzActivity extends BaseActivity {
    private LinearLayout titlebar_left;
    private TextView titlebar_title;
    private RefreshListView listview;
    private List<QzTzInfo> datas;
    private Intent intent;
    private Bundle bundle;

    @Override
    protected void initView() {
        LoadingPage mLoadingPage = new LoadingPage(this) {
            @Override
            protected LoadResult load() {
                return MyQzTzActivity.this.load();
            }

            @Override
            public View createSuccessView() {
                return MyQzTzActivity.this.createSuccessView();
            }
        };
        mLoadingPage.show();
        setContentView(mLoadingPage);
    }

    protected View createSuccessView() {
        View view = UiUtils.inflate(R.layout.activity_base_refreshlist);
        titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
        titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
        titlebar_title.setText(UiUtils.getContext().getString(R.string.w_wdht));
        listview = (RefreshListView) view.findViewById(R.id.ListView);
        // The adapter is built from the datas that load filled before LoadingPage called this
        // method.
        listview.setAdapter(new ListQzTzAdapter(datas, listview) {

            @Override
            protected List<QzTzInfo> onload() {
                MyQzTzProtocol protocol = new MyQzTzProtocol(userId);
                // The item count is used as both offset and string argument, so with 20 posts held
                // the call is load(0, 20, "20").
                return protocol.load(0, datas.size(), datas.size() + "");
            }
        });
        listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing completes immediately with false, so a pull does not reload the list.
                listview.onRefreshComplete(false);
            }
        });
        titlebar_left.setOnClickListener(this);
        return view;
    }

    protected LoadingPage.LoadResult load() {
        final MyQzTzProtocol protocol = new MyQzTzProtocol(userId);
        datas = protocol.load(0, 0, "");
        // checkData maps the fetched list to the LoadResult that LoadingPage acts on.
        return checkData(datas);
    }

    @Override
    public void onClick(View v) {
        // Trace enter and exit wrap the switch, and no branch returns early.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        bundle = new Bundle();
        switch (v.getId()) {
            case R.id.titlebar_left:
                finish();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}

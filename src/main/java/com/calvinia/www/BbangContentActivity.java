/*
 * Shows one help post with its replies and lets the user message the author or add a reply. The
 * post id comes from the launching intent's extras. load() fetches the post and its replies
 * through two protocols into fields that createSuccessView() then reads, so the view needs load()
 * to have run first. createSuccessView() puts the post in a list header above a reply adapter that
 * fetches further pages itself. Replying passes a login check and opens a comment screen with
 * request code 1003. A 1004 result deletes this post's cache file and reopens the screen so
 * replies are fetched again.
 */
package com.calvinia.www;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.ListBbangHtAdapter;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.BbangHtInfo;
import com.calvinia.www.domain.BbangInfo;
import com.calvinia.www.holder.BbangContentHolder;
import com.calvinia.www.protocol.BbangContentProtocol;
import com.calvinia.www.protocol.BbangHtProtocol;
import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseListView;
import com.calvinia.www.view.LoadingPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 帮帮帖子详情
 *
 */

public class BbangContentActivity extends BaseActivity {
	/**
	 * Post id from the launching intent; loading, paging and the reply refresh all use it, and
	 * load() and onActivityResult parse it as an int, so a non-numeric id throws
	 * NumberFormatException there.
	 */
	private String assistId;
	private BaseListView listview;
	private Intent intent;
	private TextView SiXin;
	private Bundle bundle;
	// 获取标题栏控件
	private LinearLayout titlebar_left;
	private LinearLayout titlebar_right;
	private TextView titlebar_title;
	private TextView tv_hf;// 回复
	// 数据的初始化
	private BbangInfo Condatas;
	private List<BbangHtInfo> Htdatas;

	@Override
	protected void initView() {
		// A new list each time the view is built, so it holds only the map that load() adds.
		arrayList = new ArrayList<>();
		LoadingPage loadpage = new LoadingPage(this) {

			@Override
			protected LoadResult load() {
				return BbangContentActivity.this.load();
			}

			@Override
			public View createSuccessView() {

				return BbangContentActivity.this.createSuccessView();
			}
		};
		loadpage.show();
		setContentView(loadpage);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		intent = getIntent();
		bundle = intent.getExtras();
		assistId = bundle.getString("assistId");
		// The id is read before super.onCreate, so it is already set for any loading the base
		// setup starts.
		super.onCreate(savedInstanceState);
	}

	// 成功界面
	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_baselist);
		// 获取标题控件
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.b_bbxq));
		titlebar_right = (LinearLayout) view.findViewById(R.id.titlebar_right);
		titlebar_right.setVisibility(View.VISIBLE);
		tv_hf = (TextView) view.findViewById(R.id.tv_fb);
		tv_hf.setText(getResources().getString(R.string.hf));
		listview = (BaseListView) view.findViewById(R.id.ListView);
		BbangContentHolder Bbangholder = new BbangContentHolder();
		Bbangholder.setData(Condatas);
		// The post goes in as a list header, so it scrolls above the replies.
		listview.addHeaderView(Bbangholder.getContentView());
		listview.setAdapter(new ListBbangHtAdapter(Htdatas, listview) {

			@Override
			protected List<BbangHtInfo> onload() {
				BbangHtProtocol Hprotocol = new BbangHtProtocol(assistId);
				// The next page is keyed by how many replies are already held: with 20 loaded it
				// passes 20 and "20".
				return Hprotocol.load(0, Htdatas.size(), Htdatas.size() + "");
			}
		});
		SiXin = (TextView) Bbangholder.getContentView().findViewById(R.id.fasixin);
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		SiXin.setOnClickListener(this);
		return view;
	}

	// 加载数据
	protected LoadingPage.LoadResult load() {
		HashMap<Object, Object> map = new HashMap<>();
		BbangContentProtocol Cprotocol = new BbangContentProtocol(assistId);
		Condatas = Cprotocol.load(0, Integer.parseInt(assistId), "");
		BbangHtProtocol Hprotocol = new BbangHtProtocol(assistId);
		Htdatas = Hprotocol.load(0, Integer.parseInt(assistId), "");
		map.put("Condatas", Condatas);
		map.put("Htdatas", Htdatas);
		arrayList.add(map);
		return checkData(arrayList);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
			case R.id.fasixin:
//发私信
			 UiUtils.RYliaotian(Condatas.getUserId(), this);
				break;
			// 返回
			case R.id.titlebar_left:
				finish();
				break;
			// 提交回复
			case R.id.titlebar_right:
				// No saved userId means not logged in, so the login screen opens instead of the
				// reply form.
				userId = PrefUtils.getString(UiUtils.getContext(), "userId", null);
				if (userId == null) {
				intent = new Intent(UiUtils.getContext(), LoginActivity.class);
					UiUtils.startActivity(intent);
				} else {
					intent = new Intent(UiUtils.getContext(), BbangCommentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("assistId", Condatas.getId());
					bundle.putString("userId", Condatas.getUserId());
					intent.putExtras(bundle);
					// 1003 is matched in onActivityResult to refresh this screen after a reply.
					UiUtils.startActivityForResult(intent, 1003);
				}
				break;

		}
		NBSEventTraceEngine.onClickEventExit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1003 && resultCode == 1004) {// 判断是回复成功还是失败
			// 回复成功更新当前
			File dir = FileUtils.getCacheDir();
			File file = new File(dir, "followAssist" + Integer.parseInt(assistId));
			Boolean deleteFile = UiUtils.deleteFile(file);
			// Only a successful delete reopens the screen; otherwise the current reply list stays.
			if (deleteFile) {
				finish();
				// 且重新打开当前界面
				bundle = new Bundle();
				intent = new Intent(BbangContentActivity.this, BbangContentActivity.class);
				bundle.putString("assistId", assistId + "");
				intent.putExtras(bundle);
				UiUtils.startActivity(intent);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

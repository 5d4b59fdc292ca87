/*
 * Lists notices below a banner header whose tabs switch between community-wide and personal
 * notices. load fetches the banner (three items, with "1"), the first page of community notices
 * and the user's personal notices, and returns checkData of the community list. createSuccessView
 * then wraps the banners in arrayList for the header and gives datas to a paging adapter. Tapping
 * a tab refetches on a background pool, and showList swaps in a new adapter on the UI thread,
 * after which datas holds the list being shown.
 */
package com.calvinia.www;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.ListNoticeAdapter;
import com.calvinia.www.application.BaseApplication;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.BanNerInfo;
import com.calvinia.www.domain.NoticeInfo;
import com.calvinia.www.holder.NoticeHeaderHolder;
import com.calvinia.www.manager.ThreadManager;
import com.calvinia.www.protocol.BanNerProtocol;
import com.calvinia.www.protocol.NoticeQiTaProtocol;
import com.calvinia.www.protocol.NoticeQuanTiProtocol;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseListView;
import com.calvinia.www.view.LoadingPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeListActivity extends BaseActivity {

	private LinearLayout titlebar_left;
	private TextView titlebar_title;	
	private TextView tv_fb;
	private LinearLayout titlebar_right;
	private LinearLayout tongzhi_quanti;
	private LinearLayout tongzhi_geren;
	private BaseListView listview;
	private NoticeHeaderHolder NoticeHeaderHolder;
	private ListNoticeAdapter NoticeAdapter;
	private List<BanNerInfo> BanNerdatas;
	/**
	 * Replaced wholesale by showList on each tab tap; the adapters' onload reads this field, so
	 * paging follows whichever list is current.
	 */
	private List<NoticeInfo> datas;
	private List<NoticeInfo> Gdatas;
	@Override
	protected void initView() {
		// arrayList must exist before load adds the banner map and before createSuccessView hands
		// it to the header.
		arrayList = new ArrayList<>();
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			protected LoadingPage.LoadResult load() {
				return NoticeListActivity.this.load();
			}
			@Override
			public View createSuccessView() {
				return NoticeListActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_baselist);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.s_tz));
		listview = (BaseListView) view.findViewById(R.id.ListView);
		NoticeHeaderHolder = new NoticeHeaderHolder();
		tongzhi_quanti = (LinearLayout) NoticeHeaderHolder.getContentView().findViewById(R.id.tongzhi_quanti);
		tongzhi_geren = (LinearLayout) NoticeHeaderHolder.getContentView().findViewById(R.id.tongzhi_geren);
		
		NoticeHeaderHolder.setData(arrayList);
		listview.addHeaderView(NoticeHeaderHolder.getContentView());
		NoticeAdapter = new ListNoticeAdapter(datas,listview) {
			@Override
			protected List<NoticeInfo> onload() {
				NoticeQuanTiProtocol protocol= new NoticeQuanTiProtocol();
				List<NoticeInfo> list;
				// First-screen paging passes the count already shown and the last item's final
				// notice id, e.g. 20 items ending in id "57" give load(0, 20, "57"); an empty list
				// is returned as is, without a request.
				if(datas.size()>0){
					list = protocol.load(0, datas.size(), datas.get(datas.size()-1).getFianlnoticeId());
				}else if(datas.size()==0){
					list = datas;
				}else{
					list = null;
				}
				return list;
			}
		};
		listview.setAdapter(NoticeAdapter);
		
		
		titlebar_left.setOnClickListener(this);
		tongzhi_quanti.setOnClickListener(this);
		tongzhi_geren.setOnClickListener(this);
		return view;
	}
	protected LoadingPage.LoadResult load() {
		HashMap<Object, Object> map = new HashMap<Object, Object>();
		
		BanNerProtocol BanNerProtocol = new BanNerProtocol("1");
		BanNerdatas = BanNerProtocol.load(0, 3, "");
		map.put("BanNerdatas", BanNerdatas);
		// The header receives a one-entry list whose map holds the banners under the key
		// BanNerdatas.
		arrayList.add(map);
		NoticeQuanTiProtocol NoticeProtocol = new NoticeQuanTiProtocol();
		datas = NoticeProtocol.load(0,0, "");
		
		NoticeQiTaProtocol Iprotocol = new NoticeQiTaProtocol(userId);
		Gdatas = Iprotocol.load(0, 0, "");
		// Only the community list decides the loading page's result; the personal list is not
		// checked.
		return checkData(datas);
	}

	/** 个人通知是推送给该用户的消息: 详情按typeId "4"读取(PushMessage/getMessage) */
	private List<NoticeInfo> geren(List<NoticeInfo> list) {
		// Changes the items in place and returns the same list, null included.
		if (list != null) for (NoticeInfo info : list) info.setFianltypeId("4");
		return list;
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.titlebar_left:
			// Sets TONGZHI_C as the result code before finishing so the caller's onActivityResult
			// sees it.
			setResult(BaseApplication.TONGZHI_C);
			finish();
			break;
		case R.id.tongzhi_quanti://全体通知
		case R.id.tongzhi_geren://个人通知
			// The list is fetched off the UI thread, as LoadingPage does, and shown on it.
			final int id = v.getId();
			ThreadManager.getInstance().createLongPool().execute(new Runnable() {
				@Override
				public void run() {
					// A tab tap always refetches from offset 0; personal results pass through
					// geren so each item carries final type id "4".
					final List<NoticeInfo> list = id == R.id.tongzhi_quanti
							? new NoticeQuanTiProtocol().load(0, 0, "")
							: geren(new NoticeQiTaProtocol(userId).load(0, 0, ""));
					UiUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showList(id, list);
						}
					});
				}
			});
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/** Shows the list that a 全体 or 个人 tap fetched. */
	private void showList(int id, List<NoticeInfo> fetched) {
		// The old list is emptied through UiUtils.cleanlist with the current adapter before datas
		// is replaced.
		if(datas!=null&&datas.size()>0){
			UiUtils.cleanlist(datas,NoticeAdapter,listview);	
		}
		datas = fetched;
		if (id == R.id.tongzhi_quanti) {
			NoticeAdapter = new ListNoticeAdapter(datas,listview) {
				@Override
				protected List<NoticeInfo> onload() {
					NoticeQuanTiProtocol protocol= new NoticeQuanTiProtocol();
					List<NoticeInfo> list;
					if(datas.size()>0){
						// After a tab switch, paging passes the parsed last final notice id
						// instead of the list size. The adapter appends the page.
						list = protocol.load(0, Integer.parseInt(datas.get(datas.size()-1).getFianlnoticeId()), datas.get(datas.size()-1).getFianlnoticeId());
					}else if(datas.size()==0){
						list = datas;
					}else{
						list = null;
					}
					return list;
				}
			};
		} else {
			NoticeAdapter = new ListNoticeAdapter(datas,listview) {
				@Override
				protected List<NoticeInfo> onload() {
					NoticeQiTaProtocol Gprotocol= new NoticeQiTaProtocol(NoticeListActivity.this.userId);
					List<NoticeInfo> list;
					if(datas.size()>0){
						// Later personal pages are tagged with type "4" like the first one; a last
						// id of "57" gives load(0, 57, "57").
						list = geren(Gprotocol.load(0, Integer.parseInt(datas.get(datas.size()-1).getFianlnoticeId()), datas.get(datas.size()-1).getFianlnoticeId()));
					}else if(datas.size()==0){
						list = datas;
					}else{
						list = null;
					}
					return list;
				}
			};
		}
		listview.setAdapter(NoticeAdapter);
	}
}

/*
 * Builds a tiled menu section with two image pagers. initView inflates the layout, binds the tile
 * views, sizes the rows from the screen width and registers this holder as the click listener for
 * the tiles. refreshView takes the first map of the supplied list and feeds its banner list and
 * its event list into the two pagers, each paired with its own indicator group. onClick maps each
 * tile id to an activity launch, passing extras in a Bundle, and sends users without a stored
 * userId to the login screen for the gated tiles. initView must run before refreshView, because
 * refreshView uses the pager and indicator fields that initView fills.
 */
package com.calvinia.www.holder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calvinia.www.ArticleActivity;
import com.calvinia.www.BbangActivity;
import com.calvinia.www.FuHuaQifwActivity;
import com.calvinia.www.LoginActivity;
import com.calvinia.www.MipcaActivityCapture;
import com.calvinia.www.NoticeActivity;
import com.calvinia.www.QzBkActivity;
import com.calvinia.www.QzTzActivity;
import com.calvinia.www.R;
import com.calvinia.www.ShangPuPTActivity;
import com.calvinia.www.WebActivity;
import com.calvinia.www.WeiliaoActivity;
import com.calvinia.www.WoDeActivity;
import com.calvinia.www.YuanqufwActivity;
import com.calvinia.www.YuanqujjActivity;
import com.calvinia.www.ZhaoshangfwActivity;
import com.calvinia.www.address_ManagementActivity;
import com.calvinia.www.application.BaseApplication;
import com.calvinia.www.base.BaseBanner;
import com.calvinia.www.base.BaseEvent;
import com.calvinia.www.domain.BanNerInfo;
import com.calvinia.www.domain.EventInfo;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The type argument is the list whose first element carries the pager data. The holder is also the
 * single OnClickListener for every tile, so all taps come through onClick below.
 */
public class MainHolder extends BaseHolder<ArrayList<Map<Object, Object>>> implements View.OnClickListener {
	private RelativeLayout rl_i1_d1, rl_i1_d2, rl_i1_s1, rl_i1_s2, rl_i1_s3, rl_i1_s4;
	private RelativeLayout rl_i3_d1, rl_i3_d2;
	private RelativeLayout rl_i4_d1, rl_i4_d2, rl_i4_s1, rl_i4_s2, rl_i4_s3, rl_i4_s4;
	private RelativeLayout rl_i6_d3;
	private RelativeLayout rl_i7_d1, rl_i7_d2, rl_i7_d3;
	private RelativeLayout rl_i8_d1, rl_i8_d2, rl_i8_d3;
	private LinearLayout ll_i1, ll_i1_s1, ll_i1_s2, ll_i2, ll_i3, ll_i4, ll_i4_d1, ll_i4_d2 ;
	private LinearLayout ll_i6, ll_i7, ll_i8;
	/**
	 * Two independent pagers, each paired with the indicator group in the next field; refreshView
	 * hands both pairs to the banner helpers.
	 */
	private ViewPager mViewPager, EViewPager;
	private ViewGroup pointgroupImage, pointgroup_event;
	/**
	 * Rebuilt on every refreshView call, so these hold only the most recent data.
	 */
	private BaseBanner banner;
	private List<BanNerInfo> datas;
	private BaseEvent Ebanner;
	private List<EventInfo> Edatas;
	
	@Override
	public View initView() {
		// Every lookup below searches this inflated view, which holds all tiles, both pagers and
		// their indicator groups.
		View view = UiUtils.inflate(R.layout.activity_main_top);
		// Binds any @ViewInject fields of this object. This class declares none, so its fields are
		// filled one by one with findViewById below.
		ViewUtils.inject(this, view);
		
		// If an id is missing from the layout, findViewById returns null and the later
		// getLayoutParams or setOnClickListener call throws NullPointerException.
		ll_i1 = (LinearLayout) view.findViewById(R.id.ll_i1);
		rl_i1_d1 = (RelativeLayout) view.findViewById(R.id.rl_i1_d1);
		rl_i1_d2 = (RelativeLayout) view.findViewById(R.id.rl_i1_d2);
		ll_i1_s1 = (LinearLayout) view.findViewById(R.id.ll_i1_s1);
		ll_i1_s2 = (LinearLayout) view.findViewById(R.id.ll_i1_s2);
		rl_i1_s1 = (RelativeLayout) view.findViewById(R.id.rl_i1_s1);
		rl_i1_s2 = (RelativeLayout) view.findViewById(R.id.rl_i1_s2);
		rl_i1_s3 = (RelativeLayout) view.findViewById(R.id.rl_i1_s3);
		rl_i1_s4 = (RelativeLayout) view.findViewById(R.id.rl_i1_s4);
		
		
		ll_i3 = (LinearLayout) view.findViewById(R.id.ll_i3);
		rl_i3_d1 = (RelativeLayout) view.findViewById(R.id.rl_i3_d1);
		rl_i3_d2 = (RelativeLayout) view.findViewById(R.id.rl_i3_d2);

		
		ll_i4 = (LinearLayout) view.findViewById(R.id.ll_i4);
		rl_i4_d1 = (RelativeLayout) view.findViewById(R.id.rl_i4_d1);
		rl_i4_d2 = (RelativeLayout) view.findViewById(R.id.rl_i4_d2);
		ll_i4_d1 = (LinearLayout) view.findViewById(R.id.ll_i4_d1);
		ll_i4_d2 = (LinearLayout) view.findViewById(R.id.ll_i4_d2);
		rl_i4_s1 = (RelativeLayout) view.findViewById(R.id.rl_i4_s1);
		rl_i4_s2 = (RelativeLayout) view.findViewById(R.id.rl_i4_s2);
		rl_i4_s3 = (RelativeLayout) view.findViewById(R.id.rl_i4_s3);
		rl_i4_s4 = (RelativeLayout) view.findViewById(R.id.rl_i4_s4);
	
		
		ll_i7 = (LinearLayout) view.findViewById(R.id.ll_i7);
		rl_i7_d1 = (RelativeLayout) view.findViewById(R.id.rl_i7_d1);
		rl_i7_d2 = (RelativeLayout) view.findViewById(R.id.rl_i7_d2);
		rl_i7_d3 = (RelativeLayout) view.findViewById(R.id.rl_i7_d3);
		
	
		ll_i6 = (LinearLayout) view.findViewById(R.id.ll_i6);
		rl_i6_d3 = (RelativeLayout) view.findViewById(R.id.rl_i6_d3);
		
		ll_i8 = (LinearLayout) view.findViewById(R.id.ll_i8);
		rl_i8_d1 = (RelativeLayout) view.findViewById(R.id.rl_i8_d1);
		rl_i8_d2 = (RelativeLayout) view.findViewById(R.id.rl_i8_d2);
		rl_i8_d3 = (RelativeLayout) view.findViewById(R.id.rl_i8_d3);
		
		mViewPager = (ViewPager) view.findViewById(R.id.vp);
		pointgroupImage = (ViewGroup) view.findViewById(R.id.pointgroup);
		
		EViewPager = (ViewPager) view.findViewById(R.id.vp_event);
		pointgroup_event = (ViewGroup) view.findViewById(R.id.pointgroup_event);
		
		
		//获取宽高
		int screenWidth = wm[0];//获取屏幕宽度
		int screenHeight = wm[1];//获取屏幕高度
		int spacing = UiUtils.dip2px(4) ;
		//设置竖高度
		LayoutParams linearParams1 = (LayoutParams) ll_i1.getLayoutParams();
		// Each row is one third of the screen width tall, so rows scale with the width rather than
		// with the height. A 1080 px wide screen gives 360 px. The cast above requires the parent
		// of each view to be a LinearLayout; otherwise it throws ClassCastException.
		linearParams1.height = screenWidth / 3;
		// Changing the params object alone does not request a new layout; setLayoutParams applies
		// the change.
		ll_i1.setLayoutParams(linearParams1);
		
		LayoutParams linearParams1_sh1 = (LayoutParams) ll_i1_s1.getLayoutParams();
		// The two stacked parts share the row height minus one gap. With a width of 1080 and a
		// spacing of 12 px, the result is (360 - 12) / 2 = 174 px each, and integer division drops
		// any remainder.
		linearParams1_sh1.height = (screenWidth / 3 - spacing ) / 2;
		ll_i1_s1.setLayoutParams(linearParams1_sh1);
		
		LayoutParams linearParams1_sh2 = (LayoutParams) ll_i1_s2.getLayoutParams();
		linearParams1_sh2.height = (screenWidth / 3 - spacing) / 2;
		ll_i1_s2.setLayoutParams(linearParams1_sh2);
		
		
		//设置横高度
		LayoutParams linearParams1_r1_s1 = (LayoutParams) rl_i1_s1.getLayoutParams();
		// Small tiles are one sixth of the screen width wide: 1080 gives 180 px, while 1079 floors
		// to 179.
		linearParams1_r1_s1.width = screenWidth / 6 ;
		rl_i1_s1.setLayoutParams(linearParams1_r1_s1);
		
		LayoutParams linearParams1_r1_s2 = (LayoutParams) rl_i1_s2.getLayoutParams();
		linearParams1_r1_s2.width = screenWidth / 6 ;
		rl_i1_s2.setLayoutParams(linearParams1_r1_s2);
		
		LayoutParams linearParams1_r1_s3 = (LayoutParams) rl_i1_s3.getLayoutParams();
		linearParams1_r1_s3.width = screenWidth / 6 ;
		rl_i1_s3.setLayoutParams(linearParams1_r1_s3);
		
		LayoutParams linearParams1_r1_s4 = (LayoutParams) rl_i1_s4.getLayoutParams();
		linearParams1_r1_s4.width = screenWidth / 6 ;
		rl_i1_s4.setLayoutParams(linearParams1_r1_s4);
		
		
		
		
		
		//设置竖高度
		LayoutParams linearParams3 = (LayoutParams) ll_i3.getLayoutParams();
		// This row uses the same one-third height as row i1, so the two rows match on any screen.
		linearParams3.height = screenWidth / 3;
		ll_i3.setLayoutParams(linearParams3);
		
		//设置竖高度
		LayoutParams linearParams4 = (LayoutParams) ll_i4.getLayoutParams();
		linearParams4.height = screenWidth / 3;
		ll_i4.setLayoutParams(linearParams4);
		
		//设置竖高度
		LayoutParams linearParams4_sh1 = (LayoutParams) ll_i4_d1.getLayoutParams();
		// The same half-height split as in row i1 above, so the stacked parts of both rows line
		// up.
		linearParams4_sh1.height = (screenWidth / 3 - spacing) / 2;
		ll_i4_d1.setLayoutParams(linearParams4_sh1);
		
		LayoutParams linearParams_sh2 = (LayoutParams) ll_i4_d2.getLayoutParams();
		linearParams_sh2.height = (screenWidth / 3 - spacing) / 2;
		ll_i4_d2.setLayoutParams(linearParams_sh2);
		
		
		
		//设置横高度
		LayoutParams linearParams4_r1_s1 = (LayoutParams) rl_i4_s1.getLayoutParams();
		// Matches the one-sixth width used for the small tiles of row i1.
		linearParams4_r1_s1.width = screenWidth / 6;
		rl_i4_s1.setLayoutParams(linearParams4_r1_s1);
		
		LayoutParams linearParams4_r1_s2 = (LayoutParams) rl_i4_s2.getLayoutParams();
		linearParams4_r1_s2.width = screenWidth / 6;
		rl_i4_s2.setLayoutParams(linearParams4_r1_s2);
		
		LayoutParams linearParams4_r1_s3 = (LayoutParams) rl_i4_s3.getLayoutParams();
		linearParams4_r1_s3.width = screenWidth / 6;
		rl_i4_s3.setLayoutParams(linearParams4_r1_s3);
		
		LayoutParams linearParams4_r1_s4 = (LayoutParams) rl_i4_s4.getLayoutParams();
		linearParams4_r1_s4.width = screenWidth / 6;
		rl_i4_s4.setLayoutParams(linearParams4_r1_s4);
		
		
		//设置竖高度
		LayoutParams linearParams6 = (LayoutParams) ll_i6.getLayoutParams();
		linearParams6.height = screenWidth / 3;
		ll_i6.setLayoutParams(linearParams6);
		
		//设置竖高度
		LayoutParams linearParams7 = (LayoutParams) ll_i7.getLayoutParams();
		linearParams7.height = screenWidth / 3;
		ll_i7.setLayoutParams(linearParams7);
		
		
		//设置竖高度
		LayoutParams linearParams8 = (LayoutParams) ll_i8.getLayoutParams();
		linearParams8.height = screenWidth / 3;
		ll_i8.setLayoutParams(linearParams8);
		
		
		
		
		
		

		// Only the views registered here deliver taps to onClick. Any other view in the layout
		// ignores taps, even if its id appears in the switch.
		rl_i1_d1.setOnClickListener(this);
		rl_i1_d2.setOnClickListener(this);
		rl_i1_s1.setOnClickListener(this);
		rl_i1_s2.setOnClickListener(this);
		rl_i1_s3.setOnClickListener(this);
		rl_i1_s4.setOnClickListener(this);
		
		rl_i3_d2.setOnClickListener(this);
		rl_i4_d1.setOnClickListener(this);
		rl_i4_d2.setOnClickListener(this);
		rl_i4_s1.setOnClickListener(this);
		rl_i4_s2.setOnClickListener(this);
		rl_i4_s3.setOnClickListener(this);
		rl_i4_s4.setOnClickListener(this);
		rl_i6_d3.setOnClickListener(this);
		rl_i7_d1.setOnClickListener(this);
		rl_i7_d2.setOnClickListener(this);
		rl_i7_d3.setOnClickListener(this);
		rl_i8_d1.setOnClickListener(this);
		rl_i8_d2.setOnClickListener(this);
		rl_i8_d3.setOnClickListener(this);
		
		return view;
	}

	/**
	 * Creates new BaseBanner and BaseEvent helpers on every call, bound to the pagers found in
	 * initView. The cast is unchecked, so a map value of a different list type fails only when its
	 * elements are used.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void refreshView(ArrayList<Map<Object, Object>> data) {
		//banner
		banner = new BaseBanner(UiUtils.getContext(), pointgroupImage,mViewPager);
		// data.get(0) throws IndexOutOfBoundsException on an empty list. A missing key yields
		// null, and the null check below then leaves the banner pager without images.
		datas = (List<BanNerInfo>) data.get(0).get("BanNerdatas");		
		if (datas !=null) {
			// The helper receives images only when the list is present; an empty, non-null list is
			// still passed through.
			banner.ImgData(datas);
		}
		//event
		Ebanner = new BaseEvent(UiUtils.getContext(),
				pointgroup_event, EViewPager);
		// The event list comes from the same first map, under its own key.
		Edatas = (List<EventInfo>) data.get(0).get("Edata");
		if (Edatas !=null) {
			Ebanner.ImgData(Edatas);
		}
	}

	@Override
	public void onClick(View v) {
		// Paired with onClickEventExit at the end. Every case ends with break, so the exit call
		// runs unless a case throws.
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// A null userId is treated as not logged in. The notice, chat and address tiles check it
		// and open LoginActivity instead.
		final String userId = PrefUtils.getString(UiUtils.getContext(), "userId", null);
		Intent intent;
		// One Bundle is shared by all cases; only the cases that call putExtras attach it to their
		// intent.
		Bundle bundle = new Bundle();
		
		switch (v.getId()) {
		
		// Case labels must match the ids registered in initView; an unmatched id falls to default
		// and does nothing.
		case R.id.rl_i1_d1:
			// 招商服务
			intent = new Intent(UiUtils.getContext(), ZhaoshangfwActivity.class);
			UiUtils.startActivity(intent);
			break;
		case R.id.rl_i1_s1:
			//公告栏
			if (userId == null) {
				intent = new Intent(UiUtils.getContext(), LoginActivity.class);
				UiUtils.startActivity(intent);
			} else {
				// Clears the stored isYuandianSize value before the notice screen opens.
				PrefUtils.setString(UiUtils.getContext(), "isYuandianSize", null);
				// The request code BaseApplication.TONGZHI identifies this launch when its result
				// comes back.
				UiUtils.startActivityForResult(new Intent(UiUtils.getContext(), NoticeActivity.class), BaseApplication.TONGZHI);
			}
			break;
		case R.id.rl_i1_s2:
			intent = new Intent(UiUtils.getContext(), WebActivity.class);
			// The url is a string resource with "2" appended, matching the typeId "2" passed
			// below.
			bundle.putString("url",  UiUtils.getContext().getString(R.string.gjdmysq_index) + "2");
			bundle.putString("name",  UiUtils.getContext().getString(R.string.s_gszc));
			bundle.putString("typeId", "2");
			// The extra keys "url", "name" and "typeId" must match the keys WebActivity reads.
			intent.putExtras(bundle);
			UiUtils.startActivity(intent);
			break;
		case R.id.rl_i1_s3:
			//E帖
			bundle = new Bundle();
			intent = new Intent(UiUtils.getContext(), QzTzActivity.class);
			bundle.putString("plateId", "55");							//版块ID
			// crange and frange are stored as the String "1", not as ints, so QzTzActivity must
			// read them as strings to get them.
			bundle.putString("crange", "1");
			bundle.putString("frange", "1");
			bundle.putString("plateName", UiUtils.getContext().getString(R.string.s_fyzs));
			intent.putExtras(bundle);
			UiUtils.startActivity(intent);
			break;
		case R.id.rl_i1_s4:
			intent = new Intent(UiUtils.getContext(), ArticleActivity.class);
			// ArticleActivity is also opened by rl_i4_s3 with typeId "1"; the typeId and the title
			// are what tell the two launches apart.
			bundle.putString("typeId", "5");
			bundle.putString("name", UiUtils.getContext().getString(R.string.y_zczl));
			intent.putExtras(bundle);
			UiUtils.startActivity(intent);
			break;
		case R.id.rl_i1_d2:
			intent = new Intent(UiUtils.getContext(), YuanqujjActivity.class);
			UiUtils.startActivity(intent);
			break;	
		
		case R.id.rl_i3_d2:
			//扫一扫
			intent = new Intent(UiUtils.getContext(), MipcaActivityCapture.class);
			UiUtils.startActivity(intent);
			break;	
			
			
		case R.id.rl_i4_d1:
			intent = new Intent(UiUtils.getContext(), FuHuaQifwActivity.class);
			UiUtils.startActivity(intent);
			break;
		case R.id.rl_i4_s1:
			intent = new Intent(UiUtils.getContext(), WebActivity.class);
			// Unlike rl_i1_s2, this launch passes only url and name, without a typeId.
			bundle.putString("url", UiUtils.getContext().getString(R.string.Ubqzs));
			bundle.putString("name", UiUtils.getContext().getString(R.string.y_f_bqzs));
			intent.putExtras(bundle);
			UiUtils.startActivity(intent);
			break;
		case R.id.rl_i4_s2:
			intent = new Intent(UiUtils.getContext(), ShangPuPTActivity.class);
			UiUtils.startActivity(intent);
			break;
		case R.id.rl_i4_s3:
			//招聘服务
			intent = new Intent(UiUtils.getContext(), ArticleActivity.class);
			bundle.putString("typeId", "1");			//人才招聘
			bundle.putString("name", UiUtils.getContext().getString(R.string.s_rczp));
			intent.putExtras(bundle);
			UiUtils.startActivity(intent);
			break;
		case R.id.rl_i4_s4:
			//jt
			intent = new Intent(UiUtils.getContext(), WebActivity.class);
			bundle.putString("url", UiUtils.getContext().getString(R.string.bus));
			bundle.putString("name", UiUtils.getContext().getString(R.string.s_jt));
			intent.putExtras(bundle);
			UiUtils.startActivity(intent);
			break;
		case R.id.rl_i4_d2:
			//园区服务 yuanqufw
			intent = new Intent(UiUtils.getContext(), YuanqufwActivity.class);
			UiUtils.startActivity(intent);
			break;
				
		case R.id.rl_i6_d3:
			intent = new Intent(UiUtils.getContext(), QzBkActivity.class);
			UiUtils.startActivity(intent);
			break;
		case R.id.rl_i7_d1:
			intent = new Intent(UiUtils.getContext(), WebActivity.class);
			bundle.putString("url", UiUtils.getContext().getString(R.string.Uzyfw));
			bundle.putString("name", UiUtils.getContext().getString(R.string.s_zyfu));
			intent.putExtras(bundle);
			UiUtils.startActivity(intent);
			
			break;
		case R.id.rl_i7_d2:
			intent = new Intent(UiUtils.getContext(), WebActivity.class);
			bundle.putString("url", UiUtils.getContext().getString(R.string.Uwxc));
			bundle.putString("name", UiUtils.getContext().getString(R.string.y_xc));
			intent.putExtras(bundle);
			UiUtils.startActivity(intent);
			
			break;
		case R.id.rl_i7_d3:
			// The same login gate as the notice tile: with no stored userId the chat screen is not
			// opened.
			if (userId == null) {
				intent = new Intent(UiUtils.getContext(), LoginActivity.class);
				UiUtils.startActivity(intent);
			} else {
				intent = new Intent(UiUtils.getContext(), WeiliaoActivity.class);
				UiUtils.startActivity(intent);
			}
			break;
		case R.id.rl_i8_d1:
			//收货地址
			if (userId == null) {
				intent = new Intent(UiUtils.getContext(), LoginActivity.class);
				UiUtils.startActivity(intent);
			} else {
				intent = new Intent(UiUtils.getContext(), address_ManagementActivity.class);
				UiUtils.startActivity(intent);
			}
			break;
		case R.id.rl_i8_d2:
			intent = new Intent(UiUtils.getContext(), BbangActivity.class);
			UiUtils.startActivity(intent);
			break;
		case R.id.rl_i8_d3:
			intent = new Intent(UiUtils.getContext(), WoDeActivity.class);
			UiUtils.startActivity(intent);
			break;
			
		case R.id.ll_i6_btn:
			//提示
			Toast.makeText(UiUtils.getContext(),  "暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
			break;	
			
		default:
			break;
		}
		// Ends the trace started by onClickEventEnter.
		NBSEventTraceEngine.onClickEventExit();
	}

}

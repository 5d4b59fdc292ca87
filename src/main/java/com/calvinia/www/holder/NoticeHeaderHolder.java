/*
 * Shows a notice list header holding a rotating image banner. initView finds the pager and the dot
 * container. refreshView builds a BaseBanner over them and feeds it banner records taken from the
 * first map of the data list. The click handler opens YuanqujjActivity for either of two button
 * ids.
 */
package com.calvinia.www.holder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.calvinia.www.R;
import com.calvinia.www.YuanqujjActivity;
import com.calvinia.www.base.BaseBanner;
import com.calvinia.www.domain.BanNerInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NoticeHeaderHolder extends
		BaseHolder<ArrayList<Map<Object, Object>>> implements
		View.OnClickListener {

	private ViewPager mViewPager;// 启用轮播的容器
	private ViewGroup pointgroupImage;// 滑动的点
	private List<BanNerInfo> datas;
	private BaseBanner banner;

	@Override
	public View initView() {
		View view = UiUtils.inflate(R.layout.activity_notice_headerview);
		ViewUtils.inject(this, view);
		mViewPager = (ViewPager) view.findViewById(R.id.vp);
		pointgroupImage = (ViewGroup) view.findViewById(R.id.pointgroup);
		return view;
	}

	@Override
	public void refreshView(ArrayList<Map<Object, Object>> data) {
		// A fresh banner is created on each refresh and bound to the same pager and dot group.
		banner = new BaseBanner(UiUtils.getContext(), pointgroupImage,
				mViewPager);
		// The first map must hold a List<BanNerInfo> under "BanNerdatas". An empty list throws
		// IndexOutOfBoundsException, and a value of another type fails with a ClassCastException.
		datas = (List<BanNerInfo>) data.get(0).get("BanNerdatas");
		banner.ImgData(datas);
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.tongzhi_quanti:
			Intent intent = new Intent(UiUtils.getContext(),
					YuanqujjActivity.class);
			UiUtils.startActivity(intent);
			break;
		case R.id.tongzhi_geren:
			intent = new Intent(UiUtils.getContext(), YuanqujjActivity.class);
			UiUtils.startActivity(intent);
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

}

/*
 * Hosts a six-tab notice screen. Each RadioGroup button moves a NoScrollViewPager to one page, and
 * the pager's pages come from NoticePagerAdapter built on the CONTENT titles. load() reports
 * success at once, so the LoadingPage needs no data before building the view. When a page is
 * selected, the fragment for that position is taken from NoticeFragmentFactory and told to show().
 * Going back sets the TONGZHI_C result code before finishing.
 */
package com.calvinia.www;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvinia.www.adapter.ListNoticeAdapter;
import com.calvinia.www.adapter.NoticePagerAdapter;
import com.calvinia.www.application.BaseApplication;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.base.BaseFragment;
import com.calvinia.www.domain.NoticeInfo;
import com.calvinia.www.fragment.NoticeFragmentFactory;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.calvinia.www.view.NoScrollViewPager;
import com.calvinia.www.view.RefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends BaseActivity{
	//view
	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	private NoScrollViewPager mViewPager;
	
	private RadioGroup rgGroup;
	private int type = 1;
	
	private List<NoticeInfo> datas;
	private RefreshListView listview;
	private ListNoticeAdapter NoticeAdapter;
	
	private TextView fh;
	private TextView xc;
	private TextView pt;
	private TextView zs;
	private TextView fw;
	private TextView qt;
	
	// 标题数据
	private static final String[] CONTENT = new String[] { "孵化","宣传","平台",
			"服务","招商","全体" };
	private int[] typeId = {95,96,97,98,99};
	
	@Override
	protected void initView() {
		arrayList = new ArrayList<NoticeInfo>();
		// Same delegation as the other LoadingPage screens: the page's load and createSuccessView
		// hooks call this activity's methods.
		LoadingPage load = new LoadingPage(this){
			@Override
			protected LoadResult load() {
				return NoticeActivity.this.load();
			}
			@Override
			public View createSuccessView() {
				return NoticeActivity.this.createSuccessView();
			}
		};
		load.show();
		setContentView(load);
	}
	
	protected View createSuccessView(){
		View v = UiUtils.inflate(R.layout.activity_notice);
		titlebar_left = (LinearLayout) v.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) v.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.s_tz));
		
		mViewPager = (NoScrollViewPager)v.findViewById(R.id.viewPager);
		rgGroup = (RadioGroup) v.findViewById(R.id.rg_group);
		rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio ids map to pages 0 to 5 in CONTENT order, for example notice_zs (招商) goes
				// to page 4. Passing false switches without the slide animation.
				switch (checkedId) {
				case R.id.notice_fh:
					mViewPager.setCurrentItem(0,false);
					break;
				case R.id.notice_xc:
					mViewPager.setCurrentItem(1,false);
					break;
				case R.id.notice_pt:
					mViewPager.setCurrentItem(2,false);
					break;
				case R.id.notice_fw:
					mViewPager.setCurrentItem(3,false);
					break;
				case R.id.notice_zs:
					mViewPager.setCurrentItem(4,false);
					break;
				case R.id.notice_qt:
					mViewPager.setCurrentItem(5,false);
					break;
				}
			}
		});
		
		// Checked before the adapter is attached, so the listener's setCurrentItem(0) reaches a
		// pager with no pages yet.
		rgGroup.check(R.id.notice_fh);
		mViewPager.setAdapter(new NoticePagerAdapter(getSupportFragmentManager(),CONTENT));
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				NBSEventTraceEngine.onPageSelectedEnter(position, this);
				super.onPageSelected(position);
				// The fragment is fetched by position and CONTENT on every selection and show() is
				// called each time the page becomes current.
				BaseFragment fragment = NoticeFragmentFactory.createFragment(position,CONTENT);
				fragment.show();
				NBSEventTraceEngine.onPageSelectedExit();
			}
		});
		
		titlebar_left.setOnClickListener(this);
		
		return v;
	}
	
	protected LoadingPage.LoadResult load() {
		
		// Nothing is loaded up front; each tab's fragment fetches its own content.
		return LoadingPage.LoadResult.success;
	}
	
	@Override
	public void onClick(View view) {
		NBSEventTraceEngine.onClickEventEnter(view, this);
		switch (view.getId()) {
		case R.id.titlebar_left:	//返回
			// The result code tells the calling screen that the notice screen was closed through
			// its back button.
			setResult(BaseApplication.TONGZHI_C);
			finish();
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}

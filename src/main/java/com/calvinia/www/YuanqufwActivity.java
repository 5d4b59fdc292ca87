/*
 * Shows a fixed menu of service tiles and fetches nothing: load reports success at once, and
 * LoadingPage's hooks only forward to this activity. createSuccessView inflates the layout, sizes
 * the rows and tiles from the screen width in wm[0], and registers the activity as click listener
 * for the back arrow and each tile. onClick maps each tile id to a screen. Most tiles open
 * WebActivity with a "url" and "name" from string resources, others start native activities, and
 * one only shows a notice.
 */
package com.calvinia.www;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.BanNerInfo;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class YuanqufwActivity extends BaseActivity {

	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	private List<BanNerInfo> datas1;
	private ImageView iv_yuanqu;

	/**
	 * The rows ll_i10, ll_i11 and ll_i12 are sized in createSuccessView, and the rl_ fields are
	 * the tappable tiles inside them, each handled by id in onClick.
	 */
	private LinearLayout ll_i10;
	private LinearLayout ll_i10_s1;
	private LinearLayout ll_i10_s2;
	
	private LinearLayout ll_i11;	
	private LinearLayout ll_i12;
	
	private RelativeLayout rl_i11_d1;
	private RelativeLayout rl_i11_d2;
	private RelativeLayout rl_i11_d3;
	
	private RelativeLayout rl_i12_d1;
	private RelativeLayout rl_i12_d2;

	private RelativeLayout rl_i10_d1;
	private RelativeLayout rl_i10_d2;
	
	private RelativeLayout rl_i10_s1;
	private RelativeLayout rl_i10_s2;
	private RelativeLayout rl_i10_s3;
	private RelativeLayout rl_i10_s4;

	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			protected LoadingPage.LoadResult load() {
				return YuanqufwActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return YuanqufwActivity.this.createSuccessView();
			}

		};

		loadingPage.show();
		setContentView(loadingPage);
	}

	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_yuanqu_fuwu);

		// wm holds the screen size kept by BaseActivity
		int w = wm[0];
		// gap is 4 dp in pixels and is subtracted once when the first row is split into two
		// stacked halves.
		int gap = UiUtils.dip2px(4);

		// All sizes use integer division of the width. For example, w = 1080 gives a small tile
		// width of 180 and a row height of 360; with a 12 px gap, each half-row is (360 - 12) / 2
		// = 174, so two halves plus the gap fill the row.
		int w_iv_1_2 = w / 6;
		int h_i10 = w / 3;
		int w_i10_s = (w / 3 - gap) / 2;

		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.s_yqfw));

		iv_yuanqu = (ImageView) view.findViewById(R.id.iv_yuanqu);

		ll_i10 = (LinearLayout) view.findViewById(R.id.ll_i10);
		
		rl_i10_d1 = (RelativeLayout) view.findViewById(R.id.rl_i10_d1);
		rl_i10_d2 = (RelativeLayout) view.findViewById(R.id.rl_i10_d2);
		
		ll_i10_s1 = (LinearLayout) view.findViewById(R.id.ll_i10_s1);
		ll_i10_s2 = (LinearLayout) view.findViewById(R.id.ll_i10_s2);
		
		rl_i10_s1 = (RelativeLayout) view.findViewById(R.id.rl_i10_s1);
		rl_i10_s2 = (RelativeLayout) view.findViewById(R.id.rl_i10_s2);
		rl_i10_s3 = (RelativeLayout) view.findViewById(R.id.rl_i10_s3);
		rl_i10_s4 = (RelativeLayout) view.findViewById(R.id.rl_i10_s4);

		ll_i11 = (LinearLayout) view.findViewById(R.id.ll_i11);
		
		rl_i11_d1 = (RelativeLayout) view.findViewById(R.id.rl_i11_d1);
		rl_i11_d2 = (RelativeLayout) view.findViewById(R.id.rl_i11_d2);
		rl_i11_d3 = (RelativeLayout) view.findViewById(R.id.rl_i11_d3);	
		
		ll_i12 = (LinearLayout) view.findViewById(R.id.ll_i12);	
		
		rl_i12_d1 = (RelativeLayout) view.findViewById(R.id.rl_i12_d1);
		rl_i12_d2 = (RelativeLayout) view.findViewById(R.id.rl_i12_d2);


		// Each cast assumes the view's parent in activity_yuanqu_fuwu is a LinearLayout, because
		// getLayoutParams returns the parent's params type; another parent type would throw
		// ClassCastException here. Writing the params back with setLayoutParams is what applies
		// the new size.
		LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams) ll_i10
				.getLayoutParams();
		linearParams1.height = h_i10;
		ll_i10.setLayoutParams(linearParams1);

		// Both sub-rows of the first row get the same half-row height, so they stack evenly.
		LinearLayout.LayoutParams linearParams1_sh1 = (LinearLayout.LayoutParams) ll_i10_s1
				.getLayoutParams();
		linearParams1_sh1.height = w_i10_s;
		ll_i10_s1.setLayoutParams(linearParams1_sh1);
		
		LinearLayout.LayoutParams linearParams1_sh2 = (LinearLayout.LayoutParams) ll_i10_s2
				.getLayoutParams();
		linearParams1_sh2.height = w_i10_s;
		ll_i10_s2.setLayoutParams(linearParams1_sh2);

		// Each of the four small tiles gets one sixth of the screen width, two thirds for all four
		// together; only the width changes, and the height stays as the layout sets it.
		LinearLayout.LayoutParams linearParams1_r1_s1 = (LinearLayout.LayoutParams) rl_i10_s1
				.getLayoutParams();
		linearParams1_r1_s1.width = w_iv_1_2;
		rl_i10_s1.setLayoutParams(linearParams1_r1_s1);

		LinearLayout.LayoutParams linearParams1_r1_s2 = (LinearLayout.LayoutParams) rl_i10_s2
				.getLayoutParams();
		linearParams1_r1_s2.width = w_iv_1_2;
		rl_i10_s2.setLayoutParams(linearParams1_r1_s2);
		
		LinearLayout.LayoutParams linearParams1_r1_s3 = (LinearLayout.LayoutParams) rl_i10_s3
				.getLayoutParams();
		linearParams1_r1_s3.width = w_iv_1_2;
		rl_i10_s3.setLayoutParams(linearParams1_r1_s3);
		
		LinearLayout.LayoutParams linearParams1_r1_s4 = (LinearLayout.LayoutParams) rl_i10_s4
				.getLayoutParams();
		linearParams1_r1_s4.width = w_iv_1_2;
		rl_i10_s4.setLayoutParams(linearParams1_r1_s4);

		// The other two rows get the first row's height, so all three rows are a third of the
		// width tall.
		LinearLayout.LayoutParams linearParams5 = (LinearLayout.LayoutParams) ll_i12
				.getLayoutParams();
		linearParams5.height = h_i10;
		ll_i12.setLayoutParams(linearParams5);

		LinearLayout.LayoutParams linearParams9 = (LinearLayout.LayoutParams) ll_i11
				.getLayoutParams();
		linearParams9.height = h_i10;
		ll_i11.setLayoutParams(linearParams9);
		
		// Every view registered here needs a matching case in onClick, or a tap on it falls to
		// default and does nothing.
		titlebar_left.setOnClickListener(this);

		rl_i10_d1.setOnClickListener(this);
		rl_i10_d2.setOnClickListener(this);
		
		rl_i10_s1.setOnClickListener(this);
		rl_i10_s2.setOnClickListener(this);
		rl_i10_s3.setOnClickListener(this);
		rl_i10_s4.setOnClickListener(this);
		
		rl_i12_d1.setOnClickListener(this);
		rl_i12_d2.setOnClickListener(this);

		rl_i11_d1.setOnClickListener(this);
		rl_i11_d2.setOnClickListener(this);	
		rl_i11_d3.setOnClickListener(this);	

		return view;

	}

	protected LoadingPage.LoadResult load() {
		// Nothing needs loading, so success is returned without any work and all content comes
		// from the static layout.
		return LoadingPage.LoadResult.success;
	}

	@Override
	public void onClick(View view) {
		
		NBSEventTraceEngine.onClickEventEnter(view, this);
		// One Bundle is made per tap and filled only by the branch that runs, so extras from one
		// tile never reach another.
		Bundle bundle = new Bundle();

		switch (view.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
			
		case R.id.rl_i10_d1:
			// Web tiles put "url" and "name", both read from string resources, into the bundle
			// before starting WebActivity; rl_i10_s1 to rl_i10_s4 and rl_i12_d1 repeat the same
			// pattern.
			Intent webActivity_in = new Intent(UiUtils.getContext(),
					WebActivity.class);
			bundle.putString("url",
					UiUtils.getContext().getString(R.string.Ushitang_zhanshi)
			);
			bundle.putString("name",UiUtils.getContext().getString(R.string.y_yqct));
			webActivity_in.putExtras(bundle);
			UiUtils.startActivity(webActivity_in);

			break;


		case R.id.rl_i10_s1:
			Intent webActivity_in1 = new Intent(UiUtils.getContext(),
					WebActivity.class);
			bundle.putString("url",
					UiUtils.getContext().getString(R.string.Ushitang)
			);
			bundle.putString("name",UiUtils.getContext().getString(R.string.y_cpyd));
			webActivity_in1.putExtras(bundle);
			UiUtils.startActivity(webActivity_in1);
			break;

		case R.id.rl_i10_s2:
			Intent webActivity_in2 = new Intent(UiUtils.getContext(),
					WebActivity.class);
			bundle.putString("url",
					UiUtils.getContext().getString(R.string.dhhy)
			);
			bundle.putString("name",UiUtils.getContext().getString(R.string.y_dhhy));
			webActivity_in2.putExtras(bundle);
			UiUtils.startActivity(webActivity_in2);
			break;
		case R.id.rl_i10_s3:
			Intent webActivity_in3 = new Intent(UiUtils.getContext(),
					WebActivity.class);
			bundle.putString("url",
					UiUtils.getContext().getString(R.string.Uqyxc)
			);
			bundle.putString("name",UiUtils.getContext().getString(R.string.y_qyxc));
			webActivity_in3.putExtras(bundle);
			UiUtils.startActivity(webActivity_in3);
			break;
			
		case R.id.rl_i10_s4:
			Intent webActivity_in4 = new Intent(UiUtils.getContext(),
					WebActivity.class);
			bundle.putString("url",
					UiUtils.getContext().getString(R.string.Uhyszl)
			);
			bundle.putString("name",UiUtils.getContext().getString(R.string.y_hyyd));
			webActivity_in4.putExtras(bundle);
			UiUtils.startActivity(webActivity_in4);
			break;
			
		case R.id.rl_i10_d2:
			// This tile and rl_i11_d2 start their screens with no extras.
			Intent WuYeGLActivity_in1 = new Intent(UiUtils.getContext(),
					WuYeGLActivity.class);
			UiUtils.startActivity(WuYeGLActivity_in1);
			break;
			
		case R.id.rl_i11_d1:
			// The article screen gets typeId "6" as a string, together with its title.
			Intent ArticleActivity_in1 = new Intent(UiUtils.getContext(),ArticleActivity.class);
			bundle.putString("typeId", "6");
			bundle.putString("name",UiUtils.getContext().getString(R.string.y_zbzs));
			ArticleActivity_in1.putExtras(bundle);
			UiUtils.startActivity(ArticleActivity_in1);
			break;
			
		case R.id.rl_i11_d2:
			Intent YeWuShenQingActivity_in = new Intent(UiUtils.getContext(),YeWuShenQingActivity.class);
			UiUtils.startActivity(YeWuShenQingActivity_in);
			break;
			
		case R.id.rl_i11_d3:
			// Opens the grid screen whose list comes from PeiTaoProtocol.
			Intent YuanQuPTActivity_in1 = new Intent(UiUtils.getContext(),YuanQuPTActivity.class);
			UiUtils.startActivity(YuanQuPTActivity_in1);
			break;
		
			
		case R.id.rl_i12_d1:
			Intent webActivity_in5 = new Intent(UiUtils.getContext(),
					WebActivity.class);
			bundle.putString("url",
					UiUtils.getContext().getString(R.string.ydg)
			);
			bundle.putString("name",UiUtils.getContext().getString(R.string.y_ydg));
			webActivity_in5.putExtras(bundle);
			UiUtils.startActivity(webActivity_in5);
			break;
			
		case R.id.rl_i12_d2:
			// This tile opens nothing and only shows a notice that the feature is not open yet.
			UiUtils.Toast("暂未开放，敬请期待");
			break;
			
		default:

			break;
		}
		// The trace exit call comes after the switch, so it runs for every id, including ids with
		// no case.
		NBSEventTraceEngine.onClickEventExit();

	}

}

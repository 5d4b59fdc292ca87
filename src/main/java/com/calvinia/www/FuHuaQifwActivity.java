/*
 * Shows a service menu of tiles behind a LoadingPage whose load() always succeeds.
 * createSuccessView inflates the layout, sets four blocks to a third of wm[0] in height and sends
 * every tile's clicks to onClick. Most tiles open ArticleActivity with a numeric typeId and a
 * title, one opens WebActivity with a URL from resources, one shows a toast, and the last one
 * leads to either login or NoticeActivity depending on userId.
 */
package com.calvinia.www;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.BanNerInfo;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;

import java.util.List;

public class FuHuaQifwActivity extends BaseActivity {
	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	private List<BanNerInfo> datas1;
	private LinearLayout ll_i15,ll_i16,ll_i17;
	/**
	 * Tile rows: the i15 row has three tiles, the i16 row two and the i17 row three. All of them
	 * are registered with this activity as their click listener.
	 */
	private RelativeLayout rl_i15_d1,rl_i15_d2,rl_i15_d3,rl_i16_d1,rl_i16_d2,rl_i17_d1,rl_i17_d2,rl_i17_d3;
	private ImageView iv_yuanqu;

	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			protected LoadResult load() {
				return FuHuaQifwActivity.this.load();
			}

			@Override
			public View createSuccessView() {

				return FuHuaQifwActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);

	}
	
	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_fuhuafuwu);
		// Every height below is wm[0] divided by 3 in integer math, so 1080 gives 360 and 1000
		// gives 333.
		int ww = wm[0];
		int wh = wm[1];
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.s_fhfw));
		iv_yuanqu =(ImageView) view.findViewById(R.id.iv_yuanqu);
		ll_i15=(LinearLayout) view.findViewById(R.id.ll_i15);
		rl_i15_d1=(RelativeLayout) view.findViewById(R.id.rl_i15_d1);
		rl_i15_d2=(RelativeLayout) view.findViewById(R.id.rl_i15_d2);
		rl_i15_d3=(RelativeLayout) view.findViewById(R.id.rl_i15_d3);
		ll_i16=(LinearLayout) view.findViewById(R.id.ll_i16);
		rl_i16_d1=(RelativeLayout) view.findViewById(R.id.rl_i16_d1);
		rl_i16_d2=(RelativeLayout) view.findViewById(R.id.rl_i16_d2);
		ll_i17=(LinearLayout) view.findViewById(R.id.ll_i17);
		rl_i17_d1=(RelativeLayout) view.findViewById(R.id.rl_i17_d1);
		rl_i17_d2=(RelativeLayout) view.findViewById(R.id.rl_i17_d2);
		rl_i17_d3=(RelativeLayout) view.findViewById(R.id.rl_i17_d3);
		
		UiUtils.dip2px(4);
		// The cast requires the parent of each of these views to be a LinearLayout, or it throws
		// ClassCastException.
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) iv_yuanqu.getLayoutParams();
		linearParams.height = ww/3;
		iv_yuanqu.setLayoutParams(linearParams);
		
		
		LinearLayout.LayoutParams linearParams2 = (LinearLayout.LayoutParams) ll_i15.getLayoutParams();
		linearParams2.height = ww/3;
		ll_i15.setLayoutParams(linearParams2);
		
		
		LinearLayout.LayoutParams linearParams5 = (LinearLayout.LayoutParams) ll_i16.getLayoutParams();
		linearParams5.height = ww/3;
		ll_i16.setLayoutParams(linearParams5);
		
		
		LinearLayout.LayoutParams linearParams9 = (LinearLayout.LayoutParams) ll_i17.getLayoutParams();
		linearParams9.height = ww/3;
		ll_i17.setLayoutParams(linearParams9);
		
		
		titlebar_left.setOnClickListener(this);
		rl_i15_d1.setOnClickListener(this);
		rl_i15_d2.setOnClickListener(this);
		rl_i15_d3.setOnClickListener(this);
		rl_i16_d1.setOnClickListener(this);
		rl_i16_d2.setOnClickListener(this);
		rl_i17_d1.setOnClickListener(this);
		rl_i17_d2.setOnClickListener(this);
		rl_i17_d3.setOnClickListener(this);
		return view;
	}
	
	protected LoadingPage.LoadResult load() {
		return LoadingPage.LoadResult.success;
	}
	
	public void onClick(View v) {
		// A new Bundle on each click, so the extras of one tile never leak into another tile's
		// intent.
		Bundle bundle = new Bundle();
		Intent intent_dg_wz;
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.rl_i15_d1:
			intent_dg_wz = new Intent(UiUtils.getContext(),WebActivity.class);
			// The WebActivity target gets its URL and title from string resources rather than from
			// a typeId.
			bundle.putString("url", UiUtils.getContext().getString(R.string.Ubqzs));
			bundle.putString("name", UiUtils.getContext().getString(R.string.y_f_bqzs));
			intent_dg_wz.putExtras(bundle);
			UiUtils.startActivity(intent_dg_wz);
			break;
		case R.id.rl_i15_d2:
			intent_dg_wz = new Intent(UiUtils.getContext(),ArticleActivity.class);
			// Each ArticleActivity tile differs only in the typeId string ("1" to "4") and the
			// title resource it passes.
			bundle.putString("typeId", "1");
			bundle.putString("name", UiUtils.getContext().getString(R.string.s_rczp));
			
			intent_dg_wz.putExtras(bundle);
			UiUtils.startActivity(intent_dg_wz);
			break;
		case R.id.rl_i15_d3:
			intent_dg_wz = new Intent(UiUtils.getContext(),ArticleActivity.class);
			bundle.putString("typeId", "2");
			bundle.putString("name", UiUtils.getContext().getString(R.string.f_xmdj));
			intent_dg_wz.putExtras(bundle);
			UiUtils.startActivity(intent_dg_wz);
			break;
		case R.id.rl_i16_d1:
			intent_dg_wz = new Intent(UiUtils.getContext(),ArticleActivity.class);
			bundle.putString("typeId", "3");
			bundle.putString("name", UiUtils.getContext().getString(R.string.f_fwsxx));
			intent_dg_wz.putExtras(bundle);
			UiUtils.startActivity(intent_dg_wz);
			
			break;
		case R.id.rl_i17_d1:
			// This tile opens nothing and only shows a short not-yet-available toast.
			Toast.makeText(UiUtils.getContext(), "暂未开放，敬请期待", Toast.LENGTH_SHORT).show();
			break;
		case R.id.rl_i17_d2:
			intent_dg_wz = new Intent(UiUtils.getContext(),ArticleActivity.class);
			bundle.putString("typeId", "4");
			bundle.putString("name", UiUtils.getContext().getString(R.string.y_f_dszy));
			intent_dg_wz.putExtras(bundle);
			UiUtils.startActivity(intent_dg_wz);
			break;
		case R.id.rl_i17_d3:
			// A logged-out user goes to LoginActivity with a plain start and no result. userId is
			// read again when the user returns.
			if(userId==null){
				intent_dg_wz = new Intent(UiUtils.getContext(),LoginActivity.class);
				UiUtils.startActivity(intent_dg_wz);
			}else{
				// Clears the isYuandianSize preference before NoticeActivity starts under request
				// code 8001.
				PrefUtils.setString(UiUtils.getContext(), "isYuandianSize", null);
				intent_dg_wz = new Intent(UiUtils.getContext(),NoticeActivity.class);
				UiUtils.startActivityForResult(intent_dg_wz, 8001);
			}
			
			break;
	
		}

	}

}

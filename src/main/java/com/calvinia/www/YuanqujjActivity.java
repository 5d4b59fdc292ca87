/*
 * Builds a screen wrapped in a LoadingPage. load fetches banner entries into datas.
 * createSuccessView then inflates the layout, sizes several tiles from the first element of the
 * inherited wm array, hands any loaded entries to a BaseBanner and registers the activity as click
 * listener for the tiles. onClick sends each tile to a WebActivity page with a URL and title from
 * string resources, to an ArticleActivity list, or to login or NoticeActivity depending on userId,
 * or it closes the screen. datas is the only state carried from loading into view building.
 */
package com.calvinia.www;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.base.BaseBanner;
import com.calvinia.www.domain.BanNerInfo;
import com.calvinia.www.protocol.BanNerProtocol;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * 园区简介
 */
public class YuanqujjActivity extends BaseActivity {
	
    private LinearLayout titlebar_left;
	private TextView titlebar_title;
	private BaseBanner banner;
	private ViewPager mViewPager;
    private ViewGroup pointgroupImage;
	private ImageView iv_yuanqu;
	private LinearLayout ll_i9,ll_i2,ll_i2_s1,ll_i2_s2,ll_i5;
	private RelativeLayout rl_i9_d1,rl_i9_d2,rl_i9_d3,
	          rl_i2_d1,rl_i2_d3,
	          rl_i5_d1,rl_i5_d2,
	          rl_i2_s1,rl_i2_s2,rl_i2_s3,rl_i2_s4;
	/**
	 * Banner entries written by load and read by createSuccessView; while it is still null, the
	 * banner is created but given no images.
	 */
	private List<BanNerInfo> datas;
    @Override
	protected void initView() {
    	 // The anonymous LoadingPage subclass forwards both hooks to this activity's own methods,
    	 // so the loading and view-building logic lives here while LoadingPage decides when each
    	 // runs.
    	 LoadingPage loadingPage = new LoadingPage(this) { 
    		 @Override
             protected LoadingPage.LoadResult load() {
                 return YuanqujjActivity.this.load();
             }

             @Override
             public View createSuccessView() {
                 return YuanqujjActivity.this.createSuccessView(); 
             }
          } ;
          // The LoadingPage itself becomes the content view; the success view is whatever
          // createSuccessView returns.
          loadingPage.show();
          setContentView(loadingPage); 
	}
    protected View createSuccessView() {
		// 适应屏幕
		View view= UiUtils.inflate(R.layout.activity_yuanqu_jianjie);
		// ww is the base for every size set below.
		final int ww = wm[0];
		final int wh = wm[1];
		// 标题栏
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.s_yqdt));
		iv_yuanqu=(ImageView) view.findViewById(R.id.iv_yuanqu);
		ll_i2=(LinearLayout) view.findViewById(R.id.ll_i2);
		rl_i2_d1=(RelativeLayout) view.findViewById(R.id.rl_i2_d1);
		rl_i2_d3=(RelativeLayout) view.findViewById(R.id.rl_i2_d3);
		ll_i2_s1=(LinearLayout) view.findViewById(R.id.ll_i2_s1);
		ll_i2_s2=(LinearLayout) view.findViewById(R.id.ll_i2_s2);
		rl_i2_s1=(RelativeLayout) view.findViewById(R.id.rl_i2_s1);
		rl_i2_s2=(RelativeLayout) view.findViewById(R.id.rl_i2_s2);
		rl_i2_s3=(RelativeLayout) view.findViewById(R.id.rl_i2_s3);
		rl_i2_s4=(RelativeLayout) view.findViewById(R.id.rl_i2_s4);
		ll_i5=(LinearLayout) view.findViewById(R.id.ll_i5);
		rl_i5_d1=(RelativeLayout) view.findViewById(R.id.rl_i5_d1);
		rl_i5_d2=(RelativeLayout) view.findViewById(R.id.rl_i5_d2);
		ll_i9=(LinearLayout) view.findViewById(R.id.ll_i9);
		rl_i9_d1=(RelativeLayout) view.findViewById(R.id.rl_i9_d1);
		rl_i9_d2=(RelativeLayout) view.findViewById(R.id.rl_i9_d2);
		rl_i9_d3=(RelativeLayout) view.findViewById(R.id.rl_i9_d3);
		// gap is 4 dp in pixels and is subtracted once before halving the i2 block height, so the
		// two row heights plus the gap add up to ww/3. Example: ww 1080 and gap 12 give rows of
		// (360 - 12) / 2 = 174, and 174 + 174 + 12 = 360.
		int gap=UiUtils.dip2px(4);
		// Each cast requires the view's parent in the layout to be a LinearLayout, or a
		// ClassCastException is thrown; the changed height only takes effect through
		// setLayoutParams.
		LinearLayout.LayoutParams  linearParams = (LinearLayout.LayoutParams)iv_yuanqu.getLayoutParams();
		// The image, the i2 block, and the i5 and i9 rows all get height ww/3, for example 360 px
		// when ww is 1080.
		linearParams.height=ww/3;
		iv_yuanqu.setLayoutParams(linearParams);
		LinearLayout.LayoutParams  linearParams2 = (LinearLayout.LayoutParams)ll_i2.getLayoutParams();
		linearParams2.height=ww/3;
		ll_i2.setLayoutParams(linearParams2);
		LinearLayout.LayoutParams  linearParams1_sh1 = (LinearLayout.LayoutParams)ll_i2_s1.getLayoutParams();
		linearParams1_sh1.height=(ww/3-gap)/2;
		ll_i2_s1.setLayoutParams(linearParams1_sh1);
		LinearLayout.LayoutParams  linearParams1_sh2 = (LinearLayout.LayoutParams)ll_i2_s2.getLayoutParams();
		linearParams1_sh2.height=(ww/3-gap)/2;
		ll_i2_s2.setLayoutParams(linearParams1_sh2);
		LinearLayout.LayoutParams  linearParams1_r1_s1 = (LinearLayout.LayoutParams)rl_i2_s1.getLayoutParams();
		// Each of the four small tiles gets width ww/6, half the ww/3 block height: 180 px when ww
		// is 1080.
		linearParams1_r1_s1.width=ww/6;
		rl_i2_s1.setLayoutParams(linearParams1_r1_s1);
		LinearLayout.LayoutParams  linearParams1_r1_s2 = (LinearLayout.LayoutParams)rl_i2_s2.getLayoutParams();
		linearParams1_r1_s2.width=ww/6;
		rl_i2_s2.setLayoutParams(linearParams1_r1_s2);
		LinearLayout.LayoutParams  linearParams1_r1_s3 = (LinearLayout.LayoutParams)rl_i2_s3.getLayoutParams();
		linearParams1_r1_s3.width=ww/6;
		rl_i2_s3.setLayoutParams(linearParams1_r1_s3);
		LinearLayout.LayoutParams  linearParams1_r1_s4 = (LinearLayout.LayoutParams)rl_i2_s4.getLayoutParams();
		linearParams1_r1_s4.width=ww/6;
		rl_i2_s4.setLayoutParams(linearParams1_r1_s4);
		LinearLayout.LayoutParams  linearParams5 = (LinearLayout.LayoutParams)ll_i5.getLayoutParams();
		linearParams5.height=ww/3;
		ll_i5.setLayoutParams(linearParams5);
		LinearLayout.LayoutParams  linearParams9 = (LinearLayout.LayoutParams)ll_i9.getLayoutParams();
		linearParams9.height=ww/3;
		ll_i9.setLayoutParams(linearParams9);
		// banner
		mViewPager = (ViewPager) view.findViewById(R.id.vp);
		pointgroupImage = (ViewGroup) view.findViewById(R.id.pointgroup);
		banner = new BaseBanner(UiUtils.getContext(),pointgroupImage, mViewPager);
		if(datas!=null){
		  banner.ImgData(datas);
		}
		// The activity is the single listener for all tiles, and onClick tells them apart by view
		// id, so a new tile needs both a listener here and a case there.
		titlebar_left.setOnClickListener(this);
		rl_i2_d1.setOnClickListener(this);
		rl_i2_s1.setOnClickListener(this);
		rl_i2_s2.setOnClickListener(this);
		rl_i2_s3.setOnClickListener(this);
		rl_i2_s4.setOnClickListener(this);
		rl_i2_d3.setOnClickListener(this);
		rl_i5_d1.setOnClickListener(this);
		rl_i5_d2.setOnClickListener(this);
		rl_i9_d1.setOnClickListener(this);
		rl_i9_d2.setOnClickListener(this);
		rl_i9_d3.setOnClickListener(this);
		return view;
	}

    
	/**
	 * The same "2" goes to the protocol constructor and, parsed to the int 2, to load. The result
	 * is kept in datas. Success is returned even when datas is null, so the
	 * page still shows, just without banner data.
	 */
	protected LoadingPage.LoadResult load() {
    	BanNerProtocol protocol=new BanNerProtocol("2");
		datas = protocol.load(0, Integer.parseInt("2"), "");
		return LoadingPage.LoadResult.success;
	}

	@Override
	public void onClick(View view) {
		// The trace enter and exit calls bracket the whole switch, so a return added inside a case
		// would skip the exit call.
		NBSEventTraceEngine.onClickEventEnter(view,this);
		// One Bundle per click, filled only by the case that runs: WebActivity targets get url and
		// name, and the ArticleActivity target gets typeId and name.
		Bundle bundle=new Bundle();
		switch (view.getId()) {
		// 直接关闭
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.rl_i2_d1:
			 Intent intent1 = new Intent(UiUtils.getContext(), WebActivity.class);
			 bundle.putString("url", UiUtils.getContext().getString(R.string.Ugw));
			 bundle.putString("name", UiUtils.getContext().getString(R.string.y_gfwz));
			 intent1.putExtras(bundle);
			 UiUtils.startActivity(intent1);
			 break;
		case R.id.rl_i2_s1:
			 Intent intent2 = new Intent(UiUtils.getContext(), WebActivity.class);
			 bundle.putString("url", UiUtils.getContext().getString(R.string.Uyqgk));
			 bundle.putString("name", UiUtils.getContext().getString(R.string.y_yqgk));
			 intent2.putExtras(bundle);
			 UiUtils.startActivity(intent2);
			 break;
		case R.id.rl_i2_s2:
			// userId is inherited from BaseActivity; when it is null, the user is sent to
			// LoginActivity instead of the notice screen.
			if(userId == null){
				Intent intent4=new Intent(UiUtils.getContext(), LoginActivity.class);
				UiUtils.startActivity(intent4);
			}else{
				// Clears the stored isYuandianSize preference before NoticeActivity opens, then
				// launches it for a result under request code 8001.
				PrefUtils.setString(UiUtils.getContext(), "isYuandianSize", null);
				Intent intent3 = new Intent(UiUtils.getContext(), NoticeActivity.class);
				UiUtils.startActivityForResult(intent3,8001);
			}	 
			break;
		case R.id.rl_i2_s3:
			 Intent yqxw = new Intent(UiUtils.getContext(), WebActivity.class);
			 bundle.putString("url", UiUtils.getContext().getString(R.string.yqxw));
			 bundle.putString("name", UiUtils.getContext().getString(R.string.y_xw));
			 yqxw.putExtras(bundle);
			 UiUtils.startActivity(yqxw);
			 break;
		case R.id.rl_i2_s4:
			 Intent yqxc = new Intent(UiUtils.getContext(), WebActivity.class);
			 bundle.putString("url", UiUtils.getContext().getString(R.string.Uwxc));
			 bundle.putString("name", UiUtils.getContext().getString(R.string.y_xc));
			 yqxc.putExtras(bundle);
			 UiUtils.startActivity(yqxc);
			 break;
		case R.id.rl_i2_d3:
			 Intent zyfw = new Intent(UiUtils.getContext(), WebActivity.class);
			 bundle.putString("url", UiUtils.getContext().getString(R.string.Uzyfw));
			 bundle.putString("name", UiUtils.getContext().getString(R.string.s_zyfu));
			 zyfw.putExtras(bundle);
			 UiUtils.startActivity(zyfw);
			 break;
		case R.id.rl_i5_d1:
			 Intent frzz = new Intent(UiUtils.getContext(), WebActivity.class);
			 bundle.putString("url", UiUtils.getContext().getString(R.string.yqzz));
			 bundle.putString("name", UiUtils.getContext().getString(R.string.y_dzzz));
			 frzz.putExtras(bundle);
			 UiUtils.startActivity(frzz);
			 break;
		case R.id.rl_i9_d1:
			 Intent yuanquqm = new Intent(UiUtils.getContext(), WebActivity.class);
			 bundle.putString("url", UiUtils.getContext().getString(R.string.yqbz));
			 bundle.putString("name", UiUtils.getContext().getString(R.string.y_bz));
			 yuanquqm.putExtras(bundle);
			 UiUtils.startActivity(yuanquqm);
		    break;
		case R.id.rl_i9_d2:
			 // Unlike the web tiles, this opens ArticleActivity with a fixed typeId of "4" instead
			 // of a URL.
			 Intent intent7=new Intent(UiUtils.getContext(), ArticleActivity.class);
			 bundle.putString("typeId", "4");
		     bundle.putString("name", UiUtils.getContext().getString(R.string.y_f_dszy));
			 intent7.putExtras(bundle);
	         UiUtils.startActivity(intent7);
	         break;
		case R.id.rl_i9_d3:
			 Intent yuanqujs = new Intent(UiUtils.getContext(), WebActivity.class);
			 bundle.putString("url", UiUtils.getContext().getString(R.string.Ubqzs));
			 bundle.putString("name", UiUtils.getContext().getString(R.string.y_f_bqzs));
			 yuanqujs.putExtras(bundle);
			 UiUtils.startActivity(yuanqujs);
		    break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}


}

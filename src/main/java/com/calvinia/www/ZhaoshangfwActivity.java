/*
 * Shows a service screen through a LoadingPage whose load step fetches nothing and reports
 * success, so building the view never depends on loaded data. createSuccessView sets the i13 and
 * i14 rows to ww/3 high, using the first element of the inherited wm array. It also makes the
 * activity the click listener for the title bar back area and five tiles. onClick maps each id to
 * an ArticleActivity list with a fixed typeId, a WebActivity page, a toast, or finish().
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

public class ZhaoshangfwActivity extends BaseActivity {
	
   private LinearLayout titlebar_left;
   private TextView titlebar_title;
   private ImageView iv_yuanqu;
   private LinearLayout ll_i13,ll_i14;
   private RelativeLayout rl_i14_d1,rl_i14_d2,
          rl_i13_d1,rl_i13_d2,rl_i13_d3;
   private List<BanNerInfo> datas1;
   @Override
	protected void initView() {
    	 // LoadingPage's two hooks call back into this activity's load and createSuccessView.
    	 LoadingPage loadingPage = new LoadingPage(this) { 
    		 @Override
             protected LoadingPage.LoadResult load() {
                 return ZhaoshangfwActivity.this.load();
             }

             @Override
             public View createSuccessView() {
                 return ZhaoshangfwActivity.this.createSuccessView(); 
             }
          } ;
          loadingPage.show();
          setContentView(loadingPage); 
	}
    protected View createSuccessView() {
		// 适应屏幕
		View view= UiUtils.inflate(R.layout.activity_zhaoshang_fuwu);
		final int ww = wm[0];
		final int wh = wm[1];
		// 标题栏
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.s_zsfu));
		iv_yuanqu=(ImageView) view.findViewById(R.id.iv_yuanqu);
		ll_i13=(LinearLayout) view.findViewById(R.id.ll_i13);
		rl_i13_d1=(RelativeLayout) view.findViewById(R.id.rl_i13_d1);
		rl_i13_d2=(RelativeLayout) view.findViewById(R.id.rl_i13_d2);
		rl_i13_d3=(RelativeLayout) view.findViewById(R.id.rl_i13_d3);
		ll_i14=(LinearLayout) view.findViewById(R.id.ll_i14);
		rl_i14_d1=(RelativeLayout) view.findViewById(R.id.rl_i14_d1);
		rl_i14_d2=(RelativeLayout) view.findViewById(R.id.rl_i14_d2);
		int gap=UiUtils.dip2px(4);
		// The cast requires a LinearLayout parent for each row; both rows get height ww/3, for
		// example 360 px when ww is 1080.
		LinearLayout.LayoutParams  linearParams5 = (LinearLayout.LayoutParams)ll_i14.getLayoutParams();
		linearParams5.height=ww/3;
		ll_i14.setLayoutParams(linearParams5);
		LinearLayout.LayoutParams  linearParams9 = (LinearLayout.LayoutParams)ll_i13.getLayoutParams();
		linearParams9.height=ww/3;
		ll_i13.setLayoutParams(linearParams9);
		// Every listener is the activity itself, and onClick tells the tiles apart by view id, so
		// a new tile needs a case there too.
		titlebar_left.setOnClickListener(this);
		rl_i14_d1.setOnClickListener(this);
		rl_i14_d2.setOnClickListener(this);
		rl_i13_d1.setOnClickListener(this);
		rl_i13_d2.setOnClickListener(this);
		rl_i13_d3.setOnClickListener(this);
		return view;
	}

    
	/**
	 * Nothing is fetched, and returning success lets the page move on to createSuccessView.
	 */
	protected LoadingPage.LoadResult load() {
    	return LoadingPage.LoadResult.success;
	}

	@Override
	public void onClick(View view) {
		// The enter and exit trace calls wrap the switch, so each case must end with break rather
		// than return, or the exit call is skipped.
		NBSEventTraceEngine.onClickEventEnter(view,this);
		// A fresh Bundle per click. WebActivity cases put "url" and "name" (the form page also
		// "typeId"), and ArticleActivity cases put "typeId" and "name".
		Bundle bundle=new Bundle();
		switch (view.getId()) {
		// 直接关闭
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.rl_i13_d1:
			Intent intent=new Intent(UiUtils.getContext(), ArticleActivity.class);
			bundle.putString("typeId", "5");
		    bundle.putString("name", UiUtils.getContext().getString(R.string.y_zczl));
			intent.putExtras(bundle);
	        UiUtils.startActivity(intent);
			break;
		case R.id.rl_i13_d2:
			Intent zcmh= new Intent(UiUtils.getContext(), WebActivity.class);
			// The URL is the gjdmysq_index string with "2" appended, and the same "2" is also
			// passed as typeId, so changing only one of them makes the two disagree.
			bundle.putString("url", 
					UiUtils.getContext().getString(R.string.gjdmysq_index)+"2");
			bundle.putString("name", UiUtils.getContext().getString(R.string.s_gszc));
			bundle.putString("typeId", "2");
			zcmh.putExtras(bundle);
			UiUtils.startActivity(zcmh);
		    break;
		case R.id.rl_i13_d3:
			Intent intent6=new Intent(UiUtils.getContext(), ArticleActivity.class);
			bundle.putString("typeId", "8");
		    bundle.putString("name", UiUtils.getContext().getString(R.string.y_stzl));
			intent6.putExtras(bundle);
	        UiUtils.startActivity(intent6);
		    break;
		case R.id.rl_i14_d1:
			Intent intent10=new Intent(UiUtils.getContext(), ArticleActivity.class);
          	bundle.putString("typeId", "9");
    	    bundle.putString("name", UiUtils.getContext().getString(R.string.y_rzzs));
    	    intent10.putExtras(bundle);
            UiUtils.startActivity(intent10);
		    break;
		case R.id.rl_i14_d2:
			// This tile opens no screen; it only shows a toast saying the feature is not yet open.
			UiUtils.Toast("暂未开放，敬请期待");
		    break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}


}

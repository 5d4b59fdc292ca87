/*
 * Shows one event's title and HTML description, both taken from intent extras, with buttons to
 * take part, to comment or to contact. onCreate copies the extras into fields before
 * super.onCreate. initView wraps the screen in a loading page whose load always returns success,
 * and createSuccessView fills in the title and loads the description into a WebView. Each click
 * re-reads the user id from preferences. Without a user id, any of the three buttons opens the
 * login screen; taking part or commenting also needs status "1", otherwise a toast is shown.
 */
package com.calvinia.www;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.BbangInfo;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseListView;
import com.calvinia.www.view.LoadingPage;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.List;

public class EventBKActivity extends BaseActivity {
	
	private LinearLayout titlebar_left, titlebar_right;
	private TextView titlebar_title;
	private TextView baokuan_title;
	private WebView baokuan_content;
	private BaseListView listview;
	private TextView tv_fb;
	private List<BbangInfo> datas;

	private String eventId;
	private String eventName;
	private String eventChance;
	
	private String eventBegintime;
	private String eventEndtime;
	private String eventStatus;
	private String eventDesc;
	private String eventImage;
	private String eventType;
	private String eventInte;
	private String eventGiftNum;
	private String eventRule;
	private String eventShopUrl;
	private String eventGiftTotal;
	private Intent intent;
	private Bundle bundle;
	
	private LinearLayout huodong_canyu,huodong_pinglun,huodong_wuye;
	
	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(EventBKActivity.this) {
			@Override
			protected LoadResult load() {
				return EventBKActivity.this.load();
			}
			@Override
			public View createSuccessView() {
				return EventBKActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);
	}
	
	@SuppressWarnings("deprecation")
	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_event_bk);
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.e_hdxq));

		baokuan_title = (TextView) view.findViewById(R.id.baokuan_title);
		baokuan_content = (WebView) view.findViewById(R.id.baokuan_content);
		
		huodong_canyu = (LinearLayout) view.findViewById(R.id.huodongcanyu);
		huodong_pinglun = (LinearLayout) view.findViewById(R.id.huodongpinglun);
		huodong_wuye = (LinearLayout) view.findViewById(R.id.huodongwuye);
		
		
		baokuan_title.setText(eventName);
		// Adds a full-width style to every img tag so pictures fit the view, for example <img
		// src=a> becomes <img style="width:100%" src=a>. The desc extra must be present, since
		// calling replaceAll on null throws.
		eventDesc = eventDesc.replaceAll("<img", "<img style=\"width:100%\"");
		// The string is loaded as UTF-8 HTML with no base URL and no history URL.
		baokuan_content.loadDataWithBaseURL(null, eventDesc, "text/html","utf-8", null);
		baokuan_content.getSettings().setJavaScriptEnabled(true);
		baokuan_content.setVerticalScrollBarEnabled(false);
		baokuan_content.setVerticalScrollbarOverlay(false);

		baokuan_content.setHorizontalScrollBarEnabled(false);
		baokuan_content.setHorizontalScrollbarOverlay(false);

		baokuan_content.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		baokuan_content.setBackgroundResource(R.color.tm);
		baokuan_content.setWebViewClient(new NBSWebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// mailto, geo and tel links are handed to whichever app handles ACTION_VIEW for
				// them; any other link loads inside this same WebView.
				if (url.startsWith("mailto:") || url.startsWith("geo:")
						|| url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					EventBKActivity.this.startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				// Returning true tells the WebView the link was handled here, so it does not load
				// the link a second time on its own.
				return true;
			}
		});
		
		titlebar_left.setOnClickListener(this);
		huodong_canyu.setOnClickListener(this);
		huodong_pinglun.setOnClickListener(this);
		huodong_wuye.setOnClickListener(this);
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		intent = getIntent();
		bundle = intent.getExtras();
		// The intent must carry extras, because getExtras returns null otherwise and this line
		// throws. The remaining fields stay null when their keys are absent.
		eventId = bundle.getString("eventId");
		
		eventChance = bundle.getString("chance");
		eventStatus = bundle.getString("status");
		eventEndtime = bundle.getString("endtime");
		eventBegintime = bundle.getString("begintime");
		eventName = bundle.getString("name");
		eventDesc = bundle.getString("desc");
		eventImage = bundle.getString("image");
		eventType = bundle.getString("type");
		eventInte = bundle.getString("eventInte");
		eventGiftNum = bundle.getString("giftNum");
		eventRule = bundle.getString("rule");
		eventShopUrl = bundle.getString("shopUrl");
		eventGiftTotal = bundle.getString("giftTotal");
		super.onCreate(savedInstanceState);

	}

	protected LoadingPage.LoadResult load() {
		return LoadingPage.LoadResult.success;
	}
	
	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The id is re-read on every click so a login finished in LoginActivity counts on return;
		// the null default means the user is not logged in.
		userId = PrefUtils.getString(UiUtils.getContext(), "userId", null);
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.huodongcanyu:
			if(userId !=null){
				// Only status "1" lets the user take part; any other value shows the e_hwks toast.
				// The status extra must be present for equals to be called.
				if (eventStatus.equals("1")){
					  Intent intent = new Intent(EventBKActivity.this,WebActivity.class);
					  Bundle bundle = new Bundle();
					  // The web screen opens the event's shop URL with an empty name.
					  bundle.putString("url",eventShopUrl);
					  bundle.putString("name", "");
					  intent.putExtras(bundle);
					  UiUtils.startActivity(intent);
				}else{
					UiUtils.Toast(UiUtils.getContext().getString(R.string.e_hwks));
				}
			}else{
				Intent intent = new Intent(EventBKActivity.this, LoginActivity.class);
				UiUtils.startActivity(intent);
			}
			break;
		case R.id.huodongpinglun:
			if(userId !=null){
				if (eventStatus.equals("1")){
					  Intent intent = new Intent(EventBKActivity.this,EventCommentActivity.class);
					  Bundle bundle = new Bundle();
					  // The comment screen receives only the event id.
					  bundle.putString("eventId",eventId);
					  intent.putExtras(bundle);
					  UiUtils.startActivity(intent);
				}else{
					UiUtils.Toast(UiUtils.getContext().getString(R.string.e_hwks));
				}
			}else{
				Intent intent = new Intent(EventBKActivity.this, LoginActivity.class);
				UiUtils.startActivity(intent);
			}
			break;
		case R.id.huodongwuye:
			if(userId !=null){
				// The contact dialog needs a logged-in user but no status check.
				UiUtils.showLianxi_Dialog(EventBKActivity.this);
			}else{
				Intent intent = new Intent(EventBKActivity.this, LoginActivity.class);
				UiUtils.startActivity(intent);
			}
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}
}

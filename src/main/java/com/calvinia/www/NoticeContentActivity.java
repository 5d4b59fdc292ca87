/*
 * Shows one notice with its like, oppose, comment and feedback controls, plus a paged list of
 * comments under a header built from the notice itself. onCreate takes noticeId and typeId from
 * the launching intent. The LoadingPage then calls load, which fills datas and, unless typeId is
 * "4", the first comment page in Pdatas, and after that createSuccessView, which builds the screen
 * from those fields. Like and oppose taps post to the server, raise the shown count by one and
 * delete this notice's cache file. A comment posted from NoticeCommentActivity deletes the comment
 * cache and relaunches this screen.
 */
package com.calvinia.www;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.ListNoticePLAdapter;
import com.calvinia.www.application.BaseApplication;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.NoticeContentInfo;
import com.calvinia.www.domain.NoticeContentPlInfo;
import com.calvinia.www.holder.NoticeContentHeaderHolder;
import com.calvinia.www.protocol.NoticeContent_GRProtocol;
import com.calvinia.www.protocol.NoticeContent_PLProtocol;
import com.calvinia.www.protocol.NoticeContent_QTProtocol;
import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseListView;
import com.calvinia.www.view.LoadingPage;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class NoticeContentActivity extends BaseActivity{

	private LinearLayout titlebar_left;
	private TextView titlebar_title;

	private TextView butlike;
	private TextView butpinglun;
	private	TextView butwy;
	private	TextView butdis;
	private LinearLayout tongzhidianzan;
	private LinearLayout tongzhifandui;
	private LinearLayout tongzhipinglun;
	private LinearLayout tongzhiwuye;
	private LinearLayout tzpl;
	
	
	private BaseListView listview;
	/**
	 * Set by load before createSuccessView reads it; the view code dereferences it, so load must
	 * have filled it first.
	 */
	private NoticeContentInfo datas;
	/**
	 * Stays null when typeId is "4"; the comment adapter's onload then returns an empty list and
	 * sends no request.
	 */
	private List<NoticeContentPlInfo> Pdatas=null;
	private Intent intent;
	private Bundle bundle;	
	private String typeId;
	private String noticeId;
	private String typeIdString;
	/**
	 * Kept as the server's strings so the like and oppose handlers can add one to them after a
	 * successful vote.
	 */
	private String likeString;
	private String dislikeString;
	
	
	@Override
	protected void initView() {
		LoadingPage loadingPage = new LoadingPage(this) {
			@Override
			protected LoadingPage.LoadResult load() {
				return NoticeContentActivity.this.load();
			}

			@Override
			public View createSuccessView() {
				return NoticeContentActivity.this.createSuccessView();
			}
		};
		loadingPage.show();
		setContentView(loadingPage);
	}
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity must be started with extras carrying noticeId and typeId; they are read
		// before super.onCreate so both hold values by the time the base class's setup runs.
		intent = getIntent();
		bundle = intent.getExtras();
		typeId = bundle.getString("typeId");
		noticeId = bundle.getString("noticeId");
		super.onCreate(savedInstanceState);
	}



	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_notice_content);
		
		titlebar_left = (LinearLayout) view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView) view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.s_tz));
		
		butlike = (TextView) view.findViewById(R.id.tongzhi_like);
		butpinglun = (TextView) view.findViewById(R.id.tongzhi_pinglun);
		butwy = (TextView) view.findViewById(R.id.tongzhi_wuye);
		butdis = (TextView) view.findViewById(R.id.tongzhi_dislike);
	
		tongzhidianzan = (LinearLayout) view.findViewById(R.id.tongzhidianzan);
		tongzhifandui = (LinearLayout) view.findViewById(R.id.tongzhifandui);
		tongzhipinglun = (LinearLayout) view.findViewById(R.id.tongzhipinglun);
		tongzhiwuye = (LinearLayout) view.findViewById(R.id.tongzhiwuye);

		listview = (BaseListView) view.findViewById(R.id.notice_display);
		// The header shows the notice that load fetched; for type 4 its tzpl section is hidden
		// further down.
		final NoticeContentHeaderHolder NoticeContentHeaderHolder = new NoticeContentHeaderHolder();
		NoticeContentHeaderHolder.setData(datas);
		listview.addHeaderView(NoticeContentHeaderHolder.getContentView());
		
		listview.setAdapter(new ListNoticePLAdapter(Pdatas,listview){
			@Override
			protected List<NoticeContentPlInfo> onload() {
				NoticeContent_PLProtocol Pprotocol = new NoticeContent_PLProtocol(noticeId);
				List<NoticeContentPlInfo> load;
				// With no Pdatas (type 4) this returns an empty list and no comment request is
				// made.
				if(Pdatas==null) return new ArrayList<NoticeContentPlInfo>();	// 个人消息没有评论
				if(Pdatas.size()>0){
					// Both ids must parse as integers. For notice "10" whose last comment has id
					// "37", this calls load(0, 47, "37"): the numeric argument is the sum of the
					// two ids, and the last comment id goes as the third argument.
					load = Pprotocol.load(0, Integer.parseInt(noticeId)+Integer.parseInt(Pdatas.get(Pdatas.size()-1).getId()), Integer.parseInt(Pdatas.get(Pdatas.size()-1).getId())+"");
				}else{
					// With no comments yet the numeric argument is just the notice id, e.g. 10,
					// and the third argument is empty.
					load = Pprotocol.load(0, Integer.parseInt(noticeId)+0, "");
				}
				return load;
			}
		});
		listview.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		
		//控制显示，隐藏
		typeIdString = datas.getTypeId();
		likeString = datas.getLike();
		dislikeString = datas.getDislike();
		if(typeIdString.equals("1")){
			tongzhidianzan.setVisibility(View.VISIBLE);
			tongzhipinglun.setVisibility(View.VISIBLE);
			tongzhiwuye.setVisibility(View.VISIBLE);
			butlike.setText("点赞"+"("+likeString+")");
		}else if(typeIdString.equals("2")){
			tongzhidianzan.setVisibility(View.VISIBLE);
			tongzhipinglun.setVisibility(View.VISIBLE);
			tongzhiwuye.setVisibility(View.VISIBLE);
			tongzhifandui.setVisibility(View.VISIBLE);
			butlike.setText("同意"+"("+likeString+")");
			butdis.setText("反对"+"("+dislikeString+")");
		}else if(typeIdString.equals("3")){
			tongzhidianzan.setVisibility(View.VISIBLE);
			tongzhiwuye.setVisibility(View.VISIBLE);
			tongzhifandui.setVisibility(View.VISIBLE);
			butlike.setText("同意"+"("+likeString+")");
			butdis.setText("反对"+"("+dislikeString+")");
		}else if(typeIdString.equals("4")||typeId.equals("4")){
			tzpl=(LinearLayout) NoticeContentHeaderHolder.getContentView().findViewById(R.id.tzpl);
			tzpl.setVisibility(View.GONE);
			tongzhipinglun.setVisibility(View.VISIBLE);
			tongzhiwuye.setVisibility(View.VISIBLE);
			butpinglun.setText("反馈");
		}
		
		titlebar_left.setOnClickListener(this);
		tongzhidianzan.setOnClickListener(this);
		tongzhifandui.setOnClickListener(this);
		tongzhipinglun.setOnClickListener(this);
		tongzhiwuye.setOnClickListener(this);
		
		return view;
	}
	
	/**
	 * Always reports success, whatever came back. Type "4" fetches through the GR protocol and
	 * leaves Pdatas null; any other type fetches the notice and the first comment page with
	 * noticeId as the numeric argument.
	 */
	protected LoadingPage.LoadResult load() {
		if(typeId.equals("4")){
			NoticeContent_GRProtocol Gprotocol = new NoticeContent_GRProtocol(userId,noticeId);
			datas = Gprotocol.load(0, Integer.parseInt(noticeId), "");
			
		}else{
			NoticeContent_QTProtocol Qprotocol = new NoticeContent_QTProtocol(userId,noticeId);
			datas = Qprotocol.load(0, Integer.parseInt(noticeId), "");
			
			NoticeContent_PLProtocol Pprotocol = new NoticeContent_PLProtocol(noticeId);
			Pdatas = Pprotocol.load(0, Integer.parseInt(noticeId), "");
		}
		
		return LoadingPage.LoadResult.success;
	}
	
	@Override
	public void onClick(View v) {
		
		NBSEventTraceEngine.onClickEventEnter(v, this);
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.tongzhidianzan://点赞，同意
			dianzan();
			break;
		case R.id.tongzhifandui://反对
			fandui();
			break;
		case R.id.tongzhipinglun:
			pinglun();
			break;
		case R.id.tongzhiwuye:
			UiUtils.showLianxi_Dialog(this);
			break;
		default:
			break;
		}
		NBSEventTraceEngine.onClickEventExit();
	}

	/**
	 * Opens the comment screen with the same ids; its result comes back to onActivityResult under
	 * request code NOTICE_PL.
	 */
	private void pinglun() {
		Intent intent = new Intent(this,NoticeCommentActivity.class);
		Bundle bundleNoticeId = new Bundle();
		bundleNoticeId.putString("noticeId", noticeId);
		bundleNoticeId.putString("typeId", typeId);
		intent.putExtras(bundleNoticeId);
		UiUtils.startActivityForResult(intent , BaseApplication.NOTICE_PL);
		
		
	}

	private void fandui() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId",userId);
		params.addBodyParameter("noticeId",noticeId);
		// The request is asynchronous; the callbacks below run later and update the views built in
		// createSuccessView.
		httpUtils.send(HttpRequest.HttpMethod.POST, UiUtils.getContext().getString(R.string.url)+"Notice/dislikeAdd", params, new RequestCallBack<String>() {
			
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			try {
				boolean operateSuccess = NBSJSONObjectInstrumentation.init(result).getBoolean("operateSuccess");
				// A reply whose operateSuccess is false changes nothing and shows no message;
				// unparsable JSON or a missing key lands in the catch.
				if(operateSuccess){
					
					// The shown count is the loaded value plus one, e.g. "5" becomes "(6)",
					// without refetching; the row is then disabled so this screen cannot send a
					// second oppose.
					butdis.setText("反对"+"("+(Integer.parseInt(dislikeString)+1)+")");
					UiUtils.Toast("反对成功");
					tongzhifandui.setEnabled(false);
					qchc_notice();
				}
			} catch (JSONException e) {
				UiUtils.Toast("反对失败");
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
			
		}
	});
		
		
	}

	/**
	 * Mirrors fandui against Notice/likeAdd with the same userId and noticeId fields.
	 */
	private void dianzan() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId",userId);
		params.addBodyParameter("noticeId",noticeId);
		httpUtils.send(HttpRequest.HttpMethod.POST, UiUtils.getContext().getString(R.string.url)+"Notice/likeAdd", params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					boolean operateSuccess = NBSJSONObjectInstrumentation.init(result).getBoolean("operateSuccess");
					if(operateSuccess){
						// Same plus-one display as the oppose count: "5" shows "(6)"; types 2 and 3 say agree.
						butlike.setText((typeIdString.equals("1")?"点赞":"同意")+"("+(Integer.parseInt(likeString)+1)+")");
						UiUtils.Toast("点赞成功");
						qchc_notice();
						// The row stays enabled until the server confirms, so a failed or rejected
						// like can be retried.
						tongzhidianzan.setEnabled(false);
					}
				} catch (JSONException e) {
					UiUtils.Toast("点赞失败");
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				UiUtils.Toast(UiUtils.getContext().getString(R.string.wlyc));
			}
		});
		
	}

	/*
	 * 清空该条记录缓存
	 * */
	private void qchc_notice() {
		// Deletes the per-notice file in the FileUtils cache dir, e.g. getOne10 for notice "10",
		// after a successful vote.
		File dir = FileUtils.getCacheDir();
		File file = new File(dir, "getOne"+noticeId);
		UiUtils.deleteFile(file);
	}
	
	
	//结果返回处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a NOTICE_PL request finishing with NOTICE_PL_C clears the comment cache; other
		// results pass straight to super.
		if(requestCode == BaseApplication.NOTICE_PL && resultCode == BaseApplication.NOTICE_PL_C){
			File dir = FileUtils.getCacheDir();
			// The id is parsed and printed back, so "010" names getNoticeComm10 and a non-numeric
			// id throws.
			File file = new File(dir,"getNoticeComm"+Integer.parseInt(noticeId));
			Boolean deleted = UiUtils.deleteFile(file);
			// If nothing was deleted the screen stays as is; otherwise it finishes and starts a
			// fresh copy with the same ids, reusing the original extras bundle.
			if(deleted){
				//刷新该界面
				finish();
				Intent intent = new Intent(this,NoticeContentActivity.class);			
				bundle.putString("noticeId", noticeId);
				bundle.putString("typeId", typeId);
				intent.putExtras(bundle);
				UiUtils.startActivity(intent);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

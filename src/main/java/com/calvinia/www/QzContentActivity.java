/*
 * Shows one community post with its replies. load fetches the post through QzContentProtocol and
 * the first replies through QzHtProtocol on the LoadingPage's load step, and createSuccessView
 * puts the post in a list header above a paging reply adapter. The right title button opens
 * QzCommentActivity with request code 2003 for a logged-in user; a 2004 result deletes the cached
 * reply file and restarts this screen so the replies are fetched again. The header's
 * private-message view opens a chat with the poster.
 */
package com.calvinia.www;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvinia.www.adapter.ListQzHtAdapter;
import com.calvinia.www.base.BaseActivity;
import com.calvinia.www.domain.QzHtInfo;
import com.calvinia.www.domain.QzTzInfo;
import com.calvinia.www.holder.QzContentHolder;
import com.calvinia.www.protocol.QzContentProtocol;
import com.calvinia.www.protocol.QzHtProtocol;
import com.calvinia.www.tools.FileUtils;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseListView;
import com.calvinia.www.view.LoadingPage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 社区——帖子详情
 */
public class QzContentActivity extends BaseActivity {

	/**
	 * Replies loaded so far; the adapter's paging reads its size for the next request.
	 */
	private List<QzHtInfo> Htdatas;
	/**
	 * Post details, used by the header, the chat button and the reply screen.
	 */
	private QzTzInfo Condatas; 
	
	private TextView SiXin;
	//标题栏
	private LinearLayout titlebar_left;
	private TextView titlebar_title;
	private LinearLayout titlebar_right;
	private TextView tv_fb;
	
	
	private String sendCardId;
	private String frange;
	private Bundle bundle;
	private Intent intent;
	
	private BaseListView listview;
	
	@Override
	protected void initView() {
		// arrayList comes from the base activity; load fills it and passes it to checkData.
		arrayList= new ArrayList<Map<Object,Object>>();
		//数据加载
		LoadingPage lp = new LoadingPage(this) {

			@Override
			protected LoadResult load() {
				
				return QzContentActivity.this.load();
			}
			@Override
			public View createSuccessView() {
				return QzContentActivity.this.createSuccessView();
			}


		};

		lp.show();
		setContentView(lp);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		intent = getIntent();

		bundle = intent.getExtras();
		
		// Must be a numeric string, since load and onActivityResult parse it with
		// Integer.parseInt.
		sendCardId = bundle.getString("sendCardId");
		frange = bundle.getString("frange");
		super.onCreate(savedInstanceState);
	}
	protected View createSuccessView() {
		View view = UiUtils.inflate(R.layout.activity_card);
		
		titlebar_left = (LinearLayout)view.findViewById(R.id.titlebar_left);
		titlebar_title = (TextView)view.findViewById(R.id.titlebar_title);
		titlebar_title.setText(getResources().getString(R.string.q_xq));
		titlebar_right = (LinearLayout)view.findViewById(R.id.titlebar_right);
		titlebar_right.setVisibility(View.VISIBLE);
		tv_fb = (TextView)view.findViewById(R.id.tv_fb);
		tv_fb.setText(getResources().getString(R.string.hf));
		
		listview = (BaseListView) view.findViewById(R.id.card_comment_display);
		QzContentHolder Qzholder= new QzContentHolder();
		Qzholder.setData(Condatas);
		listview.addHeaderView(Qzholder.getContentView());
		// Further pages pass the loaded count both as a number and as text, so with 10 replies
		// loaded the call is load(0, 10, "10").
		listview.setAdapter(new ListQzHtAdapter(Htdatas,listview){

			@Override
			protected List<QzHtInfo> onload() {
				QzHtProtocol Hprotocol = new QzHtProtocol(sendCardId,frange);
				return Hprotocol.load(0, Htdatas.size(), Htdatas.size()+"");
			}
			
		});
		
		// The private-message view sits inside the header, not in the activity layout.
		SiXin = (TextView)Qzholder.getContentView().findViewById(R.id.fasixin);
		SiXin.setOnClickListener(this);
		
		titlebar_left.setOnClickListener(this);
		titlebar_right.setOnClickListener(this);
		
		return view;
	}
	protected LoadingPage.LoadResult load() {
		Map<Object, Object> map = new HashMap<Object, Object>();
		
		QzContentProtocol Cprotocol = new QzContentProtocol(sendCardId);
		// Both protocols get the parsed post id as their second argument; a non-numeric id throws
		// here.
		Condatas = Cprotocol.load(0, Integer.parseInt(sendCardId), "");
		QzHtProtocol Hprotocol = new QzHtProtocol(sendCardId,frange);
		Htdatas = Hprotocol.load(0, Integer.parseInt(sendCardId), "");
		
		map.put("Condatas", Condatas);
		// checkData receives a list holding one map with the post under "Condatas".
		arrayList.add(map);
		
		return checkData(arrayList);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fasixin:
			UiUtils.RYliaotian(Condatas.getUserId(), this);
			break;
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			// userId is read again on each click, so a login made after this screen opened is
			// seen.
			userId = PrefUtils.getString(UiUtils.getContext(), "userId", null);
			if(userId==null){
				Intent i = new Intent(UiUtils.getContext(),LoginActivity.class);
				UiUtils.startActivity(i);
				break;
			}
			Intent i = new Intent(UiUtils.getContext(),QzCommentActivity.class);
			Bundle b = new Bundle();
			b.putString("sendCardId", sendCardId);
			b.putString("frange", frange);
			// The post's htUserId is forwarded so the reply screen can send its notice.
			b.putString("htUserId", Condatas.getHtUserId());
			i.putExtras(b);
			UiUtils.startActivityForResult(i, 2003);
			break;
		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 2003 && resultCode==2004){
			File dir = FileUtils.getCacheDir();
			// The cache file is named from the post id, so id "12" gives "followCardList12".
			File file = new File(dir,"followCardList"+Integer.parseInt(sendCardId));
			Boolean deleted = UiUtils.deleteFile(file);
			// The screen restarts only when the delete succeeds; otherwise it stays as shown.
			if(deleted){
				this.finish();
				// The restart reuses the original extras bundle with the same id and frange.
				Intent i = new Intent(this,QzContentActivity.class);
				bundle.putString("sendCardId", sendCardId);
				bundle.putString("frange", frange);
				i.putExtras(bundle);
				UiUtils.startActivity(i);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Lists the RongIM conversations in a ListView, one row per conversation, and opens a private chat
 * with the tapped one's target. The list and its adapter are rebuilt in every onResume. The
 * conversations field holds the same items in the same order as the adapter rows, so a click
 * position indexes it directly.
 */
package com.calvinia.www;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvinia.www.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.Conversation;
import io.rong.imkit.RongIM;

/**
 * 微聊：当前用户的会话列表，点一条进入和对方的私聊
 */
public class WeiliaoActivity extends BaseActivity {

	private LinearLayout titlebar_left;
	private ListView lv_weiliao;
	private List<Conversation> conversations;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_weiliao);
		titlebar_left = (LinearLayout) findViewById(R.id.titlebar_left);
		lv_weiliao = (ListView) findViewById(R.id.lv_weiliao);
		// The empty view is shown whenever the adapter has no rows.
		lv_weiliao.setEmptyView(findViewById(R.id.tv_weiliao_kong));
		titlebar_left.setOnClickListener(this);
		lv_weiliao.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A chat opened from here moves to the top of the list.
		conversations = RongIM.getInstance().getConversationList();
		List<String> names = new ArrayList<String>();
		for (Conversation conversation : conversations) {
			String title = conversation.getTitle();
			// A row shows the title when it has text, otherwise the target id, so no row is blank.
			names.add(title == null || title.isEmpty() ? conversation.getTargetId() : title);
		}
		lv_weiliao.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Conversation conversation = conversations.get(position);
		// The raw title is passed, even when it is null or empty, rather than the fallback shown
		// in the row.
		RongIM.getInstance().startPrivateChat(this, conversation.getTargetId(), conversation.getTitle());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		}
	}
}

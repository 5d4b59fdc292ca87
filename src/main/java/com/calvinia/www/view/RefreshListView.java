/*
 * Pull-to-refresh ListView whose header row is hidden by a negative top padding equal to its own
 * height. Moves at the top of the list shrink that padding; an up once the pull reaches the header
 * height calls the listener and holds the header open, and onRefreshComplete() hides it again.
 * setState() is the one place that changes the state, padding, spinner and label together.
 */
package com.calvinia.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的ListView：在顶部下拉时露出头部，拉过头部高度后松手即调用OnRefreshListener.onRefresh()，
 * 数据回来后由onRefreshComplete()收起头部。
 */
public class RefreshListView extends ListView {

	private static final int STATE_DONE = 0; // 头部收起
	private static final int STATE_PULL = 1; // 下拉中，未到松手刷新的距离
	private static final int STATE_RELEASE = 2; // 松手即刷新
	private static final int STATE_REFRESHING = 3; // 正在刷新

	private LinearLayout header;
	private ProgressBar pb_refresh;
	private TextView tv_refresh;
	private int headerHeight;
	private int state = STATE_DONE;
	/**
	 * -1 means no start point yet; up and cancel set it back to -1.
	 */
	private float startY = -1;
	private OnRefreshListener listener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	private void initHeader(Context context) {
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		pb_refresh = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		pb_refresh.setVisibility(View.GONE);
		header.addView(pb_refresh);
		tv_refresh = new TextView(context);
		tv_refresh.setPadding(pad, pad, pad, pad);
		tv_refresh.setText("下拉刷新");
		header.addView(tv_refresh);
		// The header is measured before it is attached so its height is known for the hiding
		// padding.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		header.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/**
	 * 刷新结束，收起头部。结果由调用者自己提示。
	 */
	public void onRefreshComplete(boolean success) {
		setState(STATE_DONE, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY == -1 || (state == STATE_DONE && getFirstVisiblePosition() != 0)) {
				// The pull is measured from where the list reached its top.
				startY = ev.getY();
			}
			// During a refresh, or away from the top, moves go to the list as ordinary scrolling.
			if (state == STATE_REFRESHING || getFirstVisiblePosition() != 0) {
				break;
			}
			// Half the finger distance, so the header lags behind the finger.
			int dy = (int) ((ev.getY() - startY) / 2);
			if (dy > 0) {
				// With headerHeight 100, a 300 px drag gives dy 150: release state and top padding
				// 50; a 120 px drag gives dy 60: pull state and padding -40. Returning true keeps
				// the list from scrolling meanwhile.
				setState(dy >= headerHeight ? STATE_RELEASE : STATE_PULL, dy);
				return true;
			} else if (state != STATE_DONE) {
				// Dragging back above the start point hides the header again.
				setState(STATE_DONE, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// A cancel never refreshes; only an up in the release state does, with the header
			// shown in full (padding 0).
			if (state == STATE_RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
				setState(STATE_REFRESHING, headerHeight);
				if (listener != null) {
					listener.onRefresh();
				}
				return true;
			} else if (state == STATE_PULL || state == STATE_RELEASE) {
				setState(STATE_DONE, 0);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** shown: how much of the header is pulled into view, in pixels */
	private void setState(int newState, int shown) {
		state = newState;
		// The done state always uses -headerHeight whatever shown is.
		header.setPadding(0, newState == STATE_DONE ? -headerHeight : shown - headerHeight, 0, 0);
		pb_refresh.setVisibility(newState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		// The done state leaves the label as it was; it is hidden then and set again on the next
		// pull.
		switch (newState) {
		case STATE_PULL:
			tv_refresh.setText("下拉刷新");
			break;
		case STATE_RELEASE:
			tv_refresh.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			tv_refresh.setText("正在刷新...");
			break;
		}
	}
}

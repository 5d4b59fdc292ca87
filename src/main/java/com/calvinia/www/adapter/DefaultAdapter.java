/*
 * Pairs data rows with an optional trailing footer row whose text follows four states: idle,
 * loading, error and none. Tapping the footer calls loadMore, which runs onload on a long-pool
 * thread and applies the result on the main thread, so datas and moreState change only there.
 * While loading or after none, taps are ignored. After an error or in idle, a tap starts a new
 * load.
 */
package com.calvinia.www.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvinia.www.holder.BaseHolder;
import com.calvinia.www.manager.ThreadManager;
import com.calvinia.www.tools.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表的基类: 每行由getHolder()的holder显示。hasMore()为true时最后多一行"加载更多",
 * 点击它在子线程执行onload(), 结果回到主线程后加到datas末尾。
 * 列表的点击由这里接管, 去掉列表头后以数据下标交给onInnerItemClick()。
 */
public abstract class DefaultAdapter<T> extends BaseAdapter implements AdapterView.OnItemClickListener {
	/**
	 * Row types for getItemViewType. getViewTypeCount reports both, so the list recycles footer
	 * and data views separately.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_MORE = 1;

	/**
	 * Footer states. MORE_NONE is final: loadMore returns at once in that state, and nothing here
	 * resets it.
	 */
	private static final int MORE_IDLE = 0;
	private static final int MORE_LOADING = 1;
	private static final int MORE_ERROR = 2;
	private static final int MORE_NONE = 3;

	protected List<T> datas;
	/**
	 * The constructor registers this adapter as the view's item click listener, which replaces any
	 * listener set on it earlier.
	 */
	private AbsListView listView;
	private TextView moreView;
	private int moreState = MORE_IDLE;

	public DefaultAdapter(List<T> datas, AbsListView listView) {
		// A null list becomes an empty ArrayList, so size() and addAll() never operate on null.
		this.datas = datas != null ? datas : new ArrayList<T>();
		this.listView = listView;
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listView instanceof ListView) {
			// Header rows shift positions. With one header, a click at 3 is data index 2, and a
			// click on the header becomes -1 and is dropped by the range check below.
			position -= ((ListView) listView).getHeaderViewsCount();
		}
		if (position >= 0 && position < getCount()) {
			onInnerItemClick(position, view);
		}
	}

	/** position是数据下标; 等于datas.size()的是"加载更多"那一行 */
	public void onInnerItemClick(int position, View view) {
		if (position == datas.size()) {
			loadMore();
		}
	}

	protected boolean hasMore() {
		return true;
	}

	protected abstract BaseHolder<T> getHolder();

	/** 子线程中执行, 返回下一页; null为失败, 空集合为没有更多 */
	protected abstract List<T> onload();

	@Override
	public int getCount() {
		// The footer adds one row, at index datas.size(), only when hasMore is true. For example,
		// 10 items give 11 rows.
		return datas.size() + (hasMore() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		return position < datas.size() ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Index datas.size() is the footer. With hasMore false, getCount stops before that index,
		// so it is never asked for.
		return position == datas.size() ? TYPE_MORE : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_MORE) {
			return getMoreView();
		}
		BaseHolder<T> holder;
		// A new holder is made only when no view is offered for reuse. A recycled data view is
		// expected to carry its holder as its tag.
		if (convertView == null) {
			holder = getHolder();
		} else {
			holder = (BaseHolder<T>) convertView.getTag();
		}
		holder.setData(datas.get(position));
		return holder.getContentView();
	}

	private View getMoreView() {
		// One footer view is created on first use and then reused. Its text is rewritten from
		// moreState on every call.
		if (moreView == null) {
			moreView = new TextView(UiUtils.getContext());
			int pad = UiUtils.dip2px(12);
			moreView.setPadding(pad, pad, pad, pad);
			moreView.setGravity(Gravity.CENTER);
		}
		switch (moreState) {
		case MORE_LOADING:
			moreView.setText("正在加载...");
			break;
		case MORE_ERROR:
			moreView.setText("加载失败，点击重试");
			break;
		case MORE_NONE:
			moreView.setText("没有更多");
			break;
		default:
			moreView.setText("加载更多");
		}
		return moreView;
	}

	private void loadMore() {
		// Prevents a second load while one is running, and any load after the end has been
		// reached.
		if (moreState == MORE_LOADING || moreState == MORE_NONE) {
			return;
		}
		moreState = MORE_LOADING;
		// Redraws the footer as loading before the worker thread starts.
		notifyDataSetChanged();
		ThreadManager.getInstance().createLongPool().execute(new Runnable() {
			@Override
			public void run() {
				final List<T> more = onload();
				UiUtils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null result means error (tap to retry). An empty list means none.
						// Anything else is appended and the state returns to idle. For example, 10
						// items plus a page of 10 give 20 items and 21 rows.
						if (more == null) {
							moreState = MORE_ERROR;
						} else if (more.size() == 0) {
							moreState = MORE_NONE;
						} else {
							datas.addAll(more);
							moreState = MORE_IDLE;
						}
						notifyDataSetChanged();
					}
				});
			}
		});
	}
}

/*
 * Runs a subclass's load() off the main thread and switches between a spinner, an error text, an
 * empty text and the subclass's success view by one state field. show() starts a load only from
 * the unknown state, with error and empty first reset to unknown, and marks it loading. The result
 * is posted back through UiUtils.runOnUiThread, mapped to a state and applied by showPage(), which
 * sets every view's visibility from that state.
 */
package com.calvinia.www.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.manager.ThreadManager;
import com.calvinia.www.tools.UiUtils;

/**
 * 加载页: show()时在子线程执行load(), 再按结果在主线程显示加载中/出错/空/成功四种界面之一。
 * 成功界面由createSuccessView()在主线程创建一次。
 */
public abstract class LoadingPage extends FrameLayout {
	private static final int STATE_UNKNOWN = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_ERROR = 2;
	private static final int STATE_EMPTY = 3;
	private static final int STATE_SUCCESS = 4;

	private int state = STATE_UNKNOWN;
	private View loadingView;
	private View errorView;
	private View emptyView;
	private View successView;

	public LoadingPage(Context context) {
		super(context);
		init();
	}

	private void init() {
		FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER);

		loadingView = new ProgressBar(getContext());
		addView(loadingView, center);

		TextView error = new TextView(getContext());
		error.setText(R.string.wlyc);
		error.setGravity(Gravity.CENTER);
		errorView = error;
		addView(errorView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		TextView empty = new TextView(getContext());
		empty.setText("暂无数据");
		empty.setGravity(Gravity.CENTER);
		emptyView = empty;
		addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		showPage();
	}

	private void showPage() {
		// Unknown counts as loading, so the spinner is up from construction until the first result
		// arrives.
		loadingView.setVisibility(state == STATE_UNKNOWN || state == STATE_LOADING ? View.VISIBLE : View.GONE);
		errorView.setVisibility(state == STATE_ERROR ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(state == STATE_EMPTY ? View.VISIBLE : View.GONE);
		// The success view is built on the first success only; if createSuccessView() returns null
		// nothing is added, and it is asked again at the next showPage() in that state.
		if (state == STATE_SUCCESS && successView == null) {
			successView = createSuccessView();
			if (successView != null) {
				addView(successView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		}
		if (successView != null) {
			successView.setVisibility(state == STATE_SUCCESS ? View.VISIBLE : View.GONE);
		}
	}

	/** 加载数据; 已成功或正在加载时不重复加载 */
	public void show() {
		if (state == STATE_ERROR || state == STATE_EMPTY) {
			state = STATE_UNKNOWN;
		}
		// Called while loading or after a success, show() starts nothing and only reapplies the
		// visibilities.
		if (state == STATE_UNKNOWN) {
			state = STATE_LOADING;
			ThreadManager.getInstance().createLongPool().execute(new Runnable() {
				@Override
				public void run() {
					final LoadResult result = load();
					UiUtils.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A null result from load() shows the error text; otherwise the enum
							// carries the matching state constant.
							state = result == null ? STATE_ERROR : result.getValue();
							showPage();
						}
					});
				}
			});
		}
		showPage();
	}

	/** 子线程中执行 */
	protected abstract LoadResult load();

	/** 主线程中执行 */
	public abstract View createSuccessView();

	public enum LoadResult {
		error(STATE_ERROR), empty(STATE_EMPTY), success(STATE_SUCCESS);

		private final int value;

		LoadResult(int value) {
			this.value = value;
		}

		int getValue() {
			return value;
		}

		/** null为加载失败, 空集合为没有数据, 否则成功 */
		public static LoadResult of(java.util.List<?> datas) {
			// For example null gives error, an empty list gives empty, and a list of one item
			// gives success.
			if (datas == null) {
				return error;
			} else if (datas.size() == 0) {
				return empty;
			} else {
				return success;
			}
		}
	}
}

/*
 * Creates a BaseFragmentLoadingPage bound to this fragment, returns it as the whole view, and
 * starts it at once. Subclasses supply load, which that page runs, and createSuccessView for the
 * content. Calling show() before onCreateView does nothing, because loadingPage is still null.
 */
package com.calvinia.www.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvinia.www.view.LoadingPage;
import com.lidroid.xutils.HttpUtils;

import java.util.List;

/**
 * 通知各分类页的基类: 页面由LoadingPage管理, 创建视图时就开始加载
 */
public abstract class BaseFragment extends Fragment {
	protected HttpUtils httpUtils = new HttpUtils();
	private LoadingPage loadingPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		loadingPage = new BaseFragmentLoadingPage(this, getActivity());
		loadingPage.show();
		return loadingPage;
	}

	/** 选中该页时调用: 之前失败或为空时重新加载 */
	public void show() {
		if (loadingPage != null) {
			loadingPage.show();
		}
	}

	public abstract View createSuccessView();

	protected abstract LoadingPage.LoadResult load();

	/** null为加载失败, 空集合为没有数据, 否则成功 */
	protected LoadingPage.LoadResult checkData(List datas) {
		return LoadingPage.LoadResult.of(datas);
	}
}

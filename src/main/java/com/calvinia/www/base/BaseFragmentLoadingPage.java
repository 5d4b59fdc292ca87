/*
 * Adapts LoadingPage to a BaseFragment: the page keeps a final reference set at construction and
 * forwards both of its abstract hooks to it, so the fragment decides what loads and what is shown.
 */
package com.calvinia.www.base;

import android.content.Context;
import android.view.View;

import com.calvinia.www.view.LoadingPage;

// 将成功视图的创建和数据加载交给所属的 BaseFragment
class BaseFragmentLoadingPage extends LoadingPage {
    final BaseFragment baseFragment;

    BaseFragmentLoadingPage(BaseFragment baseFragment, Context context) {
        super(context);
        this.baseFragment = baseFragment;

    }

    @Override
    public View createSuccessView() {
        return baseFragment.createSuccessView();
    }

    @Override
    protected LoadResult load() {
        return baseFragment.load();
    }
}

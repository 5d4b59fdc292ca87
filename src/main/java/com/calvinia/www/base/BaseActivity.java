/*
 * Base for screens. onCreate fills the shared fields, records the instance in the static activity
 * field, and then calls the subclass's initView, so httpUtils, wm and userId are ready there.
 * onResume records the instance again and rereads userId. The empty listener methods let
 * subclasses override only the ones they register.
 */
package com.calvinia.www.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.calvinia.www.tools.BitmapHelper;
import com.calvinia.www.tools.PrefUtils;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.LoadingPage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类: onCreate里准备好公用字段后调用initView()
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, View.OnTouchListener {
	/** 当前在前台的界面, UiUtils.startActivity/startActivityForResult经由它打开界面 */
	public static BaseActivity activity;

	/**
	 * A new HttpUtils per screen, while bitmapUtils is the shared instance from BitmapHelper.
	 */
	protected HttpUtils httpUtils;
	protected BitmapUtils bitmapUtils;
	/**
	 * Read from preferences under "userId". It is null when no value is stored.
	 */
	protected String userId;
	protected String userAvatar;
	protected String frange;
	protected String noticeId;
	/** 屏幕宽高(px): [0]宽, [1]高 */
	protected int[] wm;
	protected ArrayList arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before initView, so UiUtils calls made from initView go through this screen.
		activity = this;
		httpUtils = new HttpUtils();
		bitmapUtils = BitmapHelper.getBitmapUtils();
		wm = UiUtils.getWindowManager(this);
		userId = PrefUtils.getString(this, "userId", null);
		userAvatar = PrefUtils.getString(this, "userAvatar", null);
		// Runs last so subclasses see every field set above.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		activity = this;
		// 从登录界面返回后userId已变
		userId = PrefUtils.getString(this, "userId", null);
	}

	protected void initView() {
	}

	/** null为加载失败, 空集合为没有数据, 否则成功 */
	protected LoadingPage.LoadResult checkData(List datas) {
		// Delegates to LoadingPage.LoadResult.of, the same call BaseFragment makes.
		return LoadingPage.LoadResult.of(datas);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch to the view's normal handling.
		return false;
	}
}

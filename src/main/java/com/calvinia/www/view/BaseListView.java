/*
 * A ListView subclass that adds nothing; it only passes context and attributes on.
 */
package com.calvinia.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 项目中列表的基类
 */
public class BaseListView extends ListView {

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

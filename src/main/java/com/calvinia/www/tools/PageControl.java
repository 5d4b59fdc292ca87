/*
 * The constructor rebuilds the layout's children as one oval view per page and highlights page 0,
 * and selectPage recolors every dot in place without creating views.
 */
package com.calvinia.www.tools;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 轮播图下面的小圆点，每页一个，当前页的点是白色
 */
public class PageControl {

	private View[] dots;

	public PageControl(Context context, LinearLayout layout, int pages) {
		// A banner shown again brings its own dots.
		layout.removeAllViews();
		// Dots are 6 dp with 3 dp side margins, so each takes 12 dp of width; on a density 2
		// screen that is a 12 px dot with 6 px on each side.
		int size = (int) (6 * context.getResources().getDisplayMetrics().density);
		dots = new View[pages];
		for (int i = 0; i < pages; i++) {
			View dot = new View(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			dot.setLayoutParams(params);
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			dot.setBackgroundDrawable(shape);
			layout.addView(dot);
			dots[i] = dot;
		}
		selectPage(0);
	}

	public void selectPage(int page) {
		// A page outside 0 to pages-1 leaves every dot gray.
		for (int i = 0; i < dots.length; i++) {
			((GradientDrawable) dots[i].getBackground()).setColor(i == page ? 0xFFFFFFFF : 0x80808080);
		}
	}
}

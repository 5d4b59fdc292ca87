/*
 * Supplies ViewPager pages, one ImageView per URL in images. Each image is stretched with FIT_XY
 * to fill its page and loaded by the shared BitmapUtils from BitmapHelper. The list is used as
 * passed, so its current size is the page count, and the pager creates and removes pages as
 * needed.
 */
package com.calvinia.www.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calvinia.www.tools.BitmapHelper;

import java.util.ArrayList;

/**
 * 轮播广告图，每页一张网络图片（点击由BaseBanner处理）
 */
public class guangGaoAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<String> images;

	public guangGaoAdapter(Context context, ArrayList<String> images) {
		this.mContext = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key returned by instantiateItem is the ImageView itself, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		BitmapHelper.getBitmapUtils().display(imageView, images.get(position));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view must be removed here, or pages the pager has discarded would stay in the
		// container.
		container.removeView((View) object);
	}
}

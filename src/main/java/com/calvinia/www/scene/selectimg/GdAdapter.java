/*
 * Reads the caller's list live in getCount and getView, so after changing the list the caller must
 * call notifyDataSetChanged. A recycled row gets its image set again on each getView, and every
 * photo is decoded from disk on the UI thread each time.
 */
package com.calvinia.www.scene.selectimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvinia.www.R;
import com.photoselector.model.PhotoModel;

import java.util.ArrayList;

/**
 * 发帖页选中图片的九宫格：每张照片一个缩略图，路径为"default"的那一项（总在最后）显示为添加按钮
 */
public class GdAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<PhotoModel> photos;

	public GdAdapter(Context context, ArrayList<PhotoModel> photos) {
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.x_gd_item, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.x_gd_image);
		String path = photos.get(position).getOriginalPath();
		if ("default".equals(path)) {
			image.setImageResource(android.R.drawable.ic_input_add);
		} else {
			// Uses the image's layout height in pixels as the target size, so the layout must give
			// the image a fixed height.
			image.setImageBitmap(thumbnail(path, image.getLayoutParams().height));
		}
		return convertView;
	}

	/** 按格子大小缩小解码，免得整张大图进内存 */
	private static Bitmap thumbnail(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while both halved sides still reach size; for example, a 4000x3000
		// image with size 300 passes at 2000/1500, 1000/750 and 500/375, then stops at 250, giving
		// a sample of 8 and a 500x375 bitmap.
		while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}

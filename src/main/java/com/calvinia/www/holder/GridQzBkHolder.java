package com.calvinia.www.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.domain.QzBkInfo;
import com.calvinia.www.tools.UiUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

public class GridQzBkHolder extends BaseHolder<QzBkInfo> {

	ImageView item_icon;
	TextView item_title;
	@Override
	public void refreshView(QzBkInfo data) {
		item_title.setText(data.getPlateName());//标题
		// A non-empty image name is loaded from R.string.LT plus the name at wm[0]/3 square. An
		// empty one shows the bundled mz_tuijian drawable at wm[0]/7 square, e.g. 1080/7 = 154 px.
		if(data.getPlateImg().length()>0){
			android.view.ViewGroup.LayoutParams para = item_icon.getLayoutParams();
			para.height = wm[0]/3;
			para.width = wm[0]/3;
			item_icon.setLayoutParams(para);
			bitmapUtils.display(item_icon, UiUtils.getContext().getString(R.string.LT)+data.getPlateImg());
		}else{
			//设置图片宽高
			android.view.ViewGroup.LayoutParams para = item_icon.getLayoutParams();
			para.height = wm[0]/7;
			para.width = wm[0]/7;
			item_icon.setLayoutParams(para);
			BitmapDrawable bd_d;
			Bitmap bm_d=NBSBitmapFactoryInstrumentation.decodeResource(UiUtils.getContext().getResources(),R.drawable.mz_tuijian);
			bd_d=new BitmapDrawable(UiUtils.getContext().getResources(),bm_d);
			item_icon.setImageDrawable(bd_d);//设置本地图片
		}
	}

	@Override
	public View initView() {
		View contentView = View.inflate(UiUtils.getContext(), R.layout.image_item, null);
		item_icon = (ImageView) contentView.findViewById(R.id.iv_ii);
		item_title = (TextView) contentView.findViewById(R.id.tv_ii);
		android.view.ViewGroup.LayoutParams para = item_icon.getLayoutParams();
		// New cells start at wm[0]/3 square, e.g. 1080/3 = 360 px; refreshView sets the size again
		// for each plate, since a reused cell may have last shown the placeholder.
		para.height = wm[0]/3;
		para.width = wm[0]/3;
		item_icon.setLayoutParams(para);
		return contentView;
	}
}

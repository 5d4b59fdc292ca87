/*
 * List row for a help post, showing the nickname, type, title, content, the poster's avatar and a
 * grid of photo thumbnails. refreshView builds the photo URLs the same way the detail header does,
 * binds a fresh GridImagedapter each time and then turns off the grid's click, press and enabled
 * states. Full-size URLs are built as well, but only the thumbnails reach the grid.
 */
package com.calvinia.www.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.adapter.GridImagedapter;
import com.calvinia.www.domain.BbangInfo;
import com.calvinia.www.domain.ImageInfo;
import com.calvinia.www.domain.ImgInfo;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseGridView;

import java.util.ArrayList;
import java.util.List;

public class ListBbangHolder extends BaseHolder<BbangInfo> {

	ImageView item_icon;
	TextView huzhu_name;
	TextView huzhu_type;
	TextView huzhu_title;
	TextView huzhu_content;
	BaseGridView gridview;
	
	private ArrayList<ImageInfo> ImageInfos;
	private ArrayList<ImgInfo> ImgInfos;
	private String[] path_thu;
	private String[] path;
	
	@Override
	public void refreshView(BbangInfo data) {
		
		huzhu_name.setText(data.getNickName());//昵称
		huzhu_type.setText(data.getTypeName());//类型
		huzhu_title.setText(data.getTitle());//标题
		huzhu_content.setText(data.getContent());//内容
		
		// Avatar cache key, e.g. user 7 gives getUserInfo7.
		key = "getUserInfo" + data.getUserId();
		UiUtils.showTouXiang(key, bitmapUtils, httpUtils, data.getUserId(),item_icon);
		
		ImageInfos=new ArrayList<ImageInfo>();
		ImgInfos=new ArrayList<ImgInfo>();
		// Photos are used only if both strings are longer than 3 characters; otherwise the grid is
		// given an empty list.
		if(data.getPhoto_thu().length()>3 && data.getPhoto().length()>3){//如果有图
			path_thu = data.getPhoto_thu().split(",");
			path = data.getPhoto().split(",");
			for(int p=0;p<path.length;p++){
				path[p]=UiUtils.getContext().getString(R.string.assist)+path[p];
				ImageInfo info = new ImageInfo(path[p]);
				ImageInfos.add(info);
			}
			if(path_thu!=null && path_thu.length>0){
				// Each thumbnail gets the R.string.assist prefix, e.g. "t1.jpg,t2.jpg" becomes two
				// prefixed URLs in the same order.
				for(int k=0;k<path_thu.length;k++){
					path_thu[k]=UiUtils.getContext().getString(R.string.assist)+path_thu[k];
					ImgInfo info = new ImgInfo(path_thu[k]);
					ImgInfos.add(info);
				}
			}
		}
		
		// A new adapter on every refresh, so that a reused row shows this post's thumbnails and
		// not the previous post's.
		gridview.setAdapter(new GridImagedapter(ImgInfos,gridview) {
			
			@Override
			protected List<ImgInfo> onload() {
				
				return null;
			}
		});
		gridview.setClickable(false);//图片网格不响应点击
        gridview.setPressed(false);
        gridview.setEnabled(false);
	}

	@Override
	public View initView() {
		
		View contentView = View.inflate(UiUtils.getContext(), R.layout.huzhulist_item, null);
		item_icon = (ImageView) contentView.findViewById(R.id.image_photo);
		huzhu_name = (TextView) contentView.findViewById(R.id.huzhu_name);
		huzhu_type = (TextView) contentView.findViewById(R.id.huzhu_type);
		huzhu_title = (TextView) contentView.findViewById(R.id.huzhu_title);
		huzhu_content = (TextView) contentView.findViewById(R.id.huzhu_content);
		gridview = (BaseGridView) contentView.findViewById(R.id.huzhu_photolist_display);
		return contentView;
	}
}

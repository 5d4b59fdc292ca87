/*
 * Binds a QzTzInfo to a card row: avatar, name, title, time, HTML body text, two counters and a
 * thumbnail grid. initView inflates the card and caches its views, so it must run before
 * refreshView writes into them. Full-size and thumbnail paths are split and prefixed the same way,
 * but only the thumbnails are handed to the grid.
 */
package com.calvinia.www.holder;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.adapter.GridImagedapter;
import com.calvinia.www.domain.ImageInfo;
import com.calvinia.www.domain.ImgInfo;
import com.calvinia.www.domain.QzTzInfo;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseGridView;

import java.util.ArrayList;
import java.util.List;

public class ListQzTzHolder extends BaseHolder<QzTzInfo>{

	ImageView item_icon;
	TextView card_userName;
	TextView card_Title;
	TextView card_item_time;
	TextView card_content;
	TextView card_photo_item_like_count;
	TextView card_photo_item_comment_count;
	BaseGridView gridview;
	private ArrayList<ImageInfo> ImageInfos;
	private ArrayList<ImgInfo> ImgInfos;
	private String[] path;
	private String[] path_thu;
	
	@Override
	public void refreshView(QzTzInfo data) {
		card_userName.setText(data.getNickName());
		card_Title.setText(data.getTitle());
		card_item_time.setText(data.getDate());
		// The pattern matches a whole img tag with any attributes, so "hi<img src=x>there" becomes
		// "hithere" before Html.fromHtml renders the rest as styled text.
		String imgTag = "<\\s*img\\s+([^>]*)\\s*>";
		String Content = data.getCardContent().replaceAll(imgTag, ""); 
		card_content.setText(Html.fromHtml(Content));
		// Both counters arrive as strings. The literal text "null" is shown as 0, and any other
		// value is shown as given.
		if(data.getPageView().equals("null")){
			card_photo_item_comment_count.setText("0");
		}else{
			card_photo_item_comment_count.setText(data.getPageView());
		}
		if(data.getCount().equals("null")){
			card_photo_item_like_count.setText("0");
		}else{
			card_photo_item_like_count.setText(data.getCount());
		}
		
		key = "getUserInfo" + data.getUserId();
		UiUtils.showTouXiang(key, bitmapUtils, httpUtils, data.getUserId(), item_icon);
		ImageInfos = new ArrayList<ImageInfo>();
    	ImgInfos = new ArrayList<ImgInfo>();
		// Any image is added only when both path strings are longer than three characters. Each
		// comma-separated entry, for example "x.jpg" in "x.jpg,y.jpg", gets the LT string resource
		// as a prefix.
		if(data.getPath_thu().length()>3 && data.getPath().length()>3){
			path_thu = data.getPath_thu().split(",");
			path = data.getPath().split(",");
			for(int p=0;p<path.length;p++){
				path[p] = UiUtils.getContext().getString(R.string.LT)+path[p];
        		ImageInfo image = new ImageInfo(path[p]);
        		ImageInfos.add(image);
        	}
			if(path_thu!=null && path_thu.length>0){
				for(int k=0;k<path_thu.length;k++){
					path_thu[k] = UiUtils.getContext().getString(R.string.LT)+path_thu[k];
	        		ImgInfo img = new ImgInfo(path_thu[k]);
	        		ImgInfos.add(img);
	        	}
			}
		}
        gridview.setAdapter(new GridImagedapter(ImgInfos,gridview){
			@Override
			protected List<ImgInfo> onload() {
				return null;
			}
		});
        // The grid is set unclickable, unpressed and disabled, and no item listener is set, so in
        // this row it only displays thumbnails.
        gridview.setClickable(false);
        gridview.setPressed(false);
        gridview.setEnabled(false);
	}

	@Override
	public View initView() {
		View contentView = View.inflate(UiUtils.getContext(),R.layout.activity_cardlist_item, null);
		 item_icon = (ImageView) contentView.findViewById(R.id.image_photo);
		 card_userName=(TextView)contentView.findViewById(R.id.card_userName);
		 card_item_time=(TextView)contentView.findViewById(R.id.card_item_time);
		 card_Title=(TextView)contentView.findViewById(R.id.card_Title);
		 card_content = (TextView)contentView.findViewById(R.id.card_content);
		 card_photo_item_comment_count = (TextView)contentView.findViewById(R.id.card_photo_item_comment_count);
		 card_photo_item_like_count = (TextView)contentView.findViewById(R.id.card_photo_item_like_count);
		 gridview = (BaseGridView)contentView.findViewById(R.id.card_photolist_display);
		return contentView;
	}

}

/*
 * Binds a QzHtInfo to a list row with name, time, text, the user's avatar and a grid of
 * thumbnails. initView inflates the row and caches its views, and refreshView then fills them, so
 * it relies on initView having run first. refreshView turns the comma-separated full-size and
 * thumbnail path strings into prefixed entries and gives the thumbnails to the grid. It keeps the
 * full-size paths in a field that the grid's item listener passes to ImagePagerActivity.
 */
package com.calvinia.www.holder;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.adapter.GridImagedapter;
import com.calvinia.www.domain.BbangHtInfo;
import com.calvinia.www.domain.ImageInfo;
import com.calvinia.www.domain.ImgInfo;
import com.calvinia.www.domain.QzHtInfo;
import com.calvinia.www.tools.ImagePagerActivity;
import com.calvinia.www.tools.UiUtils;
import com.calvinia.www.view.BaseGridView;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.ArrayList;
import java.util.List;

public class ListQzHtHolder extends BaseHolder<QzHtInfo> {
	
	BaseGridView gridview;
	public List<BbangHtInfo> dataimage;
    ImageView item_icon;
    TextView item_name;
    TextView item_time;
    TextView item_content;
	private ArrayList<ImageInfo> ImageInfos;
	private ArrayList<ImgInfo> ImgInfos;
	private String[] path;
	private String[] path_thu;
	
	@Override  
    public void refreshView(QzHtInfo data) {  
		item_name.setText(data.getNickName());
		item_time.setText(data.getDate());
		item_content.setText(data.getFollowCardContent());
		key = "getUserInfo" + data.getUserId();
		UiUtils.showTouXiang(key, bitmapUtils, httpUtils, data.getUserId(), item_icon);
		ImageInfos = new ArrayList<ImageInfo>();
    	ImgInfos = new ArrayList<ImgInfo>();
		// Both path strings must be longer than three characters, or no entries are added and the
		// grid gets an empty list. For example, "a.jpg,b.jpg" splits into two entries, and each is
		// prefixed with the LT string resource.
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
        // The grid is given the thumbnail entries in ImgInfos, not the full-size ones collected in
        // ImageInfos.
        gridview.setAdapter(new GridImagedapter(ImgInfos,gridview){
			@Override
			protected List<ImgInfo> onload() {
				return null;
			}
		});
        // Each refresh sets a new listener in place of the last one. The listener reads path from
        // the field when the tap happens, not when the row is bound.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The trace-engine enter and exit calls wrap the whole handler body.
				NBSEventTraceEngine.onItemClickEnter(view, position, this);
				Intent intent = new Intent(UiUtils.getContext(), ImagePagerActivity.class);
    			// Every tap passes the full path array and the tapped position.
    			intent.putExtra("images", path);
    			intent.putExtra("position", position);
    			UiUtils.startActivity(intent);
				NBSEventTraceEngine.onItemClickExit();
			}
		});
    } 
	
	@Override
	public View initView() {
		 View contentView = View.inflate(UiUtils.getContext(),R.layout.activity_card_item, null);
		 item_icon = (ImageView) contentView.findViewById(R.id.image_photo);
         item_name = (TextView) contentView.findViewById(R.id.card_item_name);
         item_time = (TextView) contentView.findViewById(R.id.card_item_time);
         item_content = (TextView) contentView.findViewById(R.id.card_item_content);
         gridview = (BaseGridView)contentView.findViewById(R.id.card_photolist_display);
		 return contentView;
	}

}

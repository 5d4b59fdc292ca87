/*
 * Fills the top section of a help-post detail screen from a BbangInfo: the text fields, the
 * poster's avatar, a voice-play button and a thumbnail grid. refreshView builds full-size and
 * thumbnail URL arrays from the comma-separated photo strings. The grid shows the thumbnails, and
 * a tap opens ImagePagerActivity on the full-size array, while the play button hands record to
 * MediaManager. The arrays and record are fields so that the listeners made in refreshView read
 * them at tap time.
 */
package com.calvinia.www.holder;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.adapter.GridImagedapter;
import com.calvinia.www.domain.BbangInfo;
import com.calvinia.www.domain.ImageInfo;
import com.calvinia.www.domain.ImgInfo;
import com.calvinia.www.tools.ImagePagerActivity;
import com.calvinia.www.tools.MediaManager;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 帮帮详情顶上资料holder
 */
public class BbangContentHolder extends BaseHolder<BbangInfo> {

	private ImageView item_icon;
	private TextView title;
	private TextView huzhuContent;
	private TextView typeName;
	private TextView userName;
	private GridView gridview;
	private RelativeLayout yuyin_bofang;
	/**
	 * Full voice URL, set only when the post's record is longer than 10 characters.
	 */
	private String record;
	
	private ArrayList<ImageInfo> ImageInfos;
	private ArrayList<ImgInfo> ImgInfos;
	private String[] path_thu;
	private String[] path;

	@Override
	public View initView() {

		View view = UiUtils.inflate(R.layout.bbangdetail_top);
		ViewUtils.inject(this, view);
		title = (TextView) view.findViewById(R.id.assist_title);
		huzhuContent = (TextView) view.findViewById(R.id.assist_content);
		typeName = (TextView) view.findViewById(R.id.assist_type);
		userName = (TextView) view.findViewById(R.id.assist_name);
		item_icon = (ImageView) view.findViewById(R.id.image_photo);
		gridview = (GridView) view.findViewById(R.id.assist_photolist_display);
		yuyin_bofang = (RelativeLayout) view.findViewById(R.id.rl_yuyin_bofang);
		return view;
	}

	@Override
	public void refreshView(BbangInfo data) {
		title.setText(data.getTitle());
		huzhuContent.setText(data.getContent());
		typeName.setText(data.getTypeName());
		userName.setText(data.getNickName());

		// A record of 10 characters or fewer counts as no voice, and the play button is hidden.
		if(data.getRecord().length()>10){
			yuyin_bofang.setVisibility(View.VISIBLE);
			record=UiUtils.getContext().getString(R.string.assist)+data.getRecord();
		}else{
			yuyin_bofang.setVisibility(View.GONE);
		}
		
		
		// Avatar cache key, e.g. user 42 gives getUserInfo42.
		key = "getUserInfo" + data.getUserId();
		UiUtils.showTouXiang(key, bitmapUtils, httpUtils, data.getUserId(),item_icon);
		
		ImageInfos=new ArrayList<ImageInfo>();
		ImgInfos=new ArrayList<ImgInfo>();
		// Both photo strings must exceed 3 characters; each is split on commas and every part gets
		// the R.string.assist prefix, so "a.jpg,b.jpg" gives two full URLs in that order.
		if(data.getPhoto_thu().length()>3 && data.getPhoto().length()>3){//如果有图
			path_thu = data.getPhoto_thu().split(",");
			path = data.getPhoto().split(",");
			for(int p=0;p<path.length;p++){
				path[p]=UiUtils.getContext().getString(R.string.assist)+path[p];
				ImageInfo info = new ImageInfo(path[p]);
				ImageInfos.add(info);
			}
			if(path_thu!=null && path_thu.length>0){
				for(int k=0;k<path_thu.length;k++){
					path_thu[k]=UiUtils.getContext().getString(R.string.assist)+path_thu[k];
					ImgInfo info = new ImgInfo(path_thu[k]);
					ImgInfos.add(info);
				}
			}
		}
		
		gridview.setAdapter(new GridImagedapter(ImgInfos,gridview) {
			
			@Override
			protected List<ImgInfo> onload() {
				
				return null;
			}
		});
		
		// Any tapped cell opens the pager with the whole path array, at the tapped position.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent = new Intent(UiUtils.getContext(), ImagePagerActivity.class);
	            // Thumbnail i and full image i come from the same position in the two strings, so
	            // the tapped position selects the matching full image when both lists are the same
	            // length.
	            intent.putExtra("images", path);
	            intent.putExtra("position", position);
	            UiUtils.startActivity(intent);
			}
		});
		
		
		yuyin_bofang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Plays record as set by the latest refreshView; the completion callback does
				// nothing.
				MediaManager.playSound(record,
						new MediaPlayer.OnCompletionListener() {

							@Override
							public void onCompletion(MediaPlayer mp) {
							}
						});
			}
		});
	}
}

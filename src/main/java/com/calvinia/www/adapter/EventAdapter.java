/*
 * Builds one ViewPager page for each EventInfo. Each page is inflated from the event layout and
 * made one third of the screen width tall. It is then filled with the event name, an optional
 * image, the start time and date, and, for most event types, a total count and a grabbed count.
 * Pages are added to the container in instantiateItem and removed by identity in destroyItem.
 */
package com.calvinia.www.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.domain.EventInfo;
import com.calvinia.www.tools.BitmapHelper;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class EventAdapter extends PagerAdapter {
	private String mUrl;
	private int[] windowSize;
	private List<EventInfo> data;
	private BitmapUtils bitmapUtils;
	private Context mContext;
	public EventAdapter(Context context, List<EventInfo> datas){
		data = datas;
		mContext = context;
		// Images are loaded through the shared BitmapUtils from BitmapHelper; display() fills an
		// ImageView from a URL.
		bitmapUtils = BitmapHelper.getBitmapUtils();
	}
	@Override
	public int getCount() {
		// One page per list entry. The list is kept by reference, so after the list changes the
		// pager must be notified before it reads the new count.
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity comparison is
		// enough here.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View convertView = LayoutInflater.from(mContext).inflate(R.layout.event_fragment, container, false);
		windowSize = UiUtils.getWindowManager(UiUtils.getContext());
		int ww = windowSize[0];
		int wh = windowSize[1];
		// The cast assumes the event_fragment view sits inside a LinearLayout in the inflated
		// layout; any other parent type makes it throw ClassCastException.
		RelativeLayout eView = (RelativeLayout)convertView.findViewById(R.id.event_fragment);
		LinearLayout.LayoutParams linearParams1 = (LinearLayout.LayoutParams)eView.getLayoutParams(); //取控件当前的布局参数 
		// For a screen 1080 pixels wide the page height becomes 360; integer division drops any
		// remainder.
		linearParams1.height = ww/3;// 控件的高设为屏幕宽度的三分之一 
		eView.setLayoutParams(linearParams1); //使设置好的布局参数应用到控件中 
		ImageView image = (ImageView) convertView.findViewById(R.id.iv_i6_d1);
		TextView kssj = (TextView) convertView.findViewById(R.id.tv_i6_hd_sj);//开始时间（小时和分钟）
		TextView ksrq = (TextView) convertView.findViewById(R.id.tv_i6_hd_rq);//开始日期（月份 日数）
		
		TextView name = (TextView) convertView.findViewById(R.id.tv_i6_hd_name);
		TextView zl = (TextView) convertView.findViewById(R.id.tv_i6_zl);//总量
		TextView yq = (TextView) convertView.findViewById(R.id.tv_i6_yq);//已抢
		name.setText(data.get(position).getEvent_name()); //活动名称
		String imUrl = data.get(position).getEvent_image();
		// The image name is compared with the literal text "null" and with the empty string, so a
		// missing image leaves the view as inflated, while an actual null value would throw here.
		// Other names are prefixed with the event string resource before loading.
		if (!imUrl.equals("null") && !imUrl.equals("")) {
			imUrl = UiUtils.getContext().getString(R.string.event) + imUrl;
			bitmapUtils.display(image, imUrl);
		}
		// The begin time is cut by character position and assumes a year-month-day date, a space,
		// then the time. The date label joins the text between the first and second hyphen with
		// the text between the second hyphen and the first space, using a dot. The time label
		// takes everything after the first space. Without a space or two hyphens, substring
		// throws.
		String time = data.get(position).getEvent_begintime();
		int sj = time.indexOf(" ");
		int rq_1 = time.indexOf("-");
		int rq_2 = time.indexOf("-",rq_1+1);
		String shijian = time.substring(sj+1,time.length());
		String riqi_y = time.substring(rq_1+1,rq_2);
		String riqi_r = time.substring(rq_2+1,sj);
		kssj.setText(shijian);
		ksrq.setText(riqi_y+"."+riqi_r);
		data.get(position).getEvent_status();
		String type = data.get(position).getEvent_type();
		// Type "4" hides both count labels. Every other type shows the total and the value total
		// minus giftNum, clamped at zero: total 100 and giftNum 30 show 70, and total 5 and
		// giftNum 8 show 0. Both values must parse as integers, or parseInt throws
		// NumberFormatException.
		if (!type.equals("4")) {
			
			zl.setText("\u603b\u91cf\uff1a"+data.get(position).getEvent_giftTotal()+"\u4ef6");
			int shengyu=Integer.parseInt(data.get(position).getEvent_giftTotal())-Integer.parseInt(data.get(position).getEvent_giftNum());
			if (shengyu>=0) {
				yq.setText("\u5df2\u62a2\uff1a"+shengyu+"\u4ef6");
			}else{
				yq.setText("\u5df2\u62a2\uff1a"+0+"\u4ef6");
				
			}
			
		} else {
			zl.setVisibility(View.INVISIBLE);
			yq.setVisibility(View.INVISIBLE);

		}
		// A view can be attached to only one parent, so if the page already has one, all of that
		// parent's children are cleared before the page is added to the container.
		ViewGroup parent = (ViewGroup) convertView.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		container.addView(convertView);
	
		return convertView;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}

/*
 * Binds a YHQInfo to a row. The name holds an amount and a category separated by a comma, and the
 * amount is split into a number and a unit. The gift date chooses between a deadline line and a
 * long-term text. initView caches the views and must run first.
 */
package com.calvinia.www.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.domain.YHQInfo;
import com.calvinia.www.tools.UiUtils;

import java.util.regex.Pattern;

public class ListYHQ_Holder extends BaseHolder<YHQInfo> {
	/**
	 * Both colors are read once, when the holder is constructed, so the context from UiUtils must
	 * be ready by then.
	 */
	int yh = UiUtils.getContext().getResources().getColor(R.color.yh_color);
	int jq = UiUtils.getContext().getResources().getColor(R.color.jq_color);
	TextView yh_jine;
	TextView yh_leibie;
	TextView yh_giftdate;
	TextView yh_danwei;
	private ImageView youhuiquan_tu;

	@Override
	public void refreshView(YHQInfo data) {
		// The name must contain a comma because info[1] is read later. For example, "30,Voucher"
		// gives amount "30" and category "Voucher".
		String[] info = data.getName().split(",");
		String yj = info[0];
		// "[0-9]*" also matches an empty amount. For example, "50" is shown whole with unit "元",
		// while "9X" shows "9" with unit "X".
		Pattern pattern = Pattern.compile("[0-9]*");
		yh_jine.setTextColor(yh);
		yh_leibie.setTextColor(yh);
		yh_giftdate.setTextColor(yh);
		yh_danwei.setTextColor(yh);
		// a non-numeric amount ends with its unit character
		if(pattern.matcher(yj).matches()){
			yh_jine.setText(yj);
			yh_danwei.setText(R.string.lb_yuan);
		}else{
			yh_jine.setText(yj.substring(0, yj.length()-1));
			yh_danwei.setText(yj.substring(yj.length()-1));
		}

		String giftDate = data.getGiftDate();
		// A literal "null" or an empty date falls back to the long-term text. Any other value is
		// shown after the deadline label.
		if(!giftDate.equals("null") && !giftDate.equals("") && giftDate.length() > 0){
			yh_giftdate.setText("截止日期:"+giftDate);
		}else{
			yh_giftdate.setText("长期有效");
		}

		yh_leibie.setText(info[1]);
	}

	@Override
	public View initView() {
		View contentView = View.inflate(UiUtils.getContext(),R.layout.activity_youhui_y_item, null);
		yh_leibie = (TextView)contentView.findViewById(R.id.yh_leibie);
		yh_giftdate = (TextView)contentView.findViewById(R.id.yh_giftdate);
		yh_jine = (TextView)contentView.findViewById(R.id.yh_jine);
		yh_danwei = (TextView) contentView.findViewById(R.id.yh_danwei);

		youhuiquan_tu = (ImageView)contentView.findViewById(R.id.youhuiquan);

		return contentView;
	}


}

/*
 * Renders one grid item: a name plus an icon loaded from the handySerHOST string followed by the
 * item's icon path, sized as a square.
 */
package com.calvinia.www.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.domain.PeiTaoInfo;
import com.calvinia.www.tools.UiUtils;

public class PeiTaoHolder extends BaseHolder<PeiTaoInfo> {

	ImageView item_icon;
	TextView item_title;

	@Override
	public void refreshView(PeiTaoInfo data) {
		item_title.setText(data.getName());
		// The literal text "null" marks a missing icon, so no load is started and the image keeps
		// whatever the layout gives it.
		if (!data.getIcon().equals("null")) {
			bitmapUtils.display(
					item_icon,
					UiUtils.getContext().getString(R.string.handySerHOST)
							+ data.getIcon());
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(UiUtils.getContext(), R.layout.image_item,
				null);
		item_icon = (ImageView) view.findViewById(R.id.iv_ii);
		item_title = (TextView) view.findViewById(R.id.tv_ii);
		ViewGroup.LayoutParams para = item_icon.getLayoutParams();
		// Side length uses integer division, so a wm[0] of 1080 gives 180.
		para.height = wm[0] / 6;
		para.width = wm[0] / 6;
		item_icon.setLayoutParams(para);
		return view;
	}

}

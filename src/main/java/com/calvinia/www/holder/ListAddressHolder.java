/*
 * List row for a saved address: initView inflates activity_address_item and keeps its four text
 * views, and refreshView writes the name, phone and address into them. The tag view shows 默认 in
 * brackets only when getDef() equals "1". Any other value clears it, so a reused row does not keep
 * an earlier address's tag.
 */
package com.calvinia.www.holder;

import android.view.View;
import android.widget.TextView;

import com.calvinia.www.R;
import com.calvinia.www.domain.AddressInfo;
import com.calvinia.www.domain.ImageInfo;
import com.calvinia.www.domain.ImgInfo;
import com.calvinia.www.tools.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class ListAddressHolder extends BaseHolder<AddressInfo> {

	private TextView name;
	private TextView tel;
	private TextView address;
	private TextView def;

	private ArrayList<ImageInfo> ImageInfos;
	private ArrayList<ImgInfo> ImgInfos;
	public List<AddressInfo> dataimage;
	private String[] path_thu;
	private String[] path;

	@Override
	public void refreshView(AddressInfo data) {
		name.setText(data.getName());
		tel.setText(data.getTel());
		address.setText(data.getAddress());
		if (data.getDef().equals("1")) {
			def.setText("[默认]");
		} else {
			def.setText("");
		}
	}

	@Override
	public View initView() {
		View contentView = View.inflate(UiUtils.getContext(),
				R.layout.activity_address_item, null);
		name = (TextView) contentView.findViewById(R.id.tv_name);
		tel = (TextView) contentView.findViewById(R.id.tv_tel);
		address = (TextView) contentView.findViewById(R.id.tv_address);
		def = (TextView) contentView.findViewById(R.id.tv_def);
		return contentView;
	}
}

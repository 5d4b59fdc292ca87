/*
 * Fills a spinner with type names and remembers the id of the chosen one. refreshView builds two
 * parallel arrays, names for display and ids for lookup. The selection callback maps the chosen
 * position to its id, which getType returns.
 */
package com.calvinia.www.holder;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.calvinia.www.R;
import com.calvinia.www.domain.TypeInfo;
import com.calvinia.www.tools.UiUtils;
import com.lidroid.xutils.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class TypeHolder extends BaseHolder<List<TypeInfo>> implements
		AdapterView.OnItemSelectedListener {

	private Spinner sp_type;
	private String[] arr;
	private String[] arr_type;
	private String typeId;

	@Override
	public View initView() {
		View view = UiUtils.inflate(R.layout.spinner);
		ViewUtils.inject(this, view);
		sp_type = (Spinner) view.findViewById(R.id.type);
		sp_type.setOnItemSelectedListener(this);
		return view;
	}

	@Override
	public void refreshView(List<TypeInfo> data) {
		// arr and arr_type share indexes: position i in the spinner shows arr[i] and stands for
		// arr_type[i].
		arr = new String[data.size()];
		arr_type = new String[data.size()];
		for (int i = 0; i < data.size(); i++) {
			arr[i] = data.get(i).getName();
			arr_type[i] = data.get(i).getId();
		}
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(
				UiUtils.getContext(), R.layout.spinner_drow_item, arr);
		sp_type.setAdapter(mAdapter);

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		NBSEventTraceEngine.onItemSelectedEnter(view, position, this);
		// Because the adapter is built from arr, position is always inside arr_type's bounds.
		typeId = arr_type[position];
		NBSEventTraceEngine.onItemSelectedExit();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Returns null until onItemSelected has run at least once.
	 */
	public String getType() {
		return typeId;
	}

}

/*
 * Adapter that binds three parallel arrays (icon resource ids, names and descriptions) into
 * pay_list_item rows, one row per name.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylaria.ybdd.R;

/**
 * 支付方式列表的适配器：图标、名称、说明
 */
public class PayMethodListItem extends BaseAdapter {

	private Activity context;
	private Integer[] payIcons;
	private String[] payNames;
	private String[] payDescs;

	public PayMethodListItem(Activity context, Integer[] payIcons,
			String[] payNames, String[] payDescs) {
		this.context = context;
		this.payIcons = payIcons;
		this.payNames = payNames;
		this.payDescs = payDescs;
	}

	@Override
	public int getCount() {
		// The row count comes from payNames alone; payIcons and payDescs must be at least as long,
		// or getView throws at the missing index.
		return payNames.length;
	}

	@Override
	public Object getItem(int position) {
		return payNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, and only its three views are refilled.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pay_list_item, null);
		}
		ImageView payIcon = (ImageView) convertView.findViewById(R.id.payIcon);
		TextView payName = (TextView) convertView.findViewById(R.id.payName);
		TextView payDesc = (TextView) convertView.findViewById(R.id.payDesc);
		// The Integer is unboxed here, so a null icon entry throws.
		payIcon.setImageResource(payIcons[position]);
		payName.setText(payNames[position]);
		payDesc.setText(payDescs[position]);
		return convertView;
	}
}

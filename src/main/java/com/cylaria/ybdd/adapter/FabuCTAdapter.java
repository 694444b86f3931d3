/*
 * Adapter that shows each OrderBean of the given list as an item_changtu_myfabu row with origin,
 * destination, release time and status text.
 */
package com.cylaria.ybdd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.utils.CommenUtils;

import java.util.List;

/**
 * 我发布的长途路线的适配器
 */
public class FabuCTAdapter extends BaseAdapter {

	private Context context;
	private List<OrderBean> list;

	public FabuCTAdapter(Context context, List<OrderBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and every field is looked up and refilled on each call.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_changtu_myfabu, null);
		}
		// release_time is a string that must hold an integer timestamp for getTimeByChuo; anything
		// else makes parseInt throw NumberFormatException. The status string goes to
		// CommenUtils.getOrderStatus unchanged.
		OrderBean order = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_start)).setText(order.getOrigin());
		((TextView) convertView.findViewById(R.id.tv_end)).setText(order.getDestination());
		((TextView) convertView.findViewById(R.id.tv_fabu_time)).setText("发布时间："
				+ CommenUtils.getTimeByChuo(Integer.parseInt(order.getRelease_time())));
		((TextView) convertView.findViewById(R.id.tv_status)).setText(CommenUtils
				.getOrderStatus(order.getStatus()));
		return convertView;
	}
}

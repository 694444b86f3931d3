/*
 * Adapter that shows each Order_AccessBean of the given list as an item_myjourney row: order time,
 * car type, status text, start point and end point. The five TextViews are looked up once per
 * inflated row and cached in a ViewHolder, which is stored as the view's tag.
 */
package com.cylaria.ybdd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.Order_AccessBean;
import com.cylaria.ybdd.utils.CommenUtils;

import java.util.List;

/**
 * 我的顺风行程的适配器
 */
public class MyShunfengJourneyAdapter extends BaseAdapter {

	private Context context;
	private List<Order_AccessBean> list;

	public MyShunfengJourneyAdapter(Context context, List<Order_AccessBean> list) {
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
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_myjourney, null);
			// The holder is built only when a row is inflated; recycled rows already carry theirs
			// in the tag.
			ViewHolder holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_condition = (TextView) convertView.findViewById(R.id.tv_condition);
			holder.tv_position_begin = (TextView) convertView.findViewById(R.id.tv_position_begin);
			holder.tv_position_end = (TextView) convertView.findViewById(R.id.tv_position_end);
			convertView.setTag(holder);
		}
		// Both new and recycled rows read their holder back from the tag, so every row view must
		// come from this method.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Order_AccessBean order = list.get(position);
		holder.tv_time.setText(CommenUtils.getTimeByChuo(order.getX_time()));
		holder.tv_type.setText(CommenUtils.getCarType(order.getCtype()));
		// status is an int here, but getOrderStatus takes a string, so the value is converted
		// first; FabuCTAdapter passes its string status directly.
		holder.tv_condition.setText(CommenUtils.getOrderStatus(String.valueOf(order.getStatus())));
		holder.tv_position_begin.setText(order.getStarting_point());
		holder.tv_position_end.setText(order.getEnd_point());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_time;
		public TextView tv_type;
		public TextView tv_condition;
		public TextView tv_position_begin;
		public TextView tv_position_end;
	}
}

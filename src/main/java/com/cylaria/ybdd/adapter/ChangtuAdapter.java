/*
 * Feeds a ListView of long-distance coach orders, one item_ct row per OrderBean showing its
 * origin, destination, midway, cost and order day. The row count is the list size. Each row view
 * is inflated only when the ListView has no recycled view to pass in, and the ViewHolder kept in
 * the view's tag lets reused rows skip the findViewById lookups.
 */
package com.cylaria.ybdd.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.utils.SharedPreferencesUtil;

import java.util.List;

/**
 * 长途汽车界面的适配器
 *
 */
public class ChangtuAdapter extends BaseAdapter {

	private Context context;
	private SharedPreferencesUtil util;
	
	private List<OrderBean> list;

	public ChangtuAdapter(Context context, List<OrderBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		
		return list.size();
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A non-null convertView is a recycled row whose tag already holds its ViewHolder, so
		// inflating and looking up views happens once per row view.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_ct, null);
			ViewHolder holder = new ViewHolder();
			holder.ct_origin = (TextView) convertView.findViewById(R.id.ct_start);
			holder.ct_destination = (TextView) convertView.findViewById(R.id.ct_end);
			holder.ct_midway=(TextView) convertView.findViewById(R.id.ct_tujing);
			holder.ct_cost=(TextView) convertView.findViewById(R.id.ct_price);
			holder.ct_time=(TextView) convertView.findViewById(R.id.ct_time);

			convertView.setTag(holder); // 绑定數據
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();
		
		// Any exception while binding is printed and the row is still returned, keeping whatever
		// fields were set before the failure.
		try {
			Log.i("info",String.valueOf(list.size()));
			holder.ct_origin.setText(list.get(position).getOrigin());
			holder.ct_destination.setText(list.get(position).getDestination());
			holder.ct_midway.setText(list.get(position).getMidway());
			holder.ct_cost.setText(list.get(position).getCost());
			holder.ct_time.setText(list.get(position).getOrder_day());
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		return convertView;
	}

	@Override
	public Object getItem(int position) {
		
		return View.inflate(context, R.layout.item_ct, null);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	/**
	 * Caches the five TextViews of one item_ct row so getView can rebind them by position.
	 */
	class ViewHolder {

		public TextView ct_time;
		
		public TextView ct_destination;

		public TextView ct_origin;

		public TextView ct_midway;

		public TextView ct_cost;
		

	}

}

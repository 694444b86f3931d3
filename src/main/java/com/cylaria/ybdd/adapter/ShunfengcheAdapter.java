/*
 * Lists ride-share offers, pairing each OrderBean in list with the DriverBean at the same index in
 * listdriver. Each row shows the driver's name and brand next to the order's origin, destination
 * and Sheng_num value. Only list decides the row count. Rows are inflated only when none is
 * recycled, with their views cached in a ViewHolder tag.
 */
package com.cylaria.ybdd.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.DriverBean;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.utils.SharedPreferencesUtil;

import java.util.List;

/**
 * 顺风车界面的适配器
 */
public class ShunfengcheAdapter extends BaseAdapter {

	private Context context;
	private SharedPreferencesUtil util;

	private List<OrderBean> list;
	private List<DriverBean> listdriver;

	public ShunfengcheAdapter(Context context, List<OrderBean> list,
			List<DriverBean> listdriver) {
		this.context = context;
		this.list = list;
		this.listdriver = listdriver;
	}

	@Override
	public int getCount() {

		// Driver entries beyond the size of list are never shown.
		return list.size();

	}

	@Override
	public Object getItem(int position) {
		return View.inflate(context, R.layout.item_sf, null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_sf, null);
			ViewHolder holder = new ViewHolder();
			holder.sf_user = (TextView) convertView.findViewById(R.id.sfsj_user);
			holder.sf_start = (TextView) convertView.findViewById(R.id.sf_start);
			holder.sf_end = (TextView) convertView.findViewById(R.id.sf_end);
			holder.sf_car = (TextView) convertView.findViewById(R.id.sf_car);
			holder.sf_car_sy = (TextView) convertView.findViewById(R.id.sf_car_sy);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		// If listdriver has fewer entries than list, the get throws, the exception is logged under
		// tag "shunf", and the remaining setText calls are skipped, so a recycled row can keep
		// text from its earlier position.
		try {

			holder.sf_user.setText(listdriver.get(position).getName());
			holder.sf_start.setText(list.get(position).getOrigin());
			holder.sf_end.setText(list.get(position).getDestination());
			holder.sf_car.setText(listdriver.get(position).getBrand());
			holder.sf_car_sy.setText(list.get(position).getSheng_num());
			
		} catch (Exception e) {
			Log.i("shunf", e.toString());
		}

		return convertView;
	}

	class ViewHolder {

		public TextView sf_user;

		public TextView sf_start;

		public TextView sf_end;

		public TextView sf_car_sy;
		
		public TextView sf_car;

	}
}

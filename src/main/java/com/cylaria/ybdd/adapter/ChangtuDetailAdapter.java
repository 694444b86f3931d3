/*
 * Lists the bookings attached to a long-distance coach trip, one item_ct_detail row per
 * Order_AccessBean, each showing id, count, cost, name and formatted time, plus a phone icon that
 * dials that booking's number. getView inflates a row only when none is recycled and keeps its
 * views in a ViewHolder stored as the tag. On every call it rebinds the texts and replaces the
 * icon's click listener.
 */
package com.cylaria.ybdd.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.Order_AccessBean;
import com.cylaria.ybdd.utils.CommenUtils;

import java.util.List;

/**
 * 长途汽车的详情界面的适配器
 */
public class ChangtuDetailAdapter extends BaseAdapter {

	private Context context;
	private List<Order_AccessBean> list;
	
	

	/**
	 * Overwritten on every getView call, so it only refers to the holder of the row bound last.
	 */
	public ViewHolder holder;

	public ChangtuDetailAdapter(Context context, List<Order_AccessBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();

	}

	@Override
	public Object getItem(int position) {
		
		return View.inflate(context, R.layout.item_ct_detail, null);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_ct_detail, null);
			holder = new ViewHolder();
			holder.dd_value = (TextView) convertView.findViewById(R.id.dd_value);
			holder.num_value = (TextView) convertView.findViewById(R.id.num_value);
			holder.cost_value = (TextView) convertView.findViewById(R.id.cost_value);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time_value = (TextView) convertView.findViewById(R.id.time_value);
			holder.tel = (ImageView) convertView.findViewById(R.id.tel);

			convertView.setTag(holder); // 绑定數據
		}

		holder = (ViewHolder) convertView.getTag();

		// Captured as a final local so the listener built below dials this row's number; rebinding
		// a recycled row sets a new listener carrying the new number.
		final String tel_num = list.get(position).getTelnumber();
		holder.tel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 拨打具体的号码
				Intent intentphone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel_num));
				context.startActivity(intentphone);
				
			}
		});

		// Concatenating with an empty string hands each value to setText as text.
		holder.dd_value.setText(list.get(position).getId()+"");
		holder.num_value.setText(list.get(position).getNum()+"");
		holder.cost_value.setText(list.get(position).getCost()+"");
		holder.name.setText(list.get(position).getName());
		int time = list.get(position).getX_time();
		// The booking's raw time value is turned into display text by CommenUtils.getTimeByChuo.
		CommenUtils commenUtils = new CommenUtils();
		String str_time = commenUtils.getTimeByChuo(time);
		holder.time_value.setText(str_time);

	

		return convertView;
	}

	class ViewHolder {

		public TextView dd_value;
		
		public TextView num_value;

		public TextView cost_value;

		public TextView name;

		public TextView time_value;
		
		public ImageView tel;
		
	

	}

}

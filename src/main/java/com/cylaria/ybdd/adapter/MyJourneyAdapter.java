/*
 * Shows a user's orders or trips as one list built from two sources: main OrderBean orders take
 * positions 0 to list.size()-1 and accessory Order_AccessBean orders follow them. getView binds
 * time, car type, status and start and end points, then sets a click listener whose action depends
 * on the title given at construction. Under "我的订单" an unpaid "专线拼车" row opens a dialog that posts
 * a payment on a background thread. Under "我的行程" the row opens MyShunfengcheInfo with the matching
 * order, and the hosting Activity is kept for its UI thread and for finish().
 */
package com.cylaria.ybdd.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.activities.MyShunfengcheInfo;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.domain.Order_AccessBean;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;

import java.util.List;

/**
 * 我的行程或者订单的适配器
 */
public class MyJourneyAdapter extends BaseAdapter {

	// 辅助订单
	private List<Order_AccessBean> accessOrder;
	
	// 主订单
	private List<OrderBean> list;

	private Activity context;
	
	/**
	 * Compared with "我的订单" and "我的行程" in the click handler; any other value gives rows a listener
	 * that does nothing.
	 */
	private String title;
	
	public MyJourneyAdapter( Activity context, List<OrderBean> list,
			List<Order_AccessBean> accessOrders,String title) {
		this.context = context;
		this.list = list;
		this.accessOrder = accessOrders;
		this.title=title;
	}

	@Override
	public int getCount() {

		// Both lists are shown back to back, e.g. 3 main and 2 accessory orders give 5 rows.
		return list.size() + accessOrder.size();

	}

	@Override
	public Object getItem(int position) {
		// With 3 main orders, position 2 returns list.get(2) and position 4 returns
		// accessOrder.get(1); positions past both lists return null.
		if(position < list.size()){
			
			return list.get(position);
			
		}else if(position < list.size() + accessOrder.size()){
			
			return accessOrder.get(position - list.size());
			
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_myjourney, null);
			ViewHolder holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_condition = (TextView) convertView
					.findViewById(R.id.tv_condition);
			holder.tv_position_begin = (TextView) convertView
					.findViewById(R.id.tv_position_begin);
			holder.tv_position_end = (TextView) convertView
					.findViewById(R.id.tv_position_end);

			convertView.setTag(holder); // 绑定數據
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		// The main order's release time is a string, so it is parsed to an int before formatting;
		// a non-numeric value throws NumberFormatException.
		if (position < list.size()) {
			holder.tv_time.setText(CommenUtils.getTimeByChuo(Integer
					.parseInt(list.get(position).getRelease_time())));
			holder.tv_type.setText(CommenUtils.getCarType(list.get(position)
					.getCtype()));
			// Only the "等待支付" status is wrapped in a red font tag and rendered through
			// Html.fromHtml; other statuses are set as plain text.
			if(CommenUtils
					.getOrderStatus(list.get(position).getStatus()).equals("等待支付")){
				String str="<font color=\"#ff0000\">"+CommenUtils
						.getOrderStatus(list.get(position).getStatus())+"</font>";
				holder.tv_condition.setText(Html.fromHtml(str));
			}else{
				String str=CommenUtils
						.getOrderStatus(list.get(position).getStatus());
				holder.tv_condition.setText(str);
			}
			
			holder.tv_position_begin.setText(list.get(position).getOrigin());
			holder.tv_position_end.setText(list.get(position)
					.getDestination());

		} else if (position < accessOrder.size() + list.size()) {

			// Accessory rows index accessOrder with position - list.size(), and their status is
			// concatenated with an empty string before getOrderStatus maps it.
			holder.tv_time.setText(CommenUtils.getTimeByChuo(accessOrder.get(
					position - list.size()).getX_time()));
			holder.tv_type.setText(CommenUtils.getCarType(accessOrder.get(
					position - list.size()).getCtype()));
			
			if(CommenUtils
					.getOrderStatus(accessOrder.get(
							position - list.size()).getStatus()+"").equals("等待支付")){
				String str="<font color=\"#ff0000\">"+CommenUtils
						.getOrderStatus(accessOrder.get(
								position - list.size()).getStatus()+"")+"</font>";
				holder.tv_condition.setText(Html.fromHtml(str));
			}else{
				String str=CommenUtils
						.getOrderStatus(accessOrder.get(
								position - list.size()).getStatus()+"");
				holder.tv_condition.setText(str);
			}
			
			holder.tv_position_begin.setText(accessOrder.get(
					position - list.size()).getStarting_point());
			holder.tv_position_end.setText(accessOrder.get(
					position - list.size()).getEnd_point());
		}
		
		
		// Read back from the just-bound TextViews; toString() of the HTML-rendered status gives
		// the plain text without the font tag, so it still equals "等待支付".
		final String type = holder.tv_type.getText().toString();
		final String status = holder.tv_condition.getText().toString();

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.e("ZYN","status:"+status+"  type:"+type);
				
				// Any exception inside the handler, such as a failed lookup in either list, is
				// printed and the tap does nothing more.
				try {
					if (MyJourneyAdapter.this.title.equals("我的订单")) {
						// The prompt names the accessory order at position - list.size() with its
						// telephone number.
						if (status.equals("等待支付") && type.equals("专线拼车")) {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setTitle("提示");
							builder.setMessage("确定为"
									+ accessOrder.get(position - list.size())
											.getName()
									+ "("
									+ accessOrder.get(position - list.size())
											.getTelnumber() + ")" + "客人支付?");
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.setPositiveButton("确认支付",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												final DialogInterface dialog,
												int which) {
											// The HTTP post runs on a new thread so the main
											// thread is not blocked, and the Toast, finish() and
											// dismiss() calls are posted back through
											// runOnUiThread.
											new Thread() {
												public void run() {
													String json=null;
													// Sends the customer's access token, the booking's
													// cost and id, and status 3, each as a "name:value"
													// string.
													json = HttpUtils_2
															.postRequest(
																	"https://backend.example/index.php?s=/Api/Order/route_notice_pay",
																	"access_token:"
																			+ MyContant.customerBean
																					.getAccess_token(),
																	"cost:"
																			+ accessOrder
																					.get(position
																							- list.size())
																					.getCost(),
																	"status:3",
																	"id:"
																			+ accessOrder
																					.get(position
																							- list.size())
																					.getId());

													Log.e("ZYN", "支付:"+json);
													// fastjson parses the reply into InternateData; a
													// null result or a code other than "1" counts as
													// failure below.
													InternateData data = JSONObject
															.parseObject(
																	json,
																	InternateData.class);

													context.runOnUiThread(new Runnable() {

														@Override
														public void run() {
															// On failure the server's message, or "支付失败" when
															// nothing was parsed, is shown and only the dialog
															// closes; on success the hosting Activity is
															// finished as well.
															if (data == null || !data.getCode().equals("1")) {
																Toast.makeText(context, data == null ? "支付失败" : data.getMsg(), Toast.LENGTH_SHORT).show();
																dialog.dismiss();
																return;
															}
															Toast.makeText(
																	context,
																	"为客人支付成功!",
																	Toast.LENGTH_SHORT)
																	.show();
															context.finish();
															dialog.dismiss();
														}
													});
												};
											}.start();
										}
									});
							builder.show();
						}
					} else if (MyJourneyAdapter.this.title.equals("我的行程")) {

						// "顺风车", "专线拼车" and "长途汽车" pass the accessory order as the "order" extra,
						// while "专车", "出租车" and "代驾" pass the main order at position as
						// "mainOrder"; any other type does nothing.
						if (type.equals("顺风车")) {

							Intent  intent = new Intent(context,
									MyShunfengcheInfo.class);
							intent.putExtra("order",
									accessOrder.get(position
											- list.size()));
							context.startActivity(intent);

						} else if (type.equals("专线拼车")) {

							Intent  intent = new Intent(context,
									MyShunfengcheInfo.class);
							intent.putExtra("order",
									accessOrder.get(position
											- list.size()));
							context.startActivity(intent);

						} else if (type.equals("专车")) {

							Intent  intent = new Intent(context,
									MyShunfengcheInfo.class);
							intent.putExtra("mainOrder", list
									.get(position));
							context.startActivity(intent);

						} else if (type.equals("长途汽车")) {

							Intent intent = new Intent(context,
									MyShunfengcheInfo.class);
							intent.putExtra(
									"order",
									accessOrder.get(position
											- list.size()));
							context.startActivity(intent);

						} else if (type.equals("出租车")) {

							Intent intent = new Intent(context,
									MyShunfengcheInfo.class);
							intent.putExtra("mainOrder", list.get(position));
							context.startActivity(intent);

						} else if (type.equals("代驾")) {

							Intent intent = new Intent(context,
									MyShunfengcheInfo.class);
							intent.putExtra("mainOrder", list.get(position));
							context.startActivity(intent);
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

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

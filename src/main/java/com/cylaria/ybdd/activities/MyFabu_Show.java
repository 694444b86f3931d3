/*
 * Shows a ride order the user published, passed in as a serialized OrderBean extra, together with
 * one row per passenger booking. initView binds the views and reads the extra, initData fills the
 * text and picks the main button's label from the order status and whether any bookings exist, and
 * initEvent's handler later branches on that label text to cancel or finish the order. Server
 * calls run on new threads, pass "key:value" strings to HttpUtils_2, and parse the reply into
 * InternateData, where code "1" is read as success. initData runs in onCreate and again in each
 * onResume.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.domain.Order_AccessBean;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;

import java.util.List;

public class MyFabu_Show extends Activity {

	private TextView tv_start;
	private TextView tv_end;
	private TextView tv_date;
	private TextView tv_people;
	private TextView tv_price;
	private TextView tv_mark;
	private TextView tv_noPeople;
	private LinearLayout ll_show;
	private ImageView iv_back;
	/**
	 * Read from the "orderBean" intent extra in initView; its booking list fills
	 * order_AccessBeans.
	 */
	private OrderBean orderBean;
	private List<Order_AccessBean> order_AccessBeans;
	private Button btn_cancleOrfinish;
	/**
	 * Number of bookings whose status is 3, counted while the rows are built; finishing the order
	 * requires it to reach the booking count.
	 */
	private int fukuanrenshu = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because initData and initEvent use the fields and the order it
		// sets.
		initView();
		initData();
		initEvent();
	}

	private void initEvent() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_cancleOrfinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (CommenUtils.isFastDoubleClick()) {
					return;
				}
				// The action is chosen by comparing the button's current label, so these strings
				// must match the labels set in initData exactly.
				if (btn_cancleOrfinish.getText().equals("取消订单")) {// 取消订单
					AlertDialog.Builder builder = new AlertDialog.Builder(MyFabu_Show.this);
					builder.setTitle("提示");
					builder.setMessage("确认取消吗？");
					builder.setPositiveButton("确认",
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The request runs off the main thread; the dialog is
									// dismissed and the screen closed only when the reply code is
									// "1".
									new Thread() {
										public void run() {
											String data = HttpUtils_2
													.postRequest(
															"https://api.example/index.php?s=/Api/Order/update_status",
															"access_token:"
																	+ MyContant.customerBean
																			.getAccess_token(),
															"id:"+orderBean.getId(),
															"status:0" // 0，取消
															);
											Log.e("ZYN", data);

											InternateData internateData = JSONObject
													.parseObject(data,
															InternateData.class);

											if (internateData.getCode().equals(
													"1")) {
												ShowToast.show(
														MyFabu_Show.this,
														"订单已取消");
												dialog.dismiss();
												finish();
											}
										};
									}.start();

								}
							});
					builder.setNegativeButton("取消", null);
					builder.show();
				} else if (btn_cancleOrfinish.getText().equals("乘客已送达 完成订单")) {// 完成订单
					// Example: with three bookings of which two have status 3, 2 < 3, so the toast
					// is shown and no request is sent.
					if (fukuanrenshu < order_AccessBeans.size()) {
						ShowToast.show(MyFabu_Show.this, "还有乘客未付款!请通知乘客付款!");
					} else {
						// 向服务器订单完成
						new Thread() {
							public void run() {
								String data = HttpUtils_2.postRequest("https://api.example/index.php?s=/Api/Order/order_status_finish",
										"access_token:"+MyContant.customerBean.getAccess_token(),
										"id:"+orderBean.getId());
								InternateData internateData = JSONObject.parseObject(data, InternateData.class);

								if (internateData.getCode().equals("1")) {
									ShowToast.show(MyFabu_Show.this, "订单已完成");
								}
							};
						}.start();

						// The label, click state and grey background change right after the thread
						// starts, without waiting for the server reply.
						btn_cancleOrfinish.setText("订单已完成");
						btn_cancleOrfinish.setClickable(false);
						btn_cancleOrfinish
								.setBackgroundResource(R.drawable.btn_jiedan_bg_gray);
					}
				}
			}
		});
	}

	private void initData() {
		tv_start.setText(orderBean.getOrigin());
		tv_end.setText(orderBean.getDestination());
		// appoint_time is stored as a string and parsed to an int before formatting, so a
		// non-numeric value throws here.
		tv_date.setText(CommenUtils.getTimeByChuo(Integer.parseInt(orderBean
				.getAppoint_time())));
		String text = "可带<font color='#ff6200'>" + orderBean.getNumber()
				+ "</font>人  已有乘客<font color='#ff6200'>" + orderBean.getSeat()
				+ "</font>人";
		tv_people.setText(Html.fromHtml(text));
		text = "<font color='#ff6200'>" + orderBean.getCost() + "</font>元/人";
		tv_price.setText(Html.fromHtml(text));
		tv_mark.setText(orderBean.getNote());
		// With no bookings, status "0" and "4" leave a disabled grey button; any other status
		// shows the no-passenger text and offers cancelling.
		if (order_AccessBeans == null || order_AccessBeans.size() == 0) {

			if (orderBean.getStatus().equals("0")
					|| orderBean.getStatus().equals("4")) {
				if (orderBean.getStatus().equals("0")) {
					btn_cancleOrfinish.setText("已取消");
					btn_cancleOrfinish
							.setBackgroundResource(R.drawable.btn_jiedan_bg_gray);
					btn_cancleOrfinish.setEnabled(false);
				} else if (orderBean.getStatus().equals("4")) {
					btn_cancleOrfinish.setText("已完成");
					btn_cancleOrfinish.setEnabled(false);
					btn_cancleOrfinish
							.setBackgroundResource(R.drawable.btn_jiedan_bg_gray);
				}
			} else {
				tv_noPeople.setVisibility(View.VISIBLE);
				ll_show.setVisibility(View.GONE);
				btn_cancleOrfinish.setText("取消订单");
			}

		} else {
			// Any status other than "4" turns the button into the finish action that initEvent
			// checks for.
			if (!orderBean.getStatus().equals("4")) {
				btn_cancleOrfinish.setText("乘客已送达 完成订单");
			} else {
				btn_cancleOrfinish.setText("已完成");
				btn_cancleOrfinish.setEnabled(false);
				btn_cancleOrfinish
						.setBackgroundResource(R.drawable.btn_jiedan_bg_gray);
			}
			tv_noPeople.setVisibility(View.GONE);
			// Rows from the previous run are cleared so each resume does not add a second set.
			ll_show.removeAllViews();
			// initData runs again on every resume, so the paid count is rebuilt
			fukuanrenshu = 0;
			for (int i = 0; i < order_AccessBeans.size(); i++) {
				final Order_AccessBean bean = order_AccessBeans.get(i);
				View view = View.inflate(this, R.layout.item_keren_message,
						null);
				TextView tv_order_id = (TextView) view
						.findViewById(R.id.tv_order_id);
				TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
				Button btn_call = (Button) view.findViewById(R.id.btn_call);
				// These locals hide the fields of the same name and point to the views inside the
				// booking row.
				TextView tv_mark = (TextView) view.findViewById(R.id.tv_mark);
				TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
				TextView tv_lience = (TextView) view
						.findViewById(R.id.tv_lience);
				TextView tv_allprice = (TextView) view
						.findViewById(R.id.tv_allprice);
				final TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
				final Button btn_jiedan = (Button) view
						.findViewById(R.id.btn_jiedan);
				tv_order_id.setText("订单" + (i + 1));

				text = "人数：<font color='#ff6200'>" + bean.getNum() + "</font>人";
				tv_count.setText(Html.fromHtml(text));
				tv_mark.setText(bean.getRemark() + "");
				tv_date.setText("下单时间：" + CommenUtils.getTimeByChuo(bean.getX_time()));
				text = "总价：<font color='#ff6200'>" + bean.getCost() + "</font>元";
				tv_allprice.setText(Html.fromHtml(text));
				tv_lience.setText(bean.getName() + "");
				tv_type.setText(CommenUtils.getOrderStatus(bean.getStatus()
						+ ""));
				// The index is copied to a final local so the click listener can reach this
				// booking later.
				final int id = i;
				// Only bookings in status 1 keep an accept button; the request asks the server to
				// move the booking from status 1 to 5.
				if (order_AccessBeans.get(i).getStatus() == 1) {
					btn_jiedan.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (CommenUtils.isFastDoubleClick()) {
								return;
							}

							new Thread() {
								public void run() {

									String data = HttpUtils_2.getRequest(
													"https://api.example/index.php?s=/Api/Order/order_access_update_status",
													"access_token:"+ MyContant.customerBean.getAccess_token(),
													"id:"+ order_AccessBeans.get(id).getId(),
													"status:5",
													"status_old:1");
									InternateData internateData = JSONObject
											.parseObject(data,
													InternateData.class);

									if (internateData.getCode().equals("1")) {
										ShowToast.show(MyFabu_Show.this,
												"接单成功!");
									} else {
										ShowToast.show(MyFabu_Show.this,
												"接单失败!乘客已取消订单");
									}
								};
							}.start();

							// The row is updated at once, while the toast reports the later server
							// result.
							btn_jiedan.setVisibility(View.GONE);
							tv_type.setText("已接单");
						}
					});
				} else {
					btn_jiedan.setVisibility(View.GONE);
				}
				if (order_AccessBeans.get(i).getStatus() == 3) {
					fukuanrenshu++;
				}

				final String call = bean.getTelnumber();
				btn_call.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// ACTION_DIAL opens the dialer with the number filled in and does not
						// place the call itself.
						Uri uri = Uri.parse("tel:" + call);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					}
				});
				ll_show.addView(view);
			}
		}

	}

	private void initView() {
		setContentView(R.layout.activity_myfabu_show);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_end = (TextView) findViewById(R.id.tv_end);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_people = (TextView) findViewById(R.id.tv_people);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_mark = (TextView) findViewById(R.id.tv_mark);
		tv_noPeople = (TextView) findViewById(R.id.tv_noPeople);
		ll_show = (LinearLayout) findViewById(R.id.ll_show);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_cancleOrfinish = (Button) findViewById(R.id.btn_cancleOrfinish);
		orderBean = (OrderBean) getIntent().getSerializableExtra("orderBean");
		order_AccessBeans = orderBean.getAccessBeans();
	}

	@Override
	protected void onResume() {
		// Refreshes the screen on every return to it, rebuilding rows and the paid count from the
		// same orderBean.
		initData();
		super.onResume();
	}

}

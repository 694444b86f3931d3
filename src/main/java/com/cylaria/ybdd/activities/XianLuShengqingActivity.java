/*
 * Lists routes from the server and lets the user request a new route or apply for a listed one.
 * onCreate creates the empty routeBeans list and sets up views and listeners. initData then sets
 * the adapter and calls getRounte, which fetches routes on a worker thread, fills routeBeans and
 * refreshes the list on the UI thread. The tv_newRoute dialog posts a departure and a destination.
 * Each row's button opens showDialog, which posts the total price and the route id and, on
 * success, opens ShoppingCartActivity with the returned order number. Requests send the access
 * token from the shared MyContant.customerBean.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.RouteBean;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.StartActivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class XianLuShengqingActivity extends Activity {
	private ListView lv_gps;
	private ImageView iv_back;
	private MyAdapter myAdapter;
	private List<RouteBean> routeBeans;
	private TextView tv_newRoute;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initData sets the adapter, so getCount has a list to measure while the
		// fetch is still running.
		routeBeans = new ArrayList<>();
		initView();
		// Listeners attach to views that initView looked up, so initView must run first.
		initEvent();
		initData();
	}

	private void initEvent() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_newRoute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//弹出Dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(XianLuShengqingActivity.this);
				View view = View.inflate(XianLuShengqingActivity.this, R.layout.dialog_newrouteshenqing, null);
				builder.setView(view);
				// Final so the Cancel button and the request thread can dismiss it.
				final Dialog dialog = builder.create();
				
				final EditText et_start = (EditText) view.findViewById(R.id.et_start);
				final EditText et_end = (EditText) view.findViewById(R.id.et_end);
				Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
				Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
				
				btn_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both fields must be non-empty to send; a field holding only spaces
						// passes this check and is then trimmed to an empty value before sending.
						if (et_start.getText().toString()==null||et_end.getText().toString() ==null||et_start.getText().toString().equals("")||et_end.getText().toString().equals("")) {
							ShowToast.show(XianLuShengqingActivity.this, "信息必须填写完整");
						}else {
							new Thread(){
								public void run() {
									String url = "https://app.example/index.php?s=/Api/Route/add_route";
									// The field texts are read on the worker thread and sent
									// trimmed as Departure and Destination.
									String json = HttpUtils_2.postRequest(url, "access_token:" + MyContant.customerBean.getAccess_token(),"Departure:"+et_start.getText().toString().trim() ,"Destination:"+et_end.getText().toString().trim());
									InternateData internateData = JSONObject.parseObject(json, InternateData.class);
									// On code "1" a success toast shows and the dialog closes; any
									// other code shows the server's msg and leaves the dialog open
									// for editing.
									if (internateData != null && internateData.getCode().equals("1")) {
										ShowToast.show(XianLuShengqingActivity.this, "新线路开通申请提交成功！请等待后台审核");
										dialog.dismiss();
									}else if (internateData != null) {
										ShowToast.show(XianLuShengqingActivity.this, internateData.getMsg());
									}
								};
							}.start();
							
						}
						
					}
				});
				dialog.show();

			}
		});
	}

	public void initData() {
		myAdapter = new MyAdapter();
		lv_gps.setAdapter(myAdapter);
		getRounte();

	}

	public void getRounte() {
		new Thread() {

			public void run() {

				// Without a logged-in customer, no request is made and LoginActivity is opened
				// instead.
				if (MyContant.customerBean == null) {
					ShowToast.show(XianLuShengqingActivity.this, "请先登录，再操作!");
					StartActivityUtils.startActivity(XianLuShengqingActivity.this, LoginActivity.class);
				} else {
					String url = "https://app.example/index.php?s=/Api/Route/get_route_by_postion";
					// Seconds since the epoch, sent as the "time" parameter.
					long time = System.currentTimeMillis() / 1000;
					String json = HttpUtils_2.postRequest(url, "access_token:" + MyContant.customerBean.getAccess_token(),
							"time:" + time);
					InternateData internateData = null;

					// A parse failure leaves internateData null, so neither parsing step nor the
					// refresh runs.
					try {
						internateData = JSONObject.parseObject(json, InternateData.class);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if (internateData != null && internateData.getCode().equals("1")) {
						try {
							Log.e("ZYN", "route:" + internateData.getData());
							// Reads data as a JSON array. If it is not an array, the exception is
							// swallowed and routeBeans keeps its current list. An empty array is
							// assigned, and then get(0) throws and is swallowed.
							routeBeans = JSONArray.parseArray(internateData.getData(), RouteBean.class);
							Log.e("ZYN", "direction:" + routeBeans.get(0).getDirection());
						} catch (Exception e) {
						}
						try {
							 // Reads data as an object keyed "1", "2", … up to its key count and
							 // appends each value, e.g. {"1":{…},"2":{…}} adds two beans. Array
							 // data makes this constructor throw, and the exception is caught. A
							 // missing key stops the loop, keeping the beans already added.
							 org.json.JSONObject j = new org.json.JSONObject(internateData.getData());
							 for (int i = 1; i <= j.length(); i++) {
								 String d = j.getString(Integer.toString(i));
								RouteBean routeBean = JSONObject.parseObject(d, RouteBean.class);
								 routeBeans.add(routeBean);
								 }
							} catch (JSONException e) {
							e.printStackTrace();
							}
						// notifyDataSetChanged must run on the UI thread, while routeBeans was
						// changed on the worker thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								myAdapter.notifyDataSetChanged();
							}
						});
					}
				}
			};
		}.start();
	}

	public void initView() {
		setContentView(R.layout.activity_xianlushengqing);
		lv_gps = (ListView) findViewById(R.id.lv_gps);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_newRoute = (TextView) findViewById(R.id.tv_newRoute);
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return routeBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(XianLuShengqingActivity.this, R.layout.activity_startposition3_item, null);
				holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
				holder.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_yuePrice = (TextView) convertView.findViewById(R.id.tv_yuePrice);
				holder.tv_jiamengPrice = (TextView) convertView.findViewById(R.id.tv_jiamengPrides);
				holder.iv_detail = (Button) convertView.findViewById(R.id.iv_detail);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			final RouteBean routeBean = routeBeans.get(position);
			holder.tv_start.setText(routeBean.getDeparture());
			holder.tv_end.setText(routeBean.getDestination());
			holder.tv_price.setText(routeBean.getCurrent_price() + "元/人");

			holder.tv_jiamengPrice.setText("加盟费：" + routeBean.getApply_price());
			// On the customer's current route, the fee text becomes a red "当前线路" label and
			// apply_price is zeroed on the bean itself. The detail dialog and the posted price
			// then leave out the joining fee: apply 100 and month 30 give a posted price of 30.0.
			if (MyContant.customerBean.getCar().getR_id() == Integer.parseInt(routeBean.getId())) {
				String str = "<font color='red'>当前线路</font>";
				holder.tv_jiamengPrice.setText(Html.fromHtml(str));
				routeBean.setApply_price(0);
			}

			holder.tv_yuePrice.setText("月费：" + routeBean.getMonth_price());

			holder.iv_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bean's values are read at click time, so the apply_price zeroed above is
					// what the dialog receives.
					showDialog(routeBean.getDeparture(), routeBean.getDestination(), routeBean.getApply_price(),routeBean.getMonth_price(), routeBean.getId());
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tv_start;
			TextView tv_end;
			TextView tv_price;
			TextView tv_jiamengPrice;
			TextView tv_yuePrice;
			Button iv_detail;
		}
	}

	/**
	 * Dialog对话框
	 */

	public void showDialog(final String start, final String end, final float jiamengPrice,
			final float yuePrice, final String id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		// For the current route, the message shows only the monthly fee, since the joining fee
		// passed in was zeroed by the adapter.
		if (MyContant.customerBean.getCar().getR_id() == Integer.parseInt(id)) {
			builder.setMessage("您正在申请<" + start + "-" + end + ">线路，月费：" + yuePrice);
		}else {
			builder.setMessage("您正在申请<" + start + "-" + end + ">线路，加盟费：" + jiamengPrice + "，月费：" + yuePrice);
		}
		
		// A null listener lets the button just close the dialog.
		builder.setNegativeButton("取消", null);

		builder.setPositiveButton("确认申请", new DialogInterface.OnClickListener() {// 确定对话框

					@Override
					public void onClick(final DialogInterface dialog, int which) {
						new Thread(){
							public void run() {
								String url = "https://app.example/index.php?s=/Api/Route/apply";
								// 返回订单编号
								String json = HttpUtils_2.postRequest(url, "access_token:" + MyContant.customerBean.getAccess_token(),"price:"+(jiamengPrice+yuePrice),"route_id:"+id);
								InternateData internateData = JSONObject.parseObject(json, InternateData.class);
								if (internateData != null && internateData.getCode().equals("1")) {
									// On success, data holds the order number, passed to
									// ShoppingCartActivity with the same summed price as a string.
									String orderNum = internateData.getData();
									ShowToast.show(XianLuShengqingActivity.this, internateData.getMsg());
									dialog.dismiss();
									Intent intent = new Intent(XianLuShengqingActivity.this, ShoppingCartActivity.class);
									intent.putExtra("type", "线路申请支付");
									intent.putExtra("price", jiamengPrice+yuePrice+"");
									intent.putExtra("title", "线路申请支付");
									intent.putExtra("orderNum", orderNum);
									startActivity(intent);
								}else if (internateData != null) {
									ShowToast.show(XianLuShengqingActivity.this, internateData.getMsg());
								}
								
							};
						}.start();

					}
				});
		builder.show();

	}
}

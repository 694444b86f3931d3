/*
 * Shows a pull-to-refresh list of orders from the server's route endpoint and lets the user filter
 * it by origin, destination and a day chosen in a date dialog. onActivityCreated finds the views,
 * starts the unfiltered fetch, wires the clicks and sets a first adapter over the still-empty
 * list. Each successful response, from getorder or getSearchOrder, replaces the shared orders
 * field and installs a new ChangtuAdapter over it. Tapping a row sends the order at that position
 * in orders to ChangtuOrderActivity. Both requests need a logged-in MyContant.customerBean and
 * otherwise send the user to LoginActivity.
 */
package com.cylaria.ybdd.fragment;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.activities.ChangtuOrderActivity;
import com.cylaria.ybdd.activities.LoginActivity;
import com.cylaria.ybdd.adapter.ChangtuAdapter;
import com.cylaria.ybdd.domain.DriverBean;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.StartActivityUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ChangtuFragment extends Fragment implements View.OnClickListener {
	private View view;
	private ZrcListView lv_ct;
	private Context context;
	private Handler handler;
	/**
	 * Holds the current results. Each successful response replaces the whole list, and item clicks
	 * read it by position, so it must match what the adapter shows.
	 */
	private List<OrderBean> orders = new ArrayList<OrderBean>();
	private List<DriverBean> listdriver = new ArrayList<DriverBean>();
	/**
	 * Search filters, copied from the inputs when the search button is pressed and then sent by
	 * getSearchOrder.
	 */
	private String start, end, time;
	private TextView changtu_time;
	private Button ct_settime, ct_search;
	private ChangtuAdapter adapter;
	private EditText changtu_start, changtu_end;
	private String ct_year, ct_month, ct_day;

	/**
	 * 布局加载
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because initView finds every child inside it, so initView can only run
		// after onCreateView.
		view = View.inflate(getActivity(), R.layout.layout_changtu, null);
		return view;
	}

	/**
	 * 初始化控件并加载订单
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		handler = new Handler();
		// Fresh lists on each activity creation, dropping any orders from an earlier one.
		orders = new ArrayList<OrderBean>();
		listdriver = new ArrayList<DriverBean>();
		// initView must come first, because getorder's callback, initEvent and refreshView all use
		// lv_ct and the other views. getorder only starts the request, so refreshView runs before
		// any response arrives and first shows the empty list.
		initView();
		getorder();
		initEvent();
		refreshView();
	}

	// 填充数据
	private void refreshView() {
		// This adapter wraps the list that orders holds right now. A later response assigns a new
		// list with its own adapter, so this one is shown only until then.
		lv_ct.setAdapter(new ChangtuAdapter(getActivity(), orders));
		lv_ct.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
			@Override
			public void onItemClick(ZrcListView parent, View view, int position,
					long id) {
				// Only clicks from lv_ct are handled, and position is used directly as an index
				// into orders.
				switch (parent.getId()) {
				case R.id.lv_ct:
					expressItemClick(position);
					break;
				default:
					break;
				}

			}
		});
	}

	public void expressItemClick(int position) {
		Intent intent = new Intent(getActivity(), ChangtuOrderActivity.class);
		// Sends the OrderBean at position as an extra. The index assumes orders still matches the
		// adapter the user tapped.
		intent.putExtra("order", orders.get(position));
		startActivity(intent);
	}

	/**
	 * 获取所有的长途订单
	 */
	public void getorder() {
		// With no logged-in customer, no request is sent: the user gets a toast and is taken to
		// LoginActivity.
		if (MyContant.customerBean != null) {
			AsyncHttpClient client = new AsyncHttpClient();
			String token = MyContant.customerBean.getAccess_token();
			RequestParams params = new RequestParams();
			// Only the token is sent, so the server returns its unfiltered route list.
			params.put("access_token", token);
			client.post(
					"https://app.example/index.php?s=/Api/Order/daba_select_route",
					params, new AsyncHttpResponseHandler() {
						// 如果服务器响应成功，则显示服务器返回信息
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							// The body is decoded with the platform default charset and parsed as
							// an envelope. A code of "1" marks success, and its data field holds a
							// JSON array of orders.
							String result = new String(response);
							InternateData internateData = JSONObject
									.parseObject(result, InternateData.class);
							if (internateData.getCode().equals("1")) {
								String data = internateData.getData();
								JSONArray order = JSONArray.parseArray(data);
								for (int i = 0; i < order.size(); i++) {
									JSONObject object = (JSONObject) order
											.get(i);
									String driver_id = object
											.getString("driver_id");
								}
								// Replaces the field instead of filling the old list, which is why
								// a new adapter is built and set right after.
								orders = JSONArray.parseArray(data,
										OrderBean.class);
								// The header, footer and item animations are applied again on
								// every successful response.
								setListViewStyle();
								adapter = new ChangtuAdapter(getActivity(),
										orders);
								lv_ct.setAdapter(adapter);

							} else {
								// Any code other than "1" is treated as no data, and the server's
								// message is not shown.
								Toast.makeText(getActivity(), "暂时没有数据哦", Toast.LENGTH_SHORT)
										.show();
							}
						}

						// 如果服务器响应获取失败，则记录错误信息
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {
							// Network and HTTP errors are only logged, and the list keeps whatever
							// it showed before.
							Log.e("TestActivity3", "获取数据异常 ", e);
						}
					});
		} else {
			ShowToast.show(getActivity(), "请先登录，再操作");
			StartActivityUtils.startActivity(getActivity(), LoginActivity.class);
		}

	}

	/**
	 * 搜索服务器上的数据
	 */
	public void getSearchOrder() {
		if (MyContant.customerBean == null) {
			ShowToast.show(getActivity(), "请先登录，再操作");
			StartActivityUtils.startActivity(getActivity(), LoginActivity.class);
			return;
		}
		AsyncHttpClient client = new AsyncHttpClient();
		String token = MyContant.customerBean.getAccess_token();
		RequestParams params = new RequestParams();
		params.put("access_token", token);
		// origin, destination and order_day come from the fields set in onClick, holding whatever
		// the inputs contained at that moment, including empty text.
		params.put("origin", start);
		params.put("destination", end);
		params.put("order_day", time);

		// Same endpoint as getorder; the extra parameters narrow the result.
		client.post(
				"https://app.example/index.php?s=/Api/Order/daba_select_route",
				params, new AsyncHttpResponseHandler() {
					// 如果服务器响应成功，则显示服务器返回信息
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						String result = new String(response);
						InternateData internateData = JSONObject
								.parseObject(result, InternateData.class);
						if (internateData.getCode().equals("1")) {
							String data = internateData.getData();
							orders = JSONArray.parseArray(data,
									OrderBean.class);
							setListViewStyle();
							adapter = new ChangtuAdapter(getActivity(), orders);
							lv_ct.setAdapter(adapter);

						} else {
							// Unlike getorder, a failure code here shows the server's own message.
							Toast.makeText(getActivity(),
									internateData.getMsg(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {

					}
				});

	}

	/**
	 * 页面加载控件
	 */
	public void initView() {
		lv_ct = ((ZrcListView) view.findViewById(R.id.lv_ct));
		changtu_time = (TextView) view.findViewById(R.id.changtu_time);
		ct_search = (Button) view.findViewById(R.id.ct_search);
		changtu_start = (EditText) view.findViewById(R.id.changtu_start);
		changtu_end = (EditText) view.findViewById(R.id.changtu_end);

	}

	private void initEvent() {
		lv_ct.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {

			}
		});

		lv_ct.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {

			@Override
			public void onStart() {

			}
		});

		changtu_time.setOnClickListener(this);
		ct_search.setOnClickListener(this);
	}

	/**
	 * Sets the pull-down header, the load-more footer and the row animations on lv_ct. The colours
	 * are ARGB ints.
	 */
	private void setListViewStyle() {
		SimpleHeader header = new SimpleHeader(getActivity());
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		lv_ct.setHeadable(header);
		SimpleFooter footer = new SimpleFooter(getActivity());
		footer.setCircleColor(0xff33bbee);
		lv_ct.setFootable(footer);
		lv_ct.setItemAnimForTopIn(R.anim.topitem_in);
		lv_ct.setItemAnimForBottomIn(R.anim.bottomitem_in);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.changtu_time:
			// The picker opens on today's date from the device clock, read through a Calendar
			// built for the China locale.
			final Calendar d = Calendar.getInstance(Locale.CHINA);
			Date myDate = new Date();
			d.setTime(myDate);
			int year = d.get(Calendar.YEAR);
			int month = d.get(Calendar.MONTH);
			int day = d.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dialog = new DatePickerDialog(getActivity(),
					new DatePickerDialog.OnDateSetListener() {
						String monthStr;
						String dayStr;

						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// DatePicker months are zero-based, so monthOfYear 2 becomes "03" and
							// values of 9 or more need no zero. dayOfMonth 5 becomes "05", so year
							// Y with month index 2 and day 5 sets the label to Y-03-05.
							if (monthOfYear < 9) {
								monthStr = String.valueOf("0"
										+ String.valueOf(monthOfYear + 1));
							} else {
								monthStr = String
										.valueOf(monthOfYear + 1);
							}
							if (dayOfMonth < 10) {
								dayStr = String.valueOf("0"
										+ String.valueOf(dayOfMonth));
							} else {
								dayStr = String.valueOf(dayOfMonth);
							}

							// The label also acts as storage: the search reads the date back from
							// this text.
							changtu_time.setText(String.valueOf(year) + "-"
									+ monthStr + "-" + dayStr);

						}

					}, year, month, day);
			dialog.show();
			break;
		case R.id.ct_search:
			// Copies the inputs and the date label into fields before getSearchOrder reads them.
			// If no date was picked, the label's existing text is sent.
			start = changtu_start.getText().toString();
			end = changtu_end.getText().toString();
			time = changtu_time.getText().toString();
			getSearchOrder();
			break;

		default:
			break;
		}

	}

}

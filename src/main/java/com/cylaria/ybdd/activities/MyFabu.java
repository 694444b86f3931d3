/*
 * Lists the signed-in driver's published local carpool orders, requested with "ctype:3", with seat
 * counts. A background thread fetches the order list, then for each order makes a second request
 * for its ride-along orders, attaches them, computes the seat value and sends the finished list to
 * handler as LOADED. handler swaps orderBeans on the main thread and refreshes MyAdapter, which
 * reads orderBeans directly. initData restarts the fetch and rebuilds the adapter from both
 * onCreate and onResume, and tapping a row opens MyFabu_Show with that order.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.domain.Order_AccessBean;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地拼车发布的界面
 * 
 */
public class MyFabu extends Activity {

	private ListView lv_show;// 展示
	private BaseAdapter adapter;
	/**
	 * Replaced as a whole by handler rather than mutated; the adapter reads this field on every
	 * call, so the swap shows up after notifyDataSetChanged.
	 */
	private List<OrderBean> orderBeans = new ArrayList<OrderBean>();
	private ImageView iv_back;
	/**
	 * Reassigned for each order in the fetch loop; each order keeps the list parsed for it.
	 */
	List<Order_AccessBean> order_AccessBeans = new ArrayList<Order_AccessBean>();
	/**
	 * Message code that handler treats as a finished load carrying the order list.
	 */
	private final static int LOADED = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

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

		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 跳转到拼车的详细页面
				Intent intent = new Intent(MyFabu.this, MyFabu_Show.class);
				// The cast selects the Serializable overload of putExtra; the position indexes the
				// current orderBeans, the same list the adapter shows.
				intent.putExtra("orderBean", (Serializable) orderBeans.get(position)); // 传递参数
				startActivity(intent);

			}
		});

	}

	private void initData() {
		
		getMyOrder();
		
		// A fresh adapter over the current list; it fills in only when LOADED arrives, because
		// getMyOrder works on another thread.
		adapter = new MyAdapter();

		lv_show.setAdapter(adapter);

	}

	private void initView() {

		setContentView(R.layout.activity_myfabu);

		iv_back = (ImageView) findViewById(R.id.iv_back);

		lv_show = (ListView) findViewById(R.id.lv_show);
		
		lv_show.setDividerHeight(10);

	}

	// 获取发布的拼车订单
	private void getMyOrder() {
		// Network calls run off the main thread; results reach the views only through handler.
		new Thread() {
			public void run() {
				// 获取订单
				String url_order = "https://server.example/index.php?s=/Api/Order/select_shun_list";

				// Parameters are passed as "name:value" strings, with the customer's c_id sent as
				// driver_id.
				String result = HttpUtils_2.postRequest(
						url_order, 
						"access_token:"+MyContant.customerBean.getAccess_token(),
						"driver_id:"+MyContant.customerBean.getC_id(),
						"ctype:3");
				
				InternateData internateData = JSONObject.parseObject(result, InternateData.class);
				
				// Only a parsed response with code "1" leads to a LOADED message; otherwise the
				// list on screen stays as it was.
				if(internateData != null && internateData.getCode().equals("1")){
					
					String data = internateData.getData();
					
					List<OrderBean> beans = JSONObject.parseArray(data, OrderBean.class);
					
					// One extra request per order, made one after another, so load time grows with
					// the number of orders.
					for (OrderBean orderBean : beans) {
						// 查询该订单下的搭乘订单
						String url = "https://server.example/index.php?s=/Api/Order/order_access_by_main";
						
						String result_access = HttpUtils_2.postRequest(
								url, 
								"access_token:"+MyContant.customerBean.getAccess_token(),
								"id:"+orderBean.getId());
						
						InternateData internateData2 = JSONObject.parseObject(result_access, InternateData.class);
					
						// Code "0" means the order has no ride-along orders and stores null; any
						// other code is parsed as a list.
						if(internateData2.getCode().equals("0")){
							
							orderBean.setAccessBeans(null);
							
						}else{
							String data_2 = internateData2.getData();
							order_AccessBeans = JSONArray.parseArray(data_2, Order_AccessBean.class);
							
							orderBean.setAccessBeans(order_AccessBeans);
						}
						// Seat value is number minus sheng_num, e.g. "4" and "1" give 3;
						// non-numeric strings make Integer.parseInt throw NumberFormatException.
						orderBean.setSeat(Integer.parseInt(orderBean.getNumber())-Integer.parseInt(orderBean.getSheng_num()));
					}
					
					// The list is sent once, after every order has its ride-along data and seat
					// value.
					handler.obtainMessage(LOADED, beans).sendToTarget();
					
				}
			}
		}.start();
	}

	@Override
	protected void onResume() {
		
		// Refetches on each resume, so returning from MyFabu_Show reloads the list; on first
		// launch this follows the load begun in onCreate.
		initData();
		
		super.onResume();
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return orderBeans.size();
		}

		@Override
		public Object getItem(int position) {

			return orderBeans.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled: the holder is built once per inflated view, stored as its tag and
			// reused on later calls.
			if (convertView == null) {

				convertView = View.inflate(MyFabu.this, R.layout.item_myfabu,
						null);

				HolderView holderView = new HolderView();

				holderView.tv_chufa_time = (TextView) convertView
						.findViewById(R.id.tv_chufa_time);
				holderView.tv_fabu_time = (TextView) convertView
						.findViewById(R.id.tv_fabu_time);
				holderView.tv_seat = (TextView) convertView
						.findViewById(R.id.tv_seat);
				holderView.tv_start = (TextView) convertView
						.findViewById(R.id.tv_start);
				holderView.tv_end = (TextView) convertView
						.findViewById(R.id.tv_end);
				holderView.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);

				convertView.setTag(holderView);

			}

			HolderView holderView = (HolderView) convertView.getTag();

			// Both times are strings parsed to int before formatting with
			// CommenUtils.getTimeByChuo.
			holderView.tv_chufa_time.setText("出发时间："
					+ CommenUtils.getTimeByChuo(Integer.parseInt(orderBeans
							.get(position).getAppoint_time())));
			holderView.tv_fabu_time.setText("发布时间："
					+ CommenUtils.getTimeByChuo(Integer.parseInt(orderBeans
							.get(position).getRelease_time())));
			// Shows the seat value from the fetch over the total, e.g. "座位：3/4".
			holderView.tv_seat.setText("座位："
					+ orderBeans.get(position).getSeat() + "/"
					+ orderBeans.get(position).getNumber());
			holderView.tv_start.setText(orderBeans.get(position).getOrigin());
			holderView
					.tv_end.setText(orderBeans.get(position).getDestination());
			holderView.tv_status.setText(CommenUtils
					.getOrderStatus(orderBeans.get(position).getStatus()));

			return convertView;
		}

		public class HolderView {

			/**
			 * 出发时间
			 */
			TextView tv_chufa_time;

			/**
			 * 发布时间
			 */
			TextView tv_fabu_time;

			/**
			 * 座位数
			 */
			TextView tv_seat;

			TextView tv_start;

			TextView tv_end;

			TextView tv_status;

		}

	}

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch the views.
     */
    private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case LOADED:
				
				// Unchecked cast; the only LOADED sender shown passes the List<OrderBean> built in
				// getMyOrder.
				orderBeans = (List<OrderBean>) msg.obj;
				adapter.notifyDataSetChanged();
				
				break;

			default:
				break;
			}
		};
	};
}

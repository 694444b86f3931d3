/*
 * Lets a logged-in passenger book seats on a ride order published by a driver. The OrderBean and
 * DriverBean come from the intent, and their details and the per-seat cost are displayed. The plus
 * and minus buttons keep the seat count between 1 and the order's remaining seats and update the
 * displayed total. Submitting posts the booking to sf_order with AsyncHttpClient and closes the
 * screen when the server answers with code "1". onCreate must bind the views, then read the beans,
 * then fill in the fields, because getCarInfo needs both the views and the beans.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.DriverBean;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.SharedPreferencesUtil;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.StartActivityUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

//下顺风车订单
public class ShunfengOrder extends Activity implements View.OnClickListener {
	/**
	 * Server endpoint that receives the booking form built in shunfengOrder.
	 */
	public static String sf_order = "https://api.example/index.php?s=/Api/Order/order_access_add";// 下单

	private ImageView iv_back,iv_jia,iv_jian,iv_dianhua;
	private EditText iv_num,keren_beizhu;
	private TextView shunfeng_price,sffb_time,sfsj_user,sf_car,sf_end_adress,sf_start_adress,siji_beizhu;
	private SharedPreferencesUtil util;
	private Button btn_shunfeng_order;
	public String car;
	public String sheng_num;
	public String name;
	public String start_position;
	public String end_position;
	public int value;
	public String driver_id;
	public String startPlace;
	public String endPlace;
	public String note;
	public float cost;
	private DriverBean driverBean;
	private OrderBean orderBean;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_shunfeng_order2);
		initView();
		initData();
		getCarInfo();
	}

	private void initData() {
		orderBean = (OrderBean) getIntent().getSerializableExtra("order");
		driverBean = (DriverBean) getIntent().getSerializableExtra("driver");
		// cost is the per-seat price and must be a numeric string; at first it is shown as the
		// total for one seat.
		cost = Float.parseFloat(orderBean.getCost());
	}

	private void initView() {
		util = new SharedPreferencesUtil(this);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_jia = (ImageView)findViewById(R.id.iv_jia);
		iv_jian = (ImageView)findViewById(R.id.iv_jian);
		iv_num = (EditText)findViewById(R.id.iv_num);
		shunfeng_price = (TextView)findViewById(R.id.shunfeng_price);
		sffb_time = (TextView)findViewById(R.id.sffb_time);
		iv_dianhua = (ImageView) findViewById(R.id.iv_dianhua);
		keren_beizhu = (EditText) findViewById(R.id.keren_beizhu);
		iv_back.setOnClickListener(this);
		iv_jia.setOnClickListener(this);
		iv_jian.setOnClickListener(this);
		// Removing the key listener makes the seat field read-only, so its value only changes
		// through the plus and minus buttons, which keeps it a valid integer.
		iv_num.setKeyListener(null);
		iv_dianhua.setOnClickListener(this);
		
		//司机信息
		sfsj_user = (TextView)findViewById(R.id.sfsj_user);
		sf_car = (TextView)findViewById(R.id.sf_car); //车型号
		sf_end_adress = (TextView)findViewById(R.id.sf_end_adress);
		sf_start_adress = (TextView)findViewById(R.id.sf_start_adress);
		siji_beizhu = (TextView)findViewById(R.id.siji_beizhu);
		
		btn_shunfeng_order = (Button)findViewById(R.id.btn_shunfeng_order);
		btn_shunfeng_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores rapid repeat taps so one press does not submit the booking twice.
				if(CommenUtils.isFastDoubleClick()){
					return;
				}
				shunfengOrder();
			}
		});
	}
	
	public void getCarInfo(){
		sfsj_user.setText(driverBean.getName());
		sf_car.setText(driverBean.getBrand());
		sf_start_adress.setText(orderBean.getOrigin());
		sf_end_adress.setText(orderBean.getDestination());
		siji_beizhu.setText(orderBean.getNote());
		// appoint_time is parsed as an integer timestamp before it is formatted as the departure
		// time.
		sffb_time.setText("出发时间："+CommenUtils.getTimeByChuo(Integer.parseInt(orderBean.getAppoint_time())));
		shunfeng_price.setText(String.valueOf(cost));
		
	}
	
	/**
	 * 下单到服务器
	 */
	public void shunfengOrder() {
		AsyncHttpClient client = new AsyncHttpClient();
		// Without a logged-in customer, no request is sent: the login screen opens and a prompt is
		// shown.
		if (MyContant.customerBean == null) {
			StartActivityUtils.startActivity(ShunfengOrder.this,
					LoginActivity.class);
			ShowToast.show(ShunfengOrder.this,"请先登录，再操作");
		} else {
			String token = MyContant.customerBean.getAccess_token();
			// The seat count is read from the field, not from the last value computed by onClick.
			value = Integer.valueOf(iv_num.getText().toString().trim());
			driver_id = orderBean.getDriver_id();
			String order_id = String.valueOf(orderBean.getId());
			String name = MyContant.customerBean.getNickname();
			startPlace = orderBean.getOrigin();
			endPlace = orderBean.getDestination();
			RequestParams params = new RequestParams();
			params.put("access_token", token);
			params.put("c_id", driver_id);
			params.put("order_id", order_id);
			params.put("name", name);
			params.put("starting_point", startPlace);
			params.put("end_point", endPlace);
			// The form sends the per-seat cost, not the displayed total, along with the fixed
			// values ctype 3 and status 1.
			params.put("num", value);// 订单人数
			params.put("cost", cost);
			params.put("ctype", 3);
			params.put("status", 1);
			params.put("telnumber", MyContant.customerBean.getMobile());
			params.put("remark", keren_beizhu.getText().toString());

			client.post(sf_order, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result = new String(responseBody);
					InternateData internateData = JSONObject.parseObject(result,
							InternateData.class);
					// Code "1" means the booking was accepted and the screen closes; any other
					// code leaves it open and shows the server's message.
					if (internateData.getCode().equals("1")) {

						Toast.makeText(ShunfengOrder.this, "顺风车成功下单！",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						ShowToast.show(ShunfengOrder.this,internateData.getMsg());
					}
				}

				// Covers transport errors and non-success HTTP responses with a generic failure
				// toast.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable e) {
					Toast.makeText(ShunfengOrder.this, "下单失败！",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	

	@Override
	public void onClick(View v) {
		
		String num = iv_num.getText().toString().trim();
		// The seat count is parsed before the switch for every button, back and dial included.
		value = Integer.valueOf(num);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_dianhua: //打电话
            Uri uri = Uri.parse("tel:" + driverBean.getTel());
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            startActivity(intent);
            break;
		case R.id.iv_jia: //点击人数加
			// Stops at the remaining-seat count: with sheng_num 3, a value of 3 is refused. With a
			// value of 2 the count becomes 3, and at a cost of 25.0 the total shows 75.0.
			if(value == Integer.parseInt(orderBean.getSheng_num())){
				ShowToast.show(ShunfengOrder.this, "超过剩余座位！");
				return;
			}
			value++;
			float total=value*cost;
			iv_num.setText(String.valueOf(value));
			shunfeng_price.setText(String.valueOf(total));
			break;
		case R.id.iv_jian: //点击人数减
			// The count never goes below one seat; from 2 it drops to 1 and the total falls back
			// to cost.
			if(value == 1){
				ShowToast.show(ShunfengOrder.this, "至少选择1人！");
				return;
			}
			value--;
			float total1=value*cost;
			iv_num.setText(String.valueOf(value));
			shunfeng_price.setText(String.valueOf(total1));
			break;
		}
	}
}

/*
 * Shows one long-distance coach trip, taken from the "order" intent extra, and lets a customer
 * book seats on it. On creation it fills the views from the OrderBean and then starts two
 * independent async posts: one loads the customer's mobile number, the other loads the vehicle
 * record for the company name and phone. Plus and minus controls change the seat count and
 * recompute the displayed total. The order button posts the booking; on success a second lookup of
 * the new access order opens ShoppingCartActivity while this screen finishes.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.CustomerBean;
import com.cylaria.ybdd.domain.DriverBean;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.domain.Order_AccessBean;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

public class ChangtuOrderActivity extends Activity implements View.OnClickListener{

	private ImageView iv_back;
	private TextView tv_gongsi;
	private TextView ct_time;
	private TextView ct_start_adress;
	private TextView ct_minway_adress;
	private TextView ct_end_adress;
	private TextView ct_beizhuxinxi;
	private TextView tv_num;
	private TextView ct_price;
	private Button btn_ct_order;
	private TextView tv_jia;
	private TextView tv_jian;
	private List<DriverBean> listdriver = new ArrayList<DriverBean>();
	private OrderBean orderBean;
	private String driver_id;
	/**
	 * Per-seat price parsed once from the order's cost string; every displayed total is person_num
	 * times this value.
	 */
	private double price;
	/**
	 * Seat count mirrored in tv_num; it starts at 1 and the minus branch never lets it drop below
	 * 1.
	 */
	private int person_num=1;
	private ImageView iv_dianhua;
	private DriverBean driverBean;
	/**
	 * Phone number for the call button; it stays null until the vehicle lookup in getInfo
	 * succeeds.
	 */
	private String tel;
	/**
	 * Timestamp text captured by getTime() at creation and converted later for x_time.
	 */
	private String time;
	/**
	 * The trip's main order id, sent as order_id when booking.
	 */
	private int id;
	private Order_AccessBean orderAccess;
	private CustomerBean cusBean;
	/**
	 * Customer mobile sent as telnumber; it stays null until getCusInfo's response has been
	 * parsed.
	 */
	private String cusMobile;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changtuorder);
		listdriver=new ArrayList<DriverBean>();
		// initView must run first so the setters have views, and initData must run before getInfo,
		// which parses the driver_id set there; getCusInfo and getInfo return before their
		// responses arrive, so cusMobile and tel are filled in later.
		initView();
		getCusInfo();
		initData();
		getInfo();
		setListener();
		// The booking time is fixed here when the screen opens, not when the order button is
		// pressed.
		getTime();
	}
	
	private void setListener() {
		iv_back.setOnClickListener(this);
		iv_dianhua.setOnClickListener(this);
		tv_jia.setOnClickListener(this);
		tv_jian.setOnClickListener(this);
		btn_ct_order.setOnClickListener(this);
	}
	
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_gongsi = (TextView) findViewById(R.id.tv_gongsi);
		ct_time = (TextView) findViewById(R.id.ct_time);
		ct_start_adress = (TextView) findViewById(R.id.ct_start_adress);
		ct_minway_adress = (TextView) findViewById(R.id.ct_minway_adress);
		ct_end_adress = (TextView) findViewById(R.id.ct_end_adress);
		ct_beizhuxinxi = (TextView) findViewById(R.id.ct_beizhuxinxi);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_jian = (TextView) findViewById(R.id.tv_jian);
		tv_jia = (TextView) findViewById(R.id.tv_jia);
		ct_price = (TextView) findViewById(R.id.ct_price);
		btn_ct_order = (Button) findViewById(R.id.btn_ct_order);
    	iv_dianhua = (ImageView) findViewById(R.id.iv_dianhua);
	}

	private void initData() {
		// The caller must pass a Serializable OrderBean under "order"; without it the next line
		// throws a NullPointerException.
		orderBean = (OrderBean) getIntent().getSerializableExtra("order");
		driver_id = orderBean.getDriver_id();
		ct_time.setText(orderBean.getOrder_day());//出发日期
		ct_start_adress.setText(orderBean.getOrigin());//出发地点
		ct_end_adress.setText(orderBean.getDestination());//目的地
		ct_minway_adress.setText(orderBean.getMidway());//途经地点
		ct_beizhuxinxi.setText(orderBean.getNote());//备注信息
		ct_price.setText(orderBean.getCost());
		id = orderBean.getId();
		// The cost is shown as-is first and also used as the unit price: with cost "50" the label
		// reads "50", and after one plus click it reads "100.0". A non-numeric cost throws
		// NumberFormatException here.
		price=Double.valueOf(orderBean.getCost());
		tv_num.setText(String.valueOf(person_num));
	}
	
	//获取用户的详情信息
    private void getCusInfo() {
    	//网络请求
    	AsyncHttpClient client = new AsyncHttpClient();
    	// Requires a logged-in MyContant.customerBean; if it is null this throws before any
    	// request is sent.
    	String token=MyContant.customerBean.getAccess_token();//用户令牌
    	
    	RequestParams params=new RequestParams();
    	params.put("access_token", token);
	    client.post("https://api.example/index.php?s=/Api/User/getinfo", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data=new String(responseBody);
				InternateData in=JSONObject.parseObject(data, InternateData.class);
				// Only code "1" counts as success; any other code or a transport failure leaves
				// cusMobile unset without notice.
				if (in.getCode().equals("1")) {
					String d=in.getData();
					//解析用户信息
					cusBean=JSONObject.parseObject(d, CustomerBean.class);
					cusMobile = cusBean.getMobile();
				}
				
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
    	
    			
		
	}

	private void getInfo() {
		
		//网络请求
		AsyncHttpClient client = new AsyncHttpClient();
    	String token=MyContant.customerBean.getAccess_token();//用户令牌
    	// driver_id is used as the vehicle id for the lookup; a non-numeric value throws
    	// NumberFormatException before the request is made.
    	int id=Integer.valueOf(driver_id);//车辆id
    	
    	RequestParams params=new RequestParams();
    	params.put("access_token", token);
    	params.put("id", id);
		
    	client.post("https://api.example/index.php?s=/Api/Car/findbyid", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data=new String(responseBody);
				InternateData in=JSONObject.parseObject(data, InternateData.class);
				if (in.getCode().equals("1")) {
					String d=in.getData();
					//解析驾驶员信息
					driverBean=JSONObject.parseObject(d, DriverBean.class);
					// The vehicle record's name fills the company label.
					tv_gongsi.setText(driverBean.getName());
					tel=driverBean.getTel();
					
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
    	
    			
    	
	
		
	} 	
		
	private void getTime() {
		SimpleDateFormat    formatter    =   new SimpleDateFormat    ("yyyy-MM-dd    HH:mm:ss");       
	    Date    curDate    =   new    Date(System.currentTimeMillis());//获取当前时间       
	    // The result is stored in the field rather than returned, because accessOrder reads it
	    // later.
	    time    =    formatter.format(curDate);      
	}
	
	/**
	 * Fetches the access order created by accessOrder and passes its cost, number and vehicle
	 * label to ShoppingCartActivity.
	 */
	private void getaccessOrder(int id) {
		
		//网络请求
		AsyncHttpClient client = new AsyncHttpClient();
    	String token=MyContant.customerBean.getAccess_token();//用户令牌
    	
    	RequestParams params=new RequestParams();
    	params.put("access_token", token);
    	params.put("id", id);
		
    	client.post("https://api.example/index.php?s=/Api/Order/order_access_get", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data=new String(responseBody);
				InternateData in=JSONObject.parseObject(data, InternateData.class);
				if (in.getCode().equals("1")) {
					String d=in.getData();
					//解析订单详情
					orderAccess=JSONObject.parseObject(d, Order_AccessBean.class);
					String type = "长途汽车";
					double cost = orderAccess.getCost();
					String title = "长途汽车订单";
				    String order_number = orderAccess.getOrder_number();
				    // Codes 1 to 6 map to vehicle labels and any other number falls back to the
				    // coach label; a non-numeric ctype throws before the Intent is built.
				    int ctype = Integer.parseInt(orderAccess.getCtype());
				    String cartype = "";
					if (ctype==1) {
						cartype="专车";
					} else if (ctype==2) {
						cartype="出租车";
					} else if (ctype==3) {
						cartype="顺风车";
					} else if (ctype==4) {
						cartype="长途汽车";
					} else if (ctype==5) {
						cartype="代驾";
					} else if (ctype==6) {
						cartype="专线拼车";
					}else{
						cartype="长途汽车";
					}
					Intent intent = new Intent(ChangtuOrderActivity.this,ShoppingCartActivity.class);
			        intent.putExtra("type", type);
			        // Cost is passed as text, so a cost of 150.0 arrives as "150.0".
			        intent.putExtra("price", String.valueOf(cost));
			        intent.putExtra("title", title);
			        intent.putExtra("orderNum", order_number);
			        intent.putExtra("cartype", cartype);
			        startActivity(intent);
					
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	            Log.e("TestActivity3", "获取数据异常 ", error);
			}
		});
    	
    			
    	
		
	} 
	
	//下单
	private void accessOrder() {
        		
		//网络请求
		AsyncHttpClient client = new AsyncHttpClient();
    	String token=MyContant.customerBean.getAccess_token();//用户令牌
    	CommenUtils cu = new CommenUtils();
		// The value returned by getChuoByTime is divided by 1000 and narrowed to int before it is
		// sent as x_time.
		int chuo=(int) (cu.getChuoByTime(time) / 1000);
    	
    	RequestParams params=new RequestParams();
    	params.put("access_token", token);
    	params.put("name", MyContant.customerBean.getNickname());
    	params.put("starting_point", ct_start_adress.getText().toString());
    	params.put("end_point", ct_end_adress.getText().toString());
    	// num and cost are read back from the views, so they carry the current seat count and the
    	// already multiplied total, not the unit price.
    	params.put("num", tv_num.getText().toString());
    	params.put("cost", ct_price.getText().toString());
    	// Code 4 is the same value getaccessOrder maps to the coach label.
    	params.put("ctype", 4);
    	params.put("order_id", id);
    	params.put("x_time", chuo);
    	params.put("telnumber", cusMobile);
		
    	client.post("https://api.example/index.php?s=/Api/Order/order_access_add_to_daba", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data=new String(responseBody);
				InternateData in=JSONObject.parseObject(data, InternateData.class);
				if (in.getCode().equals("1")) {
					String d=in.getData();
					//解析订单id
					int _id =Integer.valueOf(d);
					// The follow-up request is started before finish(); its callback opens the
					// payment screen, not this one.
					getaccessOrder(_id);
					ShowToast.show(ChangtuOrderActivity.this, "下单成功!");
					finish();
				}else {
					// Server rejections show the server's message, and nothing is retried.
					ShowToast.show(ChangtuOrderActivity.this, in.getMsg());
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	            Log.e("TestActivity3", "获取数据异常 ", error);
			}
		});
    	
    			
    	
		
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.iv_dianhua:
			// Places the call directly with ACTION_CALL, using the tel value from the vehicle
			// lookup.
			Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
			startActivity(intent);
			break;
		case R.id.tv_jian:
			// Example: at 3 seats with price 50, minus gives 2 seats and shows 100.0; at 1 seat
			// the else branch keeps 1 and rewrites 50.0.
			if(person_num>1){
				person_num--;
				tv_num.setText(String.valueOf(person_num));
				double total=person_num*price;
				ct_price.setText(String.valueOf(total));
			}else {
				person_num=1;
				tv_num.setText(String.valueOf(person_num));
				double total=person_num*price;
				ct_price.setText(String.valueOf(total));
			}
			
			break;
		case R.id.tv_jia:
			// No upper limit is placed on the seat count.
			person_num++;
			tv_num.setText(String.valueOf(person_num));
			double total=person_num*price;
			ct_price.setText(String.valueOf(total));
			break;
		case R.id.btn_ct_order:
			//下单
			accessOrder();
			break;
		default:
			break;
		}
	}

}

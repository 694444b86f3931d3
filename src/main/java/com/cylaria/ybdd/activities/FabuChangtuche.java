/*
 * Collects an outbound route (origin, midway, destination), a price, travel dates picked on a
 * calendar and a note, plus an optional return route shown while a checkbox is ticked. On submit
 * it checks the outbound fields and the date, then builds a JSON array with one object, or two
 * when the return trip is on. insertOrder posts that array with the access token through
 * AsyncHttpClient, and a successful reply closes the screen. The calendar's click handler writes
 * the chosen dates into both the time field and the time member, and the submit handler reads that
 * member.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.utils.CalendarView;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/*
 * 
 * 发布长途车辆
 * 
 */
public class FabuChangtuche extends Activity {

	private ImageView iv_back;
	private Button fabu_changtu;
	private EditText et_origin;
	private EditText et_midway;
	private EditText et_destination;
	private String wang_origin;
	private String wang_midway;
	private String wang_destination;
	private CheckBox wf_checkbox;
	/**
	 * True while the round-trip checkbox is ticked. The submit handler uses it to choose between
	 * one and two JSON objects.
	 */
	private boolean flag = false;
	private RelativeLayout rl_fan_qidian;
	private RelativeLayout rl_fan_midway;
	private RelativeLayout rl_fan_destination;
	private RelativeLayout rl_fan_tishi;
	private RelativeLayout rl_fan_price;
	private RelativeLayout rl_div;
	private RelativeLayout rl_div2;
	private EditText et_fan_origin;
	private EditText et_fan_midway;
	private EditText et_fan_destination;
	private EditText et_time;
	/**
	 * Set only by calendar clicks, not by typing into et_time. Both the submit check and the
	 * tj_time value read this member.
	 */
	private String time;
	/**
	 * Rebuilt on every submit and read by insertOrder, so it must be filled before insertOrder is
	 * called.
	 */
	private JSONArray jsonArray;
	private JSONObject object;
	private JSONObject object2;
	private EditText et_price;
	private String price;
	private String fan_origin;
	private String fan_midway;
	private String fan_destination;
	private EditText et_fan_price;
	private String fan_price;
	private EditText et_beizhu;
	private String beizhu;
	private CalendarView calendar;
	private ImageView calendarLeft;
	private TextView calendarCenter;
	private ImageView calendarRight;
	private SimpleDateFormat format;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views. setRiLi needs the calendar fields
		// that initView assigns.
		setContentView(R.layout.activity_fabuchangtuche);
		initView();
		setListener();
		setRiLi();
	}

	private void initView() {
		// 日历提示信息
		format = new SimpleDateFormat("yyyy-MM-dd");
		calendar = (CalendarView) findViewById(R.id.calendar);
		// 设定日历为单选
		calendar.setSelectMore(false);
		calendarLeft = (ImageView) findViewById(R.id.calendarLeft);
		calendarCenter = (TextView) findViewById(R.id.calendarCenter);
		calendarRight = (ImageView) findViewById(R.id.calendarRight);
		
		et_origin = (EditText) findViewById(R.id.et_origin);
		et_midway = (EditText) findViewById(R.id.et_midway);
		et_destination = (EditText) findViewById(R.id.et_destination);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		wf_checkbox = (CheckBox) findViewById(R.id.wf_checkbox);
		fabu_changtu = (Button) findViewById(R.id.fabu_changtu);
		rl_fan_qidian = (RelativeLayout) findViewById(R.id.rl_fan_qidian);
		rl_fan_midway = (RelativeLayout) findViewById(R.id.rl_fan_midway);
		rl_fan_destination = (RelativeLayout) findViewById(R.id.rl_fan_destination);
		rl_fan_tishi = (RelativeLayout) findViewById(R.id.rl_fan_tishi);
		rl_fan_price = (RelativeLayout) findViewById(R.id.rl_fan_price);
		rl_div = (RelativeLayout) findViewById(R.id.rl_div);
		rl_div2 = (RelativeLayout) findViewById(R.id.rl_div2);
		et_fan_origin = (EditText) findViewById(R.id.et_fan_origin);
		et_fan_midway = (EditText) findViewById(R.id.et_fan_midway);
		et_fan_destination = (EditText) findViewById(R.id.et_fan_destination);
		et_time = (EditText) findViewById(R.id.et_time);
		et_price = (EditText) findViewById(R.id.et_price);
		et_fan_price = (EditText) findViewById(R.id.et_fan_price);
		et_beizhu = (EditText) findViewById(R.id.et_beizhu);
	}

	private void setListener() {
		wf_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Ticking shows the seven return-trip rows. Unticking hides them with GONE
						// so they take no space, but their text is kept.
						if (isChecked) {
							flag = true;
							rl_fan_qidian.setVisibility(View.VISIBLE);
							rl_fan_midway.setVisibility(View.VISIBLE);
							rl_fan_destination.setVisibility(View.VISIBLE);
							rl_fan_tishi.setVisibility(View.VISIBLE);
							rl_fan_price.setVisibility(View.VISIBLE);
							rl_div.setVisibility(View.VISIBLE);
							rl_div2.setVisibility(View.VISIBLE);
							wang_origin = et_origin.getText().toString();
							wang_midway = et_midway.getText().toString();
							wang_destination = et_destination.getText().toString();
							// 勾选往返时自动填写回程信息
							if(!"".equals(wang_origin)&&!"".equals(wang_midway)&&!"".equals(wang_destination)){
								et_fan_origin.setText(wang_destination);
								et_fan_midway.setText(wang_midway);
								et_fan_destination.setText(wang_origin);
							}
							
						}else{
							flag = false;
							rl_fan_qidian.setVisibility(View.GONE);
							rl_fan_midway.setVisibility(View.GONE);
							rl_fan_destination.setVisibility(View.GONE);
							rl_fan_tishi.setVisibility(View.GONE);
							rl_fan_price.setVisibility(View.GONE);
							rl_div.setVisibility(View.GONE);
							rl_div2.setVisibility(View.GONE);
						}
					}
				});
		// 发布长途车订单
		fabu_changtu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All fields are read fresh on each click, so edits made after ticking the
				// checkbox are picked up.
				wang_origin = et_origin.getText().toString();
				wang_midway = et_midway.getText().toString();
				wang_destination = et_destination.getText().toString();
				price = et_price.getText().toString();
				// 回程信息
				fan_origin = et_fan_origin.getText().toString();
				fan_midway = et_fan_midway.getText().toString();
				fan_destination = et_fan_destination.getText().toString();
				fan_price = et_fan_price.getText().toString();
				// 时间
				String tj_time = time;
				// 备注
				beizhu = et_beizhu.getText().toString();
				// 判断订单详细信息
				if(TextUtils.isEmpty(wang_origin)){
					Toast.makeText(FabuChangtuche.this,"起点(往)不能为空",Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(wang_midway)){
					Toast.makeText(FabuChangtuche.this,"途径(往)不能为空",Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(wang_destination)){
					Toast.makeText(FabuChangtuche.this,"终点(往)不能为空",Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(price)){
					Toast.makeText(FabuChangtuche.this,"价格(往)不能为空",Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(time)){
					Toast.makeText(FabuChangtuche.this,"时间不能为空",Toast.LENGTH_SHORT).show();
				}else{
					// 判断是否往返
					if(flag){
						// A new array and new objects are made each time, so a second click does
						// not append to the earlier request's contents.
						jsonArray = null;
						object = null;
						object2 = null;
						jsonArray = new JSONArray();
						object = new JSONObject();
						object2 = new JSONObject();
						// 往的信息
						object.put("origin", wang_origin);
						object.put("midway", wang_midway);
						object.put("destination", wang_destination);
						object.put("price", price);
						object.put("tj_time", tj_time);
						object.put("beizhu", beizhu);
						
						// The return object reuses the outbound date list and note. Only the route
						// and price come from the return fields.
						object2.put("origin",fan_origin);
						object2.put("midway", fan_midway);
						object2.put("destination", fan_destination);
						object2.put("price", fan_price);
						object2.put("tj_time", tj_time);
						object2.put("beizhu", beizhu);
						
						jsonArray.add(object);
						jsonArray.add(object2);
						insertOrder();
					}else{
						jsonArray = null;
						object = null;
						jsonArray = new JSONArray();
						object = new JSONObject();
						// 往的信息
						object.put("origin", wang_origin);
						object.put("midway", wang_midway);
						object.put("destination", wang_destination);
						object.put("price", price);
						object.put("tj_time", tj_time);
						object.put("beizhu", beizhu);
						
						jsonArray.add(object);
						insertOrder();
					}
				}
				
			}
		});
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void insertOrder() {
		AsyncHttpClient client = new AsyncHttpClient();
		String token = MyContant.customerBean.getAccess_token();
		// The array is turned into JSON text and sent as the "json" form field alongside
		// access_token.
		String json = String.valueOf(jsonArray);
		RequestParams params = new RequestParams();
		params.put("access_token", token);
		params.put("json", json);
		client.post("https://api.example/index.php?s=/Api/Order/daba_order_add",params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String json = new String(response);
				InternateData data = JSONObject.parseObject(json, InternateData.class);
				// Code "1" means success: a toast is shown and the activity closes. Any other code
				// shows the server's message and keeps the form open for editing.
				if(data.getCode().equals("1")){
					ShowToast.show(FabuChangtuche.this,"发布成功");
					finish();
				}else{
					ShowToast.show(FabuChangtuche.this,data.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
					Throwable e) {
				// 网络异常时没有响应内容
				if (errorResponse != null) {
					ShowToast.show(FabuChangtuche.this,
					new String(errorResponse));
				}
			}
		});
	}
	
	// 日历控件的方法
		private void setRiLi() {
			// 默认显示当前月份
			calendar.setCalendarData(new Date());
			// The calendar's year-month text is split on "-", so the header shows the year
			// followed by 年 and the month followed by 月. The arrow buttons refresh the header the
			// same way from the strings they return.
			String[] ya = calendar.getYearAndmonth().split("-");
			calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
			// 上一月
			calendarLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String[] ya = calendar.clickLeftMonth().split("-");
					calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
				}
			});
			// 下一月
			calendarRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String[] ya = calendar.clickRightMonth().split("-");
					calendarCenter.setText(ya[0] + "年" + ya[1] + "月");
				}
			});
			calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
				public void OnItemClick(Date selectedStartDate,
						Date selectedEndDate, Date downDate) {
					// In multi-select mode the click is ignored; initView turns that mode off.
					if (calendar.isSelectMore()) {
						return;
					} else {
						// Each picked day is appended, with a trailing comma, to whatever the
						// field already holds. Picking two days therefore gives "day1,day2,", and
						// a day picked twice appears twice. The whole string becomes time and
						// later tj_time.
						time = et_time.getText().toString()+format.format(downDate)+",";
						et_time.setText(time);
					}
				}
			});
		}
}

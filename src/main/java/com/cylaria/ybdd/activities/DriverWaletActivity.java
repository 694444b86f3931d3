/*
 * Shows a driver's wallet: a balance label, a list of balance-change records and a withdrawal
 * dialog. initData starts two background threads that POST the access token to the server. Their
 * results come back to the main thread through the handler: COIN refreshes the balance text, and
 * LOG replaces the record list that CoinAdapter reads. initData runs from both onCreate and
 * onResume, so each return to the screen fetches both again. The withdrawal dialog steps an amount
 * in units of 100 and posts it on a separate thread.
 */
package com.cylaria.ybdd.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.cylaria.ybdd.domain.Customer_Cost;
import com.cylaria.ybdd.domain.Customer_Log;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;

import java.util.ArrayList;
import java.util.List;

/*
 * 
 * 司机钱包界面 
 * 
 */
public class DriverWaletActivity extends Activity {
	/**
	 * Message codes for the handler. COIN means the cost field has been filled, and LOG carries
	 * the parsed record list in msg.obj.
	 */
	private static final int COIN = 1;
	private static final int LOG = 2;
	private ImageView iv_back;
	private TextView dr_model;
	private TextView tv_tixian;
	private ListView lv_mb;
	private CoinAdapter myAdapter;
	/**
	 * Rows shown by CoinAdapter. initView starts it as an empty list, so getCount returns 0 until
	 * a LOG message swaps in the server list.
	 */
	private List<Customer_Log> log;
	/**
	 * Filled by getCoin on its worker thread before COIN is sent. The handler shows "0" while it
	 * is still null.
	 */
	private Customer_Cost cost;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COIN:
				if (cost != null) {
					dr_model.setText(cost.getBalance() + "");
				} else {
					dr_model.setText("0");
				}
				break;

			case LOG:
				// The adapter reads this field on every call, so reassigning it and then notifying
				// is enough to show the new rows.
				log = (List<Customer_Log>) msg.obj;
				if (log != null) {
					myAdapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must come first, because it sets the layout and creates the list that
		// initData's adapter relies on.
		initView();
		initData();
		initEvent();
		super.onCreate(savedInstanceState);
	}

	private void initView() {
		log = new ArrayList<Customer_Log>();
		setContentView(R.layout.activity_driver_mywalet);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		dr_model = (TextView) findViewById(R.id.dr_model);
		lv_mb = (ListView) findViewById(R.id.lv_mb);
		tv_tixian = (TextView) findViewById(R.id.tv_tixian);
	}

	@SuppressLint("ResourceAsColor")
	private void initData() {
		// Both requests run asynchronously, so the adapter below is attached before any result can
		// arrive.
		getCoin();
		getCoinLog();

		myAdapter = new CoinAdapter();
		lv_mb.setAdapter(myAdapter);
	}

	private void initEvent() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 提现
		tv_tixian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
	}
	
	// 获取用户的金币信息
		private void getCoin() {
			new Thread() {
				public void run() {
					// Parameters are passed as "name:value" strings. The JSON reply is parsed into
					// InternateData, and only a code of "1" with non-null data updates the
					// balance.
					String json = HttpUtils_2.postRequest(
							"https://api.example/index.php?s=/Api/User/getcost",
							"access_token:" + MyContant.customerBean.getAccess_token());
					Log.e("ZYN", String.valueOf(json));
					InternateData data = JSONObject.parseObject(json,
							InternateData.class);
					if (data != null && data.getCode().equals("1") && data.getData() != null) {
						cost = JSONObject.parseObject(data.getData(), Customer_Cost.class);
						handler.sendEmptyMessage(COIN);
					}
				}
			}.start();

		}
		
		private void getCoinLog() {
			new Thread() {

				public void run() {
					String json = HttpUtils_2.postRequest(
							"https://api.example/index.php?s=/Api/User/get_cost_log",
							"access_token:" + MyContant.customerBean.getAccess_token(),"type:2");
					InternateData data = JSONObject.parseObject(json,
							InternateData.class);
					if (data != null && data.getCode().equals("1") && data.getData() != null) {

						// The data field is parsed as an array of Customer_Log and handed to the
						// main thread as msg.obj. For any other code nothing is sent, and the list
						// stays as it was.
						handler.obtainMessage(LOG, JSONArray.parseArray(data.getData(),
								Customer_Log.class)).sendToTarget();
					}
				}

			}.start();
		}
	
	// 弹出提交提现申请的dialog
		private void showDialog() {
			AlertDialog.Builder builder = new AlertDialog.Builder(DriverWaletActivity.this);
			builder.setTitle("选择金额");
			View view = View.inflate(DriverWaletActivity.this, R.layout.dialog_chongzhi, null);
			builder.setView(view);
			final Button btn_reduce = (Button) view.findViewById(R.id.btn_reduce);
			Button btn_add = (Button) view.findViewById(R.id.btn_add);
			final EditText et_num = (EditText) view.findViewById(R.id.et_num);
			final Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
			Button btn_ok = (Button)view.findViewById(R.id.btn_ok);
			btn_ok.setText("提交提现申请");
			// The amount starts at 100, the value at which the minus button stops lowering it.
			et_num.setText("100");
			final Dialog dialog = builder.create();
			dialog.show();
			// 关闭dialog
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// 提交提现申请
			btn_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new Thread(){
						public void run() {
							// Sends the current text of et_num as the price. On code "1" the
							// server message is shown and the dialog is closed. Otherwise the
							// server message, or a fixed failure text when nothing parsed, is
							// shown and the dialog stays open.
							String json = HttpUtils_2.postRequest(
									"https://api.example/index.php?s=/Api/Withdrawals/add",
									"access_token:" + MyContant.customerBean.getAccess_token(),
									"price:"+et_num.getText().toString());
							Log.e("ZYN", String.valueOf(json));
							InternateData data = JSONObject.parseObject(json,
									InternateData.class);
							if(data != null && data.getCode().equals("1")){
								ShowToast.show(DriverWaletActivity.this,data.getMsg());
								dialog.dismiss();
							}else{
								ShowToast.show(DriverWaletActivity.this,data != null ? data.getMsg() : "提现失败");
							}
						}
					}.start();
				}
			});
			
			btn_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Adds 100 to the typed value, so 300 becomes 400. Non-numeric text is
						// left unchanged because the parse exception is caught.
						int resu = Integer.parseInt(et_num.getText().toString())+100;
						et_num.setText(resu+"");
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			});
			
			btn_reduce.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Exactly 100 is refused with a hint. Any other number drops by 100, so
						// 300 becomes 200.
						if(Integer.parseInt(et_num.getText().toString())==100){
							ShowToast.show(DriverWaletActivity.this, "至少提现100");
						}else{
							int resu = Integer.parseInt(et_num.getText().toString())-100;
							et_num.setText(resu+"");
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
			});
		}
	
	// 自定义的ListView 适配器
	public class CoinAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return log.size();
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
			// A new row is inflated once and keeps its three TextViews in a ViewHolder tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				ViewHolder holder = new ViewHolder();
				convertView = View.inflate(DriverWaletActivity.this , R.layout.item_meibi, null);
				holder.tv_method = (TextView) convertView.findViewById(R.id.tv_method);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv_synum = (TextView) convertView.findViewById(R.id.iv_synum);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.tv_method.setText(log.get(position).getContent());
			// The record time is cast to int before CommenUtils turns the timestamp into display
			// text.
			holder.tv_time.setText(CommenUtils.getTimeByChuo((int) log.get(position).getTime()));
			// A price that already holds a minus sign is shown as it is, and any other price gets
			// a leading plus. For example, "30" shows "+30" and "-30" stays "-30".
			holder.iv_synum.setText(log.get(position).getPrice().indexOf("-") != -1 ? log.get(
					position).getPrice() : "+" + log.get(position).getPrice());
			return convertView;
		}

		class ViewHolder {
			TextView tv_method;
			TextView tv_time;
			TextView iv_synum;
		}
	}
	
	@Override
	protected void onResume() {
		// Re-runs both fetches and builds a new adapter each time the activity resumes, including
		// right after onCreate.
		initData();
		super.onResume();
	}
}

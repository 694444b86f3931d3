/*
 * Shows the fare screen for a finished trip and reports the final charge. onCreate reads the
 * origin, destination, base price, order id and phone number from the starting Intent. Four
 * counters (gaosu, dengdai, tingche, qita) each move by one per tap, and totalPay moves by the
 * same amount. The pay button posts the order id, status 5 and the total from a background thread.
 * On code "1" it resets three SharedPreferences entries to -1, then asks on the UI thread whether
 * to keep taking orders, sets MyContant.isJieDan and finishes.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.StartActivityUtils;

public class KuaichepayActivity extends Activity implements View.OnClickListener {

	private TextView gaosu_money;
	private TextView dengdai_money;
	private TextView tingche_money;
	private TextView qita_money;
	private TextView kuaiche_pay;
	private ImageView gaosu_jian;
	private ImageView gaosu_jia;
	private ImageView dengdai_jian;
	private ImageView dengdai_jia;
	private ImageView tingche_jian;
	private ImageView tingche_jia;
	private ImageView qita_jian;
	private ImageView qita_jia;
	/**
	 * Starts at 10, but onCreate always overwrites it with the parsed "price" extra. After that it
	 * equals the price plus the four counters: price 25 with gaosu 2 and qita 1 gives 28.0.
	 */
	public float totalPay = 10;
	/**
	 * Each counter starts at 0 and never goes below 0, because the minus branches clamp at zero.
	 */
	public int gaosuPay = 0;
	public int dengdaiPay = 0;
	public int tingchePay = 0;
	public int qitaPay = 0;
	private ImageView iv_dianhua;
	public String tel;
	private Button btn_pay;
	/**
	 * Static, so all instances share it; onCreate sets it and the pay thread reads it when the
	 * request is built.
	 */
	private static String id = "";
	private TextView kcsj_start;
	private TextView kcsj_end;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kuaiche_pay);
		// The views must be looked up before the setText calls below and before setListener and
		// initData, or those fields are still null.
		initView();
		kcsj_start.setText(getIntent().getStringExtra("Origin"));
		kcsj_end.setText(getIntent().getStringExtra("Destination"));
		// A missing "price" extra throws NullPointerException, and a non-numeric one throws
		// NumberFormatException. "30" becomes 30.0 and displays as "30.0".
		totalPay = Float.parseFloat(getIntent().getStringExtra("price"));
		id = getIntent().getStringExtra("id");
		setListener();
		initData();
	}

	private void initView() {
		kuaiche_pay = (TextView) findViewById(R.id.kuaiche_pay);
		gaosu_money = (TextView) findViewById(R.id.gaosu_money);
		dengdai_money = (TextView) findViewById(R.id.dengdai_money);
		tingche_money = (TextView) findViewById(R.id.tingche_money);
		qita_money = (TextView) findViewById(R.id.qita_money);
		gaosu_jian = (ImageView) findViewById(R.id.gaosu_jian);
		gaosu_jia = (ImageView) findViewById(R.id.gaosu_jia);
		dengdai_jian = (ImageView) findViewById(R.id.dengdai_jian);
		dengdai_jia = (ImageView) findViewById(R.id.dengdai_jia);
		tingche_jian = (ImageView) findViewById(R.id.tingche_jian);
		tingche_jia = (ImageView) findViewById(R.id.tingche_jia);
		qita_jian = (ImageView) findViewById(R.id.qita_jian);
		qita_jia = (ImageView) findViewById(R.id.qita_jia);
		iv_dianhua = (ImageView) findViewById(R.id.iv_dianhua);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		kcsj_start = (TextView) findViewById(R.id.kcsj_start);
		kcsj_end = (TextView) findViewById(R.id.kcsj_end);

	}

	private void setListener() {
		gaosu_jian.setOnClickListener(this);
		gaosu_jia.setOnClickListener(this);
		dengdai_jian.setOnClickListener(this);
		dengdai_jia.setOnClickListener(this);
		tingche_jian.setOnClickListener(this);
		tingche_jia.setOnClickListener(this);
		qita_jian.setOnClickListener(this);
		qita_jia.setOnClickListener(this);
		iv_dianhua.setOnClickListener(this);
		btn_pay.setOnClickListener(this);

	}

	private void initData() {
		gaosu_money.setText(String.valueOf(gaosuPay));
		dengdai_money.setText(String.valueOf(dengdaiPay));
		tingche_money.setText(String.valueOf(tingchePay));
		qita_money.setText(String.valueOf(qitaPay));
		kuaiche_pay.setText(String.valueOf(totalPay));
		// Stored for the dial button; if the extra is absent the call URI becomes "tel:null".
		tel = this.getIntent().getStringExtra("tel");

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_dianhua:
			// ACTION_CALL places the call directly rather than opening the dialer, so the app
			// needs the CALL_PHONE permission or startActivity throws SecurityException.
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
			startActivity(intent);
			break;
		case R.id.gaosu_jian:
			// At zero nothing is subtracted, so these buttons can never take the total below the
			// starting price.
			if (gaosuPay < 1) {
				gaosuPay = 0;
				gaosu_money.setText(String.valueOf(gaosuPay));
			} else {
				gaosuPay--;
				gaosu_money.setText(String.valueOf(gaosuPay));
				// Float arithmetic in whole steps: 28.0 minus 1 displays as "27.0".
				totalPay = totalPay - 1;
				kuaiche_pay.setText(String.valueOf(totalPay));
			}
			break;
		case R.id.gaosu_jia:
			// Plus buttons have no upper bound, and each tap adds exactly 1 to the total.
			gaosuPay++;
			gaosu_money.setText(String.valueOf(gaosuPay));
			totalPay = totalPay + 1;
			kuaiche_pay.setText(String.valueOf(totalPay));
			break;
		case R.id.dengdai_jian:
			if (dengdaiPay < 1) {
				dengdaiPay = 0;
				dengdai_money.setText(String.valueOf(dengdaiPay));
			} else {
				dengdaiPay--;
				dengdai_money.setText(String.valueOf(dengdaiPay));
				totalPay = totalPay - 1;
				kuaiche_pay.setText(String.valueOf(totalPay));
			}
			break;
		case R.id.dengdai_jia:
			dengdaiPay++;
			dengdai_money.setText(String.valueOf(dengdaiPay));
			totalPay = totalPay + 1;
			kuaiche_pay.setText(String.valueOf(totalPay));
			break;
		case R.id.tingche_jian:
			if (tingchePay < 1) {
				tingchePay = 0;
				tingche_money.setText(String.valueOf(tingchePay));
			} else {
				tingchePay--;
				tingche_money.setText(String.valueOf(tingchePay));
				totalPay = totalPay - 1;
				kuaiche_pay.setText(String.valueOf(totalPay));
			}
			break;
		case R.id.tingche_jia:
			tingchePay++;
			tingche_money.setText(String.valueOf(tingchePay));
			totalPay = totalPay + 1;
			kuaiche_pay.setText(String.valueOf(totalPay));
			break;
		case R.id.qita_jian:
			if (qitaPay < 1) {
				qitaPay = 0;
				qita_money.setText(String.valueOf(qitaPay));
			} else {
				qitaPay--;
				qita_money.setText(String.valueOf(qitaPay));
				totalPay = totalPay - 1;
				kuaiche_pay.setText(String.valueOf(totalPay));
			}
			break;
		case R.id.qita_jia:
			qitaPay++;
			qita_money.setText(String.valueOf(qitaPay));
			totalPay = totalPay + 1;
			kuaiche_pay.setText(String.valueOf(totalPay));
			break;
		case R.id.btn_pay:// 支付
			// The request runs on a new thread because Android rejects network calls on the main
			// thread.
			new Thread() {
				public void run() {
					// Each form field is passed as one "name:value" string; cost carries the float
					// total, such as "cost:28.0".
					String json = HttpUtils_2.postRequest("https://app.example/index.php?s=/Api/Order/update",
							"access_token:" + MyContant.customerBean.getAccess_token(), "status:5",
							"id:" + id, "cost:" + totalPay);
					Log.e("ZYN", json);
					InternateData internateData = JSONObject.parseObject(json, InternateData.class);
					// The result code is compared as the string "1", not as a number.
					if (internateData.getCode().equals("1")) {
						ShowToast.show(KuaichepayActivity.this, "通知成功");
						// 交易成功，将sp文件中的状态初始化-1
						getSharedPreferences("SharedPreferencesName", Context.MODE_PRIVATE).edit()
								.putInt("kuaiche_status", -1).commit();
						// Each key gets its own edit and a blocking commit, run on this worker
						// thread; kuaiche_status, startTime and endTime all end up at -1.
						getSharedPreferences("SharedPreferencesName", Context.MODE_PRIVATE).edit()
								.putLong("startTime", -1).commit();
						getSharedPreferences("SharedPreferencesName", Context.MODE_PRIVATE).edit()
								.putLong("endTime", -1).commit();
						// The dialog touches views, so it is built and shown on the UI thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(KuaichepayActivity.this);
								builder.setTitle("提示");
								builder.setMessage("是否继续接单?");
								// Clears the order-taking flag, opens DriverMainActivity, then
								// closes this screen.
								builder.setNegativeButton("休息一会儿", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										MyContant.isJieDan = false;
										StartActivityUtils.startActivity(KuaichepayActivity.this,
												DriverMainActivity.class);
										finish();
									}
								});
								// Keeps order-taking on and only closes this screen, so the user
								// returns to whatever screen lies beneath.
								builder.setPositiveButton("继续接单", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										MyContant.isJieDan = true;
										finish();
									}
								});
								Dialog dialog = builder.create();
								// Not cancelable, so Back cannot dismiss it and one of the two
								// buttons must be chosen.
								dialog.setCancelable(false);
								dialog.show();
							}
						});
					} else {
						// Any code other than "1" shows the server's message and leaves the screen
						// open so the user can try again.
						ShowToast.show(KuaichepayActivity.this, internateData.getMsg());
					}
				};
			}.start();
			break;
		}

	}

}

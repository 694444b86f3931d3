/*
 * Shows a trip's fare and lets the user raise or lower four extra charges before asking the server
 * to notify the customer to pay. initView parses the starting fare from the "price" intent extra
 * into totalPay. Each plus/minus click in onClick changes one counter and totalPay together by one
 * unit, so totalPay always equals the parsed fare plus the four counters. The pay button posts the
 * current total, the order id and status 5 from a worker thread. On success, the worker signals
 * the handler, which shows a confirmation dialog on the UI thread.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class XianluPayActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	private ImageView gaosu_jian;
	private ImageView gaosu_jia;
	private ImageView dengdai_jian;
	private ImageView dengdai_jia;
	private ImageView tingche_jian;
	private ImageView tingche_jia;
	private ImageView qita_jian;
	private ImageView qita_jia;
	private ImageView iv_dianhua;
	private Button btn_cusPay;
	private TextView kuaiche_pay;
	private TextView gaosu_money;
	private TextView dengdai_money;
	private TextView tingche_money;
	private TextView qita_money;
	/**
	 * 总价
	 */
	public double totalPay = 0.0;
	/**
	 * 高速扣费
	 */
	public int gaosuPay = 0;
	/**
	 * 等待扣费
	 */
	public int dengdaiPay = 0;
	/**
	 * 停车费扣费
	 */
	public int tingchePay = 0;
	/**
	 * 其他费用扣费
	 */
	public int qitaPay = 0;
	/***提示客户支付成功标示*************/
	protected static final int CUSPAY = 1;
	/***自己支付标示*************/
	protected static final int SELFPAY = 2;
	/**
	 * Order id taken from the "id" intent extra and sent with the pay request.
	 */
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView has to come first: it sets the layout, fills totalPay and binds the views that
		// initData and setListener then touch.
		initView();
		initData();
		setListener();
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
		iv_back.setOnClickListener(this);
		btn_cusPay.setOnClickListener(this);
	}

	private void initData() {
		kuaiche_pay.setText(String.valueOf(totalPay));
	}

	private void initView() {
		setContentView(R.layout.activity_xianlu_pay);
		String price = getIntent().getStringExtra("price");
		// Strips the label prefix and the currency suffix and parses the rest, e.g. "总价：25元" gives
		// 25.0. A missing extra or any other leftover text makes this line throw and stops
		// onCreate.
		totalPay =Double.parseDouble(price.replace("总价：", "").replace("元", ""));
		id = getIntent().getStringExtra("id");
		kuaiche_pay= (TextView) findViewById(R.id.kuaiche_pay);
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
		iv_dianhua= (ImageView) findViewById(R.id.iv_dianhua);
		kuaiche_pay= (TextView) findViewById(R.id.kuaiche_pay);
		iv_back= (ImageView) findViewById(R.id.iv_back);
		btn_cusPay= (Button) findViewById(R.id.btn_cusPay);
	}

	@Override
	public void onClick(View v) {
		// All four charges share one pattern: "jia" adds 1 to the counter and to totalPay, and
		// "jian" takes 1 off both, then both labels are refreshed.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.gaosu_jian:
			// A counter already at 0 stays at 0 and totalPay is left alone, so no charge goes
			// negative and the total never drops below the parsed fare.
			if (gaosuPay<1) {
				gaosuPay=0;
				gaosu_money.setText(String.valueOf(gaosuPay));
			}else {
				gaosuPay--;
				gaosu_money.setText(String.valueOf(gaosuPay));
				totalPay--;
				kuaiche_pay.setText(String.valueOf(totalPay));
			}
			break;
		case R.id.gaosu_jia:
			// For example, fare 25.0, then plus twice and minus once, leaves gaosuPay at 1 and
			// totalPay at 26.0.
			gaosuPay++;
			gaosu_money.setText(String.valueOf(gaosuPay));
			totalPay++;
			kuaiche_pay.setText(String.valueOf(totalPay));
			break;
		case R.id.dengdai_jian:
			if (dengdaiPay<1) {
				dengdaiPay=0;
				dengdai_money.setText(String.valueOf(dengdaiPay));
			}else {
				dengdaiPay--;
				dengdai_money.setText(String.valueOf(dengdaiPay));
				totalPay--;
				kuaiche_pay.setText(String.valueOf(totalPay));
			}
			break;
		case R.id.dengdai_jia:
			dengdaiPay++;
			dengdai_money.setText(String.valueOf(dengdaiPay));
			totalPay++;
			kuaiche_pay.setText(String.valueOf(totalPay));
			break;
		case R.id.tingche_jian:
			if (tingchePay<1) {
				tingchePay=0;
				tingche_money.setText(String.valueOf(tingchePay));
			}else {
				tingchePay--;
				tingche_money.setText(String.valueOf(tingchePay));
				totalPay--;
				kuaiche_pay.setText(String.valueOf(totalPay));
			}
			break;
		case R.id.tingche_jia:
			tingchePay++;
			tingche_money.setText(String.valueOf(tingchePay));
			totalPay++;
			kuaiche_pay.setText(String.valueOf(totalPay));
			break;
		case R.id.qita_jian:
			if (qitaPay<1) {
				qitaPay=0;
				qita_money.setText(String.valueOf(qitaPay));
			}else {
				qitaPay--;
				qita_money.setText(String.valueOf(qitaPay));
				totalPay--;
				kuaiche_pay.setText(String.valueOf(totalPay));
			}
			break;
		case R.id.qita_jia:
			qitaPay++;
			qita_money.setText(String.valueOf(qitaPay));
			totalPay++;
			kuaiche_pay.setText(String.valueOf(totalPay));
			break;
		case R.id.btn_cusPay:
			// postRequest hands back the reply string directly, so the call is made on a new
			// thread rather than on the UI thread.
			new Thread() {
				@Override
				public void run() {
					// Parameters are "key:value" strings. cost is read from totalPay when the
					// thread runs, so it includes every adjustment made before the press.
					String result = HttpUtils_2.postRequest("https://api.server.example/index.php?s=/Api/Order/route_notice_pay",
							"access_token:"+MyContant.customerBean.getAccess_token(), "cost:"+totalPay, "status:5","id:"+id);
					Log.e("ZYN", "" + result);
					InternateData net = JSONObject.parseObject(result,InternateData.class);
					// Only code "1" counts as success. Any other code shows the server's msg, and
					// an unparseable reply does nothing.
					if (net != null && net.getCode().equals("1")) {
						handler.sendEmptyMessage(CUSPAY);
					} else if (net != null) {
						ShowToast.show(XianluPayActivity.this, net.getMsg());
					}
				}
			}.start();
			break;
		default:
			break;
		}
	}
	/**
	 * The handler is built during construction on the main thread, so handleMessage runs on the UI
	 * thread even though the worker thread sends the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CUSPAY:
				AlertDialog.Builder builder = new AlertDialog.Builder(XianluPayActivity.this);
				builder.setTitle("提示");
				builder.setMessage("提醒客人支付成功!");
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Closing the dialog with its only button also closes this screen.
								finish();
								dialog.dismiss();
							}
						});
				// Skips the dialog if the activity is already finishing, since it would have no
				// live window to attach to.
				if (!isFinishing()) {
					builder.show();
				}
				break;

			default:
				break;
			}
		}
	};
}

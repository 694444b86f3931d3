/*
 * Wallet menu screen with two rows: one opens Wallet_meibiActivity, the other opens a dialog for
 * picking a recharge amount in steps of 50. Confirming the dialog posts the access token and the
 * typed amount to the recharge endpoint on a background thread. On code "1", it stores the parsed
 * Order_recharge in the recharge field and sends XIADAN to the main-thread handler. The handler
 * reads that field to start ShoppingCartActivity with the order number, price and fixed title and
 * type texts. For this reason the field is assigned before the message is sent.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.Order_recharge;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.StartActivityUtils;

/**
 * 我的钱包
 */
public class MywalletActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	private RelativeLayout rl_meibi;
	private RelativeLayout rl_meibichongzhi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
	}

	private void initEvent() {
		iv_back.setOnClickListener(this);
		rl_meibi.setOnClickListener(this);
		rl_meibichongzhi.setOnClickListener(this);

	}

	private void initView() {
		setContentView(R.layout.activity_mywallet);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_meibi = (RelativeLayout) findViewById(R.id.rl_meibi);
		rl_meibichongzhi = (RelativeLayout) findViewById(R.id.rl_meibichongzhi);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_meibi:
			StartActivityUtils.startActivity(this, Wallet_meibiActivity.class);
			break;
		case R.id.rl_meibichongzhi:
			// Recharge does not navigate directly; it goes through the amount dialog first.
			showDialog();
			break;
		}

	}

	/**
	 * Written by the background request thread and read by the handler once XIADAN arrives. It
	 * holds the latest successful recharge order.
	 */
	private Order_recharge recharge;

	private void showDialog() {
		// 数量加减窗体
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择金额");
		View view = View.inflate(this, R.layout.dialog_chongzhi, null);
		builder.setView(view);
		final Button btn_reduce = (Button) view.findViewById(R.id.btn_reduce);
		final Button btn_add = (Button) view.findViewById(R.id.btn_add);
		final EditText et_num = (EditText) view.findViewById(R.id.et_num);
		final Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
		final Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
		// The dialog is shown before the buttons are wired, and none of them close it except
		// cancel.
		final Dialog dialog = builder.create();
		dialog.show();
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The dialog stays open during the request. Nothing is shown to the user if the reply is
		// null or its code is not "1".
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A plain thread is used because HttpUtils_2.postRequest returns the response body
				// directly, which would otherwise block the main thread.
				new Thread() {
					public void run() {
						// Each parameter is passed as a "name:value" string, and the amount is the
						// edit text exactly as typed.
						String  json =HttpUtils_2.postRequest("https://app.example/index.php?s=/Api/Recharge/add",
								"access_token:"+MyContant.customerBean.getAccess_token(),
								"price:"+et_num.getText().toString());
						InternateData data = JSONObject.parseObject(json,
								InternateData.class);
						if (data != null && data.getCode().equals("1")) {
							// The data string is parsed as a single recharge order object.
							recharge = JSONObject.parseObject(data.getData(),
									Order_recharge.class);
							// Hands control back to the main thread, since starting an activity
							// from the handler needs the looper the handler was built on.
							handler.sendEmptyMessage(XIADAN);
						}
					};
				}.start();
			}
		});
		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds 50 to whatever is typed, so 50 becomes 100. Empty or non-numeric text
				// stays as it is.
				try {
					int resu = Integer.parseInt(et_num.getText().toString())+50;
					et_num.setText(resu + "");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
		btn_reduce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Amounts step by 50 and only exactly 50 blocks the decrease, so 100 goes to 50
				// and the next press shows a toast. Empty or non-numeric text stays as it is.
				try {
					if (Integer.parseInt(et_num.getText().toString()) == 50) {
						ShowToast.show(MywalletActivity.this, "至少充值50");
					}else {
						int resu = Integer.parseInt(et_num.getText().toString())-50;
						et_num.setText(resu + "");
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Message code for a created recharge order that is ready for payment.
	 */
	protected static final int XIADAN = 1;

	/**
	 * Created in a field initialiser, so it binds to the looper of the thread that constructs the
	 * activity, which is the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case XIADAN:
				Intent intent = new Intent(MywalletActivity.this,
						ShoppingCartActivity.class);
				// Both values travel as string extras; the price is turned into text by
				// concatenation.
				intent.putExtra("orderNum", recharge.getOrder_number());
				intent.putExtra("price", recharge.getPrice() + "");
				intent.putExtra("title", "示例应用美币充值");
				intent.putExtra("type", "美币充值");
				startActivity(intent);
				break;

			default:
				break;
			}
		};
	};
}

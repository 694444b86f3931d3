/*
 * Shows an order's title, price and number from the launching intent and offers three ways to pay
 * it, keyed by list position. Position 0 pays with the in-app coin: after local checks and a
 * confirmation dialog, a background thread posts the order number to the server. Positions 1 and 2
 * hand the order to the BeeCloud SDK (WeChat or Alipay), whose asynchronous result arrives in
 * bcCallback; the callback reports the outcome and closes the screen. A failure caused by a
 * missing plugin is routed through mHandler, which offers to install the UnionPay plugin.
 * onDestroy releases the SDK's resources.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;
import com.unionpay.UPPayAssistEx;

public class ShoppingCartActivity extends Activity {
	private static final String TAG = "ShoppingCartActivity";
	private String price;
	private String title;
	private String type;
	private String orderNum;
	private TextView tv_price;
	private TextView tv_title;
	private TextView tv_orderNum;
	private ListView payMethod;
	Button btnQueryOrders;
	private ImageView iv_back;
	private ProgressDialog loadingDialog;
	private String carType;
	// bee cloud 收款的回调函数
	BCCallback bcCallback = new BCCallback() {
		// Receives the outcome of both SDK requests; the shared loading dialog opened in
		// onItemClick is dismissed here before the result is handled on the UI thread.
		@Override
		public void done(final BCResult bcResult) {

			final BCPayResult bcPayResult = (BCPayResult) bcResult;
			loadingDialog.dismiss();

			// 根据你自己的需求处理支付结果
			ShoppingCartActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					// 结果result中包含本次支付的详细信息，定义见BCPayResult类
					String result = bcPayResult.getResult();
					// The result string selects the branch: SUCCESS, CANCEL, FAIL or UNKNOWN; any
					// other value produces the "invalid return" toast.
					if (result.equals("SUCCESS")) {
						Toast.makeText(ShoppingCartActivity.this, "用户支付成功",
								Toast.LENGTH_LONG).show();
						// Only payments launched with type "订单支付" go on to the trip list screen,
						// passing it a url and title; any other type simply closes.
						if (type.equals("订单支付")) {
							Intent intent = new Intent(
									ShoppingCartActivity.this,
									MyjourneyActivity.class);
							intent.putExtra("url", "https://app-server.example/index.php?s=/Api/Order/client_select");
							intent.putExtra("title", "我的行程");
							startActivity(intent);
							finish();
						} else {
							finish();
						}

					} else if (result.equals("CANCEL")) {
						Toast.makeText(ShoppingCartActivity.this, "用户取消支付",
								Toast.LENGTH_LONG).show();
						finish();
					} else if (result.equals("FAIL")) {
						String toastMsg = "支付失败, 原因: " + bcPayResult.getErrCode()
								+ " # " + bcPayResult.getErrMsg() + " # "
								+ bcPayResult.getDetailInfo();

						// When the error message is PAY_FACTOR_NOT_SET and the detail starts with
						// "支付宝参数", the generic error text is replaced with a fixed notice.
						if (bcPayResult.getErrMsg().equals("PAY_FACTOR_NOT_SET")
								&& bcPayResult.getDetailInfo().startsWith("支付宝参数")) {
							// 支付宝参数未配置时改为固定的提示信息
							toastMsg = "支付失败：由于支付宝政策原因，故不再提供支付宝支付的测试功能，给您带来的不便，敬请谅解";
						}

						Toast.makeText(ShoppingCartActivity.this, toastMsg,
								Toast.LENGTH_LONG).show();
						Log.e(TAG, toastMsg);

						// A FAIL_PLUGIN_NOT_INSTALLED error posts message 1 to mHandler, which
						// shows the UnionPay install dialog.
						if (bcPayResult.getErrMsg().equals(
										"FAIL_PLUGIN_NOT_INSTALLED")) {
							Message msg = mHandler.obtainMessage();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					} else if (result.equals("UNKNOWN")) {
						Toast.makeText(ShoppingCartActivity.this, "订单状态未知",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ShoppingCartActivity.this, "invalid return",
								Toast.LENGTH_LONG).show();
					}
					if (bcPayResult.getId() != null) {
						Log.w(TAG,
								"bill id retrieved : " + bcPayResult.getId());
					}
					// Every branch reaches this finish(), so the screen closes whatever the
					// outcome, UNKNOWN included.
					finish();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_shopping_cart);

		// carType may be absent; the coin branch treats null or empty as not allowed.
		type = getIntent().getStringExtra("type");
		price = getIntent().getStringExtra("price");
		title = getIntent().getStringExtra("title");
		orderNum = getIntent().getStringExtra("orderNum");
		carType = getIntent().getStringExtra("carType");
		payMethod = (ListView) findViewById(R.id.payMethod);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_orderNum = (TextView) findViewById(R.id.tv_orderNum);
		iv_back = (ImageView) findViewById(R.id.iv_back);

		tv_price.setText(this.price);
		tv_title.setText(this.title);
		tv_orderNum.setText(orderNum);
		// 初始化Bee Cloud并设置APP ID
		BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID",
				"YOUR_BEECLOUD_APP_SECRET");

		// 重要：初始化微信支付
		String initInfo = BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
		// A non-null return from initWechatPay is shown as the failure reason; setup continues
		// either way.
		if (null != initInfo) {
			Toast.makeText(this, "微信初始化失败：" + initInfo, Toast.LENGTH_LONG).show();
		}

		// 初始化支付方式的ListView
		Integer[] payIcons = { R.drawable.icon_log, R.drawable.wechat,
				R.drawable.alipay };
		// The icon, name and description arrays are parallel, and their index is the list position
		// handled by the switch below.
		String[] payNames = { "美币支付", "微信支付", "支付宝支付" };
		String[] payDescs = { "使用美币支付", "使用微信支付", "使用支付宝支付" };

		PayMethodListItem adapter = new PayMethodListItem(this, payIcons,
				payNames, payDescs);
		payMethod.setAdapter(adapter);

		// A single dialog is reused for both SDK payments: it is shown before each request and
		// dismissed in bcCallback, or immediately if WeChat is unavailable.
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("启动第三方支付，请稍候...");
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(true);

		payMethod.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				// Coin payment passes three checks, each showing a notice and returning: carType
				// must be present, the user's c_id must be -1 (not a driver), and
				// CommenUtils.getCarType must map carType to "专线拼车".
				case 0:
					// 使用美币支付
					if(carType==null||carType.equals("")){
						AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this);
						builder.setTitle("提示");
						builder.setMessage("美币暂时只支持支付专线拼车哦");
						builder.setNegativeButton("知道了", null);
						builder.show();
						return;
					}
					// 判断是不是司机,c_id不是-1的是司机
					if(MyContant.customerBean.getC_id()!=-1){
						AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this);
						builder.setTitle("提示");
						builder.setMessage("司机用户不支持使用美币支付哦");
						builder.setNegativeButton("知道了", null);
						builder.show();
						return;
					}
					
					if(!CommenUtils.getCarType(carType).equals("专线拼车")){
						AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this);
						builder.setTitle("提示");
						builder.setMessage("美币暂时只支持支付专线拼车哦");
						builder.setNegativeButton("知道了", null);
						builder.show();
						return;
					}

					// The confirmation quotes price unchanged as the number of coins to spend.
					AlertDialog.Builder builder = new AlertDialog.Builder(ShoppingCartActivity.this);
					builder.setTitle("提示");
					builder.setMessage("确认使用美币支付？将花费:" + price +"美币");
					builder.setNegativeButton("取消", null);
					builder.setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(final DialogInterface dialog, int which) {

									// postRequest is called synchronously, so it runs on a new
									// thread; parameters are passed as "key:value" strings.
									new Thread() {
										private String json;

										public void run() {
											json = HttpUtils_2.postRequest(
													"https://api.example/index.php?s=/Api/User/pay_by_cion",
													"access_token:"
															+ MyContant.customerBean
																	.getAccess_token(),
													"order_number:"
															+ orderNum);
											InternateData parseObject = JSONObject
													.parseObject(json,
															InternateData.class);
											// Code "1" means the coin payment succeeded; only then
											// does the screen close, on the UI thread. Otherwise
											// the server's message, or a fallback when parsing
											// gave null, is shown and the screen stays open.
											if (parseObject != null && parseObject.getCode().equals(
													"1")) {
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														ShowToast.show(ShoppingCartActivity.this, "支付成功");
														dialog.dismiss();
														finish();
													}
												});
											} else {
												ShowToast.show(ShoppingCartActivity.this, parseObject != null ? parseObject.getMsg() : "支付失败");
											}

											super.run();
										}
									}.start();

								}
							});
					builder.show();

					break;
				case 1:
					// 选微信支付
					loadingDialog.show();

					// WeChat payment needs the app installed and its pay support; without them no
					// request is made and no callback will come, so the dialog is closed here.
					if (BCPay.isWXAppInstalledAndSupported()
							&& BCPay.isWXPaySupported()) {
						// The amount is in fen: price "12.5" becomes 12.5 × 100 = 1250. price must
						// parse as a float.
						BCPay.getInstance(ShoppingCartActivity.this)

								.reqWXPaymentAsync(
										ShoppingCartActivity.this.title, // 订单标题
										Math.round(Float.parseFloat(price) * 100), // 订单金额(分)
										orderNum, // 订单流水号
										null, // 扩展参数(可以null)
										bcCallback); // 支付完成后回调入口
					} else {
						Toast.makeText(ShoppingCartActivity.this,
								"您尚未安装微信或者安装的微信版本不支持", Toast.LENGTH_LONG)
								.show();
						loadingDialog.dismiss();
					}
					break;

				case 2:
					// 选支付宝
					loadingDialog.show();
					// Alipay has no pre-check; its dialog is closed only by bcCallback.
					BCPay.getInstance(ShoppingCartActivity.this).
							reqAliPaymentAsync(
									ShoppingCartActivity.this.title, // 订单标题
									Math.round(Float.parseFloat(price) * 100), // 订单金额(分)
									orderNum, // 订单流水号
									null, // 扩展参数(可以null)
									bcCallback); // 支付完成后回调入口
					break;
				default:
					break;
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SDK state and the WeChat and Baidu pay attachments when the screen is
		// destroyed.
		BCPay.clear();
		BCPay.detachWechat();
		BCPay.detachBaiduPay();
	}

	/**
	 * Only message 1 is acted on, but every message is reported as handled by returning true.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ShoppingCartActivity.this);
				builder.setTitle("提示");
				builder.setMessage("完成支付需要安装或者升级银联支付控件，是否安装？");

				// The "确定" button is placed in the negative slot and is the one that starts the
				// UnionPay plugin installer; "取消" sits in the positive slot and only closes the
				// dialog.
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								UPPayAssistEx.installUPPayPlugin(ShoppingCartActivity.this);
								dialog.dismiss();
							}
						});

				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
			return true;
		}
	});
}

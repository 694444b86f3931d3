/*
 * Lets a passenger rate the driver of a finished order and optionally share the review. onCreate
 * runs initView first, which inflates the layout and reads the order and driver from Intent
 * extras. initData then fills the driver labels and average score, and initEvent wires the back,
 * call, rating and submit controls. Submitting posts the text, star score, order number, customer
 * id and car id on a worker thread. A response code of "1" opens a dialog that either closes the
 * screen or opens the share panel.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.DriverBean;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.domain.Order_AccessBean;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;

public class PingjiaActivity extends Activity {

	private TextView sfsj_user;
	private TextView tv_chepaihao;
	private TextView sf_car;
	private TextView tv_pingjia;
	private TextView tv_msg;
	
	private RatingBar rb_pingjia;//平均评价
	private RatingBar rb_mypingjia;//我的评价
	
	private EditText et_body;
	
	private ImageView iv_sjhead;
	private ImageView iv_dianhua;
	private ImageView iv_back;
	
	private Button btn_ok;
	
	private OrderBean mainOrder;
	private Order_AccessBean order;
	private DriverBean driver;
	
	private String orderNum;
	
	private static final int ORDERMSG = 1;
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ORDERMSG:
				sfsj_user.setText(driver.getName());
				tv_chepaihao.setText(driver.getLicenseplate());
				sf_car.setText(driver.getBrand());
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The order of these calls matters, because initData and initEvent read driver and the
		// view fields that initView assigns.
		initView();
		
		initData();
		
		initEvent();
	}


	/**
	 * Shows the driver passed in the "driver" extra, so a missing extra leaves driver null and
	 * this throws. The average score feeds both the star bar and the number label; for example 4.5
	 * shows as four and a half stars and the text "4.5".
	 */
	private void initData() {
		sfsj_user.setText(driver.getName());
		tv_chepaihao.setText("."+driver.getLicenseplate());
		sf_car.setText(driver.getBrand());
		rb_pingjia.setRating(driver.getAvgscore());
		tv_pingjia.setText(driver.getAvgscore()+"");
	}
	
	private void initEvent() {
		
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		iv_dianhua.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call without showing the dialer, which requires the
				// CALL_PHONE permission.
				Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+driver.getTel()));
				startActivity(call);
			}
		});
		
		rb_mypingjia.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// Only the whole ratings 1 to 5 pick a caption. Any other value, such as 0 or 3.5,
				// leaves the previous caption in place.
				if(rating == 1.0){
					tv_msg.setText("非常不满意，各方面都很差");
				}else if(rating == 2.0){
					tv_msg.setText("不满意，比较差");
				}else if(rating == 3.0){
					tv_msg.setText("一般，需要改善");
				}else if(rating == 4.0){
					tv_msg.setText("比较满意，但仍可改善");
				}else if(rating == 5.0){
					tv_msg.setText("非常满意。无可挑剔");
				}
			}
		});
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request runs off the main thread because HttpUtils_2.postRequest returns its
				// result synchronously as a String.
				new Thread(){
					@Override
					public void run() {
						
						String content = et_body.getText().toString();
						// An empty comment is sent as the placeholder 无, so the content field is
						// never blank.
						if(content == null || content.equals("")){
							content = "无";
						}
						String url = "https://app.server.example/index.php?s=/Api/Comment/add";
						// Each argument is a key:value string. The score is the float rating, so
						// four stars is sent as 4.0. When neither order extra was present,
						// orderNum is null and the text "order_id:null" is sent.
						String result = HttpUtils_2.postRequest(url,
								"access_token:"+MyContant.customerBean.getAccess_token(),
								"content:"+content,
								"score:"+rb_mypingjia.getRating(),
								"order_id:"+orderNum,
								"customer_id:"+MyContant.customerBean.getUid(),
								"car_id:"+driver.getCid());
						Log.e("DEV", String.valueOf(result));
						// fastjson gives null for an empty or null response, and the check below
						// treats that as failure.
						InternateData data = JSONObject.parseObject(result, InternateData.class);
						// A final copy is needed because content is reassigned above and the
						// dialog listener captures it.
						final String content1 = content;
						
						if(data != null && data.getCode().equals("1")){
							// The dialog has to be built on the UI thread, not on this worker
							// thread.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									AlertDialog.Builder builder = new AlertDialog.Builder(PingjiaActivity.this);
									builder.setTitle("提示");
									builder.setMessage("评价成功！是否分享评价");
									builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											finish();
										}
									});
									
									builder.setPositiveButton("分享", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Sharing leaves this activity open; only the cancel
											// button finishes it.
											showShare(content1);
										}
									});
									
									builder.show();
								}
							});
						}else{
							// data is null when the response could not be parsed, so a fixed
							// failure text is shown in place of the server message.
							ShowToast.show(PingjiaActivity.this, data != null ? data.getMsg() : "评价失败");
						}
					};
				}.start();
				
			}
		});
	}
	
	/**
	 * Configures a one-key share panel with a fixed title, links and image, plus the user's
	 * comment and invitation code, and then shows it. Any exception during setup is only printed,
	 * so a failed share leaves the screen unchanged.
	 */
	private void showShare(String content) {
		
		try {
			ShareSDK.initSDK(this);  
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize();    
			
			// 分享标题
			oks.setTitle("婉美出行免费专线拼车");
			oks.setTitleUrl("https://app.server.example/download.php");
			// 分享文本
			oks.setText("婉美出行使用评价："+content+",我的邀请码："+MyContant.customerBean.getInvitationcode()+",我正在使用婉美出行城际专线拼车，既方便又实惠，点击链接下载：http://app.server.example/download.php，注册时填写我的邀请码可以免费打车哟！");
			// 图片的网络路径
			oks.setImageUrl("https://app.server.example/logo.png");
			oks.setUrl("https://app.server.example/download.php");
			oks.setComment("城际专线拼车既方便又实惠");
			oks.setSite("婉美出行免费专线拼车");
			oks.setSiteUrl("https://app.server.example/download.php");

			// 启动分享GUI
			oks.show(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}


	/**
	 * Must run before initData and initEvent, since it sets the content view and fills driver,
	 * orderNum and every widget field.
	 */
	private void initView() {
		setContentView(R.layout.activity_pingjia);
		
		mainOrder = (OrderBean) getIntent().getSerializableExtra("mainOrder");
		order = (Order_AccessBean) getIntent().getSerializableExtra("order");
		driver = (DriverBean) getIntent().getSerializableExtra("driver");
		
		// mainOrder takes precedence when both extras are present. With neither, orderNum stays
		// null.
		if(mainOrder != null){
			orderNum = String.valueOf(mainOrder.getOrder_number());
		}else if(order != null){
			orderNum = String.valueOf(order.getOrder_number());
		}
		Log.e("DEV", "订单号："+orderNum);
		
		iv_sjhead = (ImageView) findViewById(R.id.iv_sjhead);
		sfsj_user = (TextView) findViewById(R.id.sfsj_user);
		tv_chepaihao = (TextView) findViewById(R.id.tv_chepaihao);
		sf_car = (TextView) findViewById(R.id.sf_car);
		
		rb_pingjia = (RatingBar) findViewById(R.id.rb_pingjia);
		tv_pingjia = (TextView) findViewById(R.id.tv_pingjia);
		
		iv_dianhua = (ImageView) findViewById(R.id.iv_dianhua);
		rb_mypingjia = (RatingBar) findViewById(R.id.rb_mypingjia);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		et_body = (EditText) findViewById(R.id.et_body);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

}

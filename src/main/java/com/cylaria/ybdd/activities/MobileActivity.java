/*
 * Screen that checks the user's phone number by SMS code before opening the password update
 * screen. Tapping the code button disables it, starts a 60-second countdown shown on the button,
 * and posts the trimmed number to url_mobile; a response with code "1" stores its data in userData
 * and shows it as a toast. Tapping next derives a string from the entered code with
 * Java2PHPMD5.getBase64Code and opens UpdatePwdActivity only when it equals userData, so next
 * cannot succeed before a successful send.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.utils.Java2PHPMD5;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.SharedPreferencesUtil;
import com.cylaria.ybdd.utils.WebUtils;
import com.cylaria.ybdd.utils.WebUtilsInterface;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/*
 * 手机号验证
 */
public class MobileActivity extends Activity implements View.OnClickListener{

	/**
	 * Endpoint that receives the single "mobile" parameter in yanzheng.
	 */
	public static String url_mobile = "https://server.example/index.php?s=/Api/Public/sendusersms";
	private ImageView iv_back;
	private EditText up_yz;//验证码
	private Button bt_getyz;//获取验证码按钮
	private EditText up_iphone;//手机号码
	private Button next;//下一步
	private SharedPreferencesUtil util;
	private String iphone;//用户手机号
	/**
	 * Data from the last response with code "1"; it stays null until then, and next compares
	 * against it.
	 */
	private String userData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		initData();
		initEvent();
		
	}

	private void initData() {
		
		// Prefills the number from the signed-in customer; yanzheng reads the field again at send
		// time, so any edit is what gets sent.
		up_iphone.setText(MyContant.customerBean.getMobile());
		
	}

	private void initEvent() {
		
		iv_back.setOnClickListener(this);
		bt_getyz.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	private void initView() {
		
		setContentView(R.layout.activity_ihone);
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		
		up_yz = (EditText) findViewById(R.id.up_yanzheng);
		bt_getyz = (Button) findViewById(R.id.bt_getyz);
		up_iphone = (EditText) findViewById(R.id.up_iphone);
		next = (Button) findViewById(R.id.next);
		
		util = new SharedPreferencesUtil(this);
	}
	
	public void yanzheng(){
		
		iphone = up_iphone.getText().toString().trim();
		
		// An empty number after trimming sends nothing, but onClick has already started the
		// countdown, so the button stays disabled for the 60 seconds anyway.
		if(iphone.equals("")){
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}else{
			RequestParams params = new RequestParams();
			params.put("mobile", iphone);
			WebUtils.AsyncHttpClientUtils(this, url_mobile, params, new WebUtilsInterface(){

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] response) {
					String json = new String(response);
					
					InternateData data = JSONObject.parseObject(json, InternateData.class);
					// Any code other than "1" leaves userData unchanged and shows no message.
					if("1".equals(data.getCode())){
						
						userData = data.getData();
						
						Toast.makeText(MobileActivity.this, userData, Toast.LENGTH_SHORT).show();
					}
					
				}

				// A failed request leaves userData as it was and shows nothing.
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable e) {
					
				}
				
			});
		
		}
}
	
	public void next(){
		String yz = up_yz.getText().toString().trim();
		// The code is encoded before the empty check; an empty input is rejected by the first
		// branch anyway.
		String data = Java2PHPMD5.getBase64Code(yz);
		
		if(yz.equals("")){
			Toast.makeText(MobileActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
		}else if(data.equals(userData)){
			Intent intent = new Intent(MobileActivity.this,UpdatePwdActivity.class);
			startActivity(intent);
			finish();
		}else {
			Toast.makeText(MobileActivity.this, "验证码不正确，请重新输入", Toast.LENGTH_SHORT).show();
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			
			finish();
			
			break;
			
		case R.id.bt_getyz:
		{
			// Disabled and greyed before the request, which blocks repeated sends until the
			// countdown ends.
			bt_getyz.setEnabled(false);
			bt_getyz.setBackgroundResource(R.drawable.btn_jiedan_bg_gray);
			
			// 60秒倒计时，结束后才能再次获取验证码
			CountDownTimer timer = new CountDownTimer(60000, 1000L) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					
					// Integer division of the remaining milliseconds, e.g. 59600 / 1000 gives
					// "59S".
					bt_getyz.setText(millisUntilFinished/1000+"S");
					
				}
				
				@Override
				public void onFinish() {
					
					
					bt_getyz.setEnabled(true);
					
					
				}
			};
			
			timer.start();
			// The request starts after the countdown, so the countdown runs even when yanzheng
			// rejects an empty number.
			yanzheng();
			
			break;
		}
			
		case R.id.next:
			
			next();
			
			break;

		default:
			break;
		}
		
		
	}
}

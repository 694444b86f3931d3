/*
 * Resets a password in two steps on one screen. The first panel takes a mobile number: requesting
 * a code starts a 60-second button countdown and sends the number to the SMS endpoint, whose data
 * field is kept in userData. Next passes the entered code through Java2PHPMD5.getBase64Code and,
 * if the result equals userData, swaps to the second panel. Finish checks that the two passwords
 * are non-empty and identical, then posts the number and new password. On code "1" it opens
 * LoginActivity and closes this screen.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.utils.Java2PHPMD5;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.WebUtils;
import com.cylaria.ybdd.utils.WebUtilsInterface;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 找回密码
 */
public class ZhaoHuiPwd extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	private LinearLayout ll_first;
	private EditText rg_mobile;
	private EditText up_yanzheng;
	private Button bt_getyz;
	private Button btn_next;
	private LinearLayout ll_second;
	private EditText et_newpwd;
	private EditText et_renewpwd;
	private Button btn_finish;
	/**
	 * Stays null until an SMS reply with code "1" arrives. Until then nextFun's equals check fails
	 * and the second panel cannot be reached.
	 */
	private String userData = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView sets the layout and binds the fields that initData and initEvent use, so it has
		// to run before them.
		initView();
		initData();
		initEvent();
		
		super.onCreate(savedInstanceState);
	}

	private void initData() {
		// The screen always opens on the mobile/code panel, with the password panel hidden.
		ll_first.setVisibility(View.VISIBLE);
		ll_second.setVisibility(View.GONE);
	}

	private void initEvent() {
		iv_back.setOnClickListener(this);
		bt_getyz.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}

	private void initView() {
		setContentView(R.layout.activity_zhaohuipwd);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		ll_first = (LinearLayout) findViewById(R.id.ll_first);
		rg_mobile = (EditText) findViewById(R.id.rg_mobile);
		up_yanzheng = (EditText) findViewById(R.id.up_yanzheng);
		bt_getyz = (Button) findViewById(R.id.bt_getyz);
		btn_next= (Button) findViewById(R.id.btn_next);
		ll_second= (LinearLayout) findViewById(R.id.ll_second);
		et_newpwd= (EditText) findViewById(R.id.et_newpwd);
		et_renewpwd= (EditText) findViewById(R.id.et_renewpwd);
		btn_finish= (Button) findViewById(R.id.btn_finish);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_getyz:

			// With an empty number, this returns before getYZM, so no countdown starts and no
			// request is sent.
			if (TextUtils.isEmpty(rg_mobile.getText())) {
				ShowToast.show(this, "请填写正确的手机号码");
				return;
			}
			getYZM();
			break;
		case R.id.btn_next:
			nextFun();
			break;
		case R.id.btn_finish:
			update();
			break;
		}
	}

	public void update() {
		String newpwd=et_newpwd.getText().toString();
		String canewpwd=et_renewpwd.getText().toString();
		if (TextUtils.isEmpty(newpwd)||TextUtils.isEmpty(canewpwd)) {
			Toast.makeText(ZhaoHuiPwd.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		}else{
			if (!newpwd.equals(canewpwd)) {
				Toast.makeText(ZhaoHuiPwd.this, "密码必须相同", Toast.LENGTH_SHORT).show();
			}else{
				RequestParams params = new RequestParams();
				// Reuses the number still sitting in the first panel's field, trimmed, to identify
				// the account.
				params.put("mobile", rg_mobile.getText().toString().trim());
				params.put("password", newpwd);
				WebUtils.AsyncHttpClientUtils(ZhaoHuiPwd.this,
						"https://api.server.example/index.php?s=/Api/Public/update_pwd", params,
						new WebUtilsInterface() {

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									byte[] response) {
								String s = new String(response);
								InternateData net = JSONObject.parseObject(s, InternateData.class);
								// Only code "1" is acted on. Other codes and network failures
								// leave the screen as it is, with no message.
								if ("1".equals(net.getCode())) {
									Toast.makeText(ZhaoHuiPwd.this, "修改成功", Toast.LENGTH_SHORT).show();
									Intent intent =new Intent(ZhaoHuiPwd.this,LoginActivity.class);
									startActivity(intent);
									finish();
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers,
									byte[] errorResponse, Throwable e) {

							}
						});
			}
		}
	}

	private void nextFun() {
		String yz = up_yanzheng.getText().toString().trim();
		String data = Java2PHPMD5.getBase64Code(yz);
		// The encoded input must match userData exactly. userData is null before a successful SMS
		// reply, and a later code request overwrites it.
		if(data.equals(userData)){
			ll_first.setVisibility(View.GONE);
			ll_second.setVisibility(View.VISIBLE);
		}else{
			ShowToast.show(ZhaoHuiPwd.this, "请输入正确的验证码");
		}
	}

	private void getYZM() {
		// Disabling the button blocks repeat requests until the timer's onFinish.
		bt_getyz.setEnabled(false);
		bt_getyz.setBackgroundResource(R.drawable.btn_jiedan_bg_gray);
		CountDownTimer cdt = new CountDownTimer(60000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division gives whole seconds left, e.g. 42500 ms remaining shows "42S".
				bt_getyz.setText(millisUntilFinished / 1000 + "S");
			}

			@Override
			public void onFinish() {
				// Re-enables the button after 60 s. The text keeps the last tick's value.
				bt_getyz.setEnabled(true);
			}
		};
		cdt.start();
		// The request is asynchronous, so the toast below appears right away, before any reply
		// arrives.
		yanzheng();
		
		Toast.makeText(ZhaoHuiPwd.this, "验证码已成功发送!!!", Toast.LENGTH_SHORT).show();
	}
	public void yanzheng() {
		String mobile = rg_mobile.getText().toString();
		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(ZhaoHuiPwd.this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.put("mobile", mobile);
			WebUtils.AsyncHttpClientUtils(ZhaoHuiPwd.this,
					"https://api.server.example/index.php?s=/Api/Public/sendusersms", params,
					new WebUtilsInterface() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							String s = new String(response);
							InternateData net = JSONObject.parseObject(s,
									InternateData.class);
							if ("1".equals(net.getCode())) {
								// Keeps the server's data field as the value the encoded code is
								// later compared with.
								userData = net.getData();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {

						}
					});
		}
	}
}

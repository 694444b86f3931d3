/*
 * Collects registration details, verifies an SMS code and posts the new account to the server.
 * Tapping the code button starts a 60-second countdown and posts the mobile number; a response
 * with code "1" stores its data field in userData. Tapping submit checks the two passwords and the
 * nickname, encodes the entered code with Java2PHPMD5.getBase64Code, and registers only when the
 * result equals userData. The mobile number used for registration is the one read by the last code
 * request, not re-read on submit.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.CustomerBean;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.utils.Java2PHPMD5;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.WebUtils;
import com.cylaria.ybdd.utils.WebUtilsInterface;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 注册
 * <p>
 * 将信息提交给服务器
 * 
 */

public class RegisterActivity extends Activity {

	// 存手机号
	private EditText rg_mobile;
	// 存密码
	private EditText rg_password;
	/**
	 * Confirmation field, which must match rg_password before registration proceeds.
	 */
	private EditText rg_password1;
	// 存昵称
	private EditText rg_nickname;
	// 存邀请码
	private EditText iv_yaoqingma;
	// 存性别.
	private RadioGroup rgb;
	// 存生日
	private DatePicker dp;
	private Button rg_ok;
	private EditText up_yanzheng;
	private Button bt_getyz;
	public String mobile;
	public String password;
	public String repassword;
	public String nickname;
	public int sex;
	public String birthday;
	public String yanzhengma;
	public String yaoqingma;
	/**
	 * Encoded form of the code the user typed, compared with userData.
	 */
	public String yz;
	public static String url_reg = "https://app.server.example/index.php?s=/Api/Public/register";
	/**
	 * Data returned by the SMS request. It stays null until a request succeeds, which blocks
	 * registration.
	 */
	private String userData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initview();
		// DatePicker months are zero-based, so the default date is 1 January 2000.
		dp.updateDate(2000, 0, 1);

		rg_ok = (Button) findViewById(R.id.rg_ok);
		OnClicLisers listener = new OnClicLisers();
		rg_ok.setOnClickListener(listener);
	}

	private void initview() {
		rg_ok = (Button) findViewById(R.id.rg_ok);
		rg_mobile = (EditText) findViewById(R.id.rg_mobile);
		rg_password = (EditText) findViewById(R.id.rg_password);
		rg_nickname = (EditText) findViewById(R.id.rg_nickname);
		rgb = (RadioGroup) findViewById(R.id.rgb);
		dp = (DatePicker) findViewById(R.id.dpPicker);
		rg_password1 = (EditText) findViewById(R.id.rg_password1);
		up_yanzheng = (EditText) findViewById(R.id.up_yanzheng);
		iv_yaoqingma = (EditText) findViewById(R.id.iv_yaoqingma);
		bt_getyz = (Button) findViewById(R.id.bt_getyz);

		bt_getyz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The button stays disabled for 60 seconds while onTick relabels it each second,
				// for example 59S, then 58S.
				bt_getyz.setEnabled(false);
				bt_getyz.setBackgroundResource(R.drawable.btn_jiedan_bg_gray);
				CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// 每一秒执行一次
						bt_getyz.setText((millisUntilFinished / 1000) + "S");
					}

					// 完成时候调用
					@Override
					public void onFinish() {
						// Only re-enables the button; the last countdown text and the gray
						// background remain.
						bt_getyz.setEnabled(true);
					}
				};
				timer.start();
				// The countdown and the "sent" toast run even when yanzheng rejects an empty
				// number.
				yanzheng();
				Toast.makeText(RegisterActivity.this, "验证码已成功发送!!!",
						Toast.LENGTH_SHORT).show();
			}

		});

	}

	/**
	 * 获得验证码
	 */
	public void yanzheng() {

		mobile = rg_mobile.getText().toString();

		// An empty number sends no request and leaves userData unchanged.
		if (TextUtils.isEmpty(mobile)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			params.put("mobile", mobile);

			WebUtils.AsyncHttpClientUtils(
					RegisterActivity.this,
					"https://app.server.example/index.php?s=/Api/Public/sendusersms",
					params, new WebUtilsInterface() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] response) {
							String json = new String(response);
							InternateData internateData = JSONObject
									.parseObject(json, InternateData.class);

							// Only code "1" updates userData. Other codes and network failures
							// keep the previous value.
							if ("1".equals(internateData.getCode())) {
								userData = internateData.getData();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] errorResponse, Throwable e) {

						}
					});
		}

	}

	/**
	 * Validates the form in order (password, confirmation, match, nickname) and stops with a toast
	 * at the first failure.
	 */
	class OnClicLisers implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// 将用户输入的密码赋值
			password = rg_password.getText().toString();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(RegisterActivity.this, "密码不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				repassword = rg_password1.getText().toString();
				if (TextUtils.isEmpty(repassword)) {
					Toast.makeText(RegisterActivity.this, "密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					if (!password.equals(repassword)) {
						Toast.makeText(RegisterActivity.this, "两次输入的密码不相同",
								Toast.LENGTH_SHORT).show();
					} else {
						// 将用户编辑的用户名赋值
						nickname = rg_nickname.getText().toString();
						if (TextUtils.isEmpty(nickname)) {
							Toast.makeText(RegisterActivity.this, "昵称不能为空",
									Toast.LENGTH_SHORT).show();
						} else {
							String input = up_yanzheng.getText().toString().trim();
							// The typed code is trimmed and encoded, and it is compared with
							// userData in this encoded form.
							yz = Java2PHPMD5.getBase64Code(input);
							// 获取RadioButton当前被选中的值
							sex = rgb.getCheckedRadioButtonId();
							// Male maps to 0. Any other selection, including no selection at all,
							// maps to 1.
							if (sex == R.id.male) {
								sex = 0;
							} else {
								sex = 1;
							}
							// 获得用户填写的邀请码
							String invite = iv_yaoqingma.getText().toString().trim();
							// A blank invitation code becomes null.
							yaoqingma = TextUtils.isEmpty(invite) ? null : invite;
							// 获得时间选择器用户选择的日期
							int y = dp.getYear();
							int m = dp.getMonth() + 1;
							int d = dp.getDayOfMonth();
							// Parts are not zero-padded, so 5 March 2001 gives 2001-3-5.
							birthday = y + "-" + m + "-" + d;

							CustomerBean cb = new CustomerBean(mobile,
									password, nickname, sex, birthday);

							// userData is null until a code request succeeds, in which case equals
							// is false and registration is refused.
							if (yz.equals(userData)) {
								registerByAsyncHttpClientPost(mobile,
										password, nickname, sex, birthday);
							} else {
								Toast.makeText(RegisterActivity.this,
										"你输入的验证码不正确", Toast.LENGTH_SHORT)
										.show();
							}
						}
					}

				}

			}
		}
	}

	/**
	 * 用AsyncHttpClient以POST方式提交用户注册信息
	 */
	public void registerByAsyncHttpClientPost(String mobile, String password,
			String nickname, int sex, String birthday) {
		// Builds the request from a CustomerBean, the field yaoqingma and the push client id from
		// PushManager. The post is asynchronous, and the handler callbacks report the result.
		AsyncHttpClient client = new AsyncHttpClient();
		CustomerBean cb = new CustomerBean(mobile, password, nickname, sex,
				birthday);

		RequestParams params = new RequestParams();
		params.put("mobile", cb.getMobile());
		params.put("password", cb.getPassword());
		params.put("nickname", cb.getNickname());
		params.put("sex", cb.getSex());
		params.put("invitationcode", yaoqingma);
		params.put("birthday", cb.getBirthday());
		params.put("client_id", PushManager.getInstance().getClientid(this));

		client.post(url_reg, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] result) {

				// Only HTTP 200 bodies are parsed. A server code of "1" finishes the screen; any
				// other code shows the server message.
				if (statusCode == 200) {
					String info = new String(result);
					InternateData internateData = JSONObject.parseObject(info,
							InternateData.class);

					if (internateData.getCode().equals("1")) {
						ShowToast.show(RegisterActivity.this, "注册成功");
						finish();
					} else {
						ShowToast.show(RegisterActivity.this,
								internateData.getMsg());
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				e.printStackTrace();
			}

		});

	}
}

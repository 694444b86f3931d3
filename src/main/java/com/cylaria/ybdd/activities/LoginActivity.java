/*
 * Logs a user in with two chained requests and keeps the result in memory. login2 rejects an empty
 * phone number or password, then shows a progress dialog that cannot be cancelled. It posts the
 * nickname, password and push client id to the login endpoint. On code "1" it saves the
 * credentials, takes the access token and any "car" object from the data, and sends the token to
 * the getinfo endpoint. That reply becomes MyContant.customerBean, with the token and car
 * attached, and the screen closes. onClick only handles navigation: back, password recovery, the
 * legal notice and registration.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.CustomerBean;
import com.cylaria.ybdd.domain.DriverBean;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.SharedPreferencesUtil;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.StartActivityUtils;
import com.cylaria.ybdd.utils.WebUtils;
import com.cylaria.ybdd.utils.WebUtilsInterface;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class LoginActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private EditText lg_username;
	private EditText lg_password;
	private TextView tv_register;
	private TextView tv_falv;
	private Context context;
	private TextView tv_zhmm;
	private SharedPreferencesUtil util;
	public static String url_login = "https://app.example/index.php?s=/Api/Public/login";
	public String mobile;
	public String password;
	private ProgressDialog progressDialog;
	/**
	 * Static and shared across instances; it is written in the first callback and read in the
	 * nested second one.
	 */
	private static DriverBean driverBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The push SDK is set up here so that login2 can later read its client id for the login
		// request.
		PushManager.getInstance().initialize(this.getApplicationContext());
		initView();
		initEvent();

	}

	private void initEvent() {
		iv_back.setOnClickListener(this);
		tv_register.setOnClickListener(this);
	    tv_falv.setOnClickListener(this);
	    tv_zhmm.setOnClickListener(this);
	}

	private void initView() {
		setContentView(R.layout.activity_login);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lg_username = (EditText) findViewById(R.id.lg_username);
		lg_password = (EditText) findViewById(R.id.lg_password);
		tv_register=(TextView) findViewById(R.id.tv_register);
		tv_falv=(TextView) findViewById(R.id.tv_falv);
		tv_zhmm=(TextView) findViewById(R.id.tv_zhmm);
		
		// Used only to save the username and password after a successful login.
		util = new SharedPreferencesUtil(this);
		
	}

	public void login2(View view){
		mobile = lg_username.getText().toString();
		if(TextUtils.isEmpty(mobile)){
			ShowToast.show(this, "手机号码不能为空");
			return ;
		}
		password = lg_password.getText().toString();
		if(TextUtils.isEmpty(password)){
			ShowToast.show(this, "密码不能为空");
			return ;
		}
		// Indeterminate and not cancelable; only a callback below closes it.
		progressDialog = ProgressDialog.show(this, "登陆中", "请稍后...", true, false);
		RequestParams params = new RequestParams();
		params.put("nickname", mobile);
		params.put("password", password);
		//客户端绑定id
		params.put("client_id",PushManager.getInstance().getClientid(this));
		// Both callbacks dismiss the dialog on failure, so the screen never stays blocked after a
		// network error.
		WebUtils.AsyncHttpClientUtils(this,url_login, params, new WebUtilsInterface() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String json = new String(response);
				InternateData internateResult = JSONObject.parseObject(json, InternateData.class);
				// Putting the constant first means a null code goes to the else branch instead of
				// throwing.
				if ("1".equals(internateResult.getCode())) {
					// 保存手机号码和密码到SP中
					util.saveString("username", mobile);
					util.saveString("password", password);
					// 解析data，得到的是一个字符串
					String data = internateResult.getData();
					// The same data string is parsed twice: once as a generic object to read
					// "car", and once as a CustomerBean to get the token.
					JSONObject jsonObject = JSONObject.parseObject(data);
					String cars = jsonObject.getString("car");
					CustomerBean customerBean = JSONObject.parseObject(data, CustomerBean.class);
					// final so the nested getinfo callback can capture it.
					final String token = customerBean.getAccess_token();
					// An absent or empty "car" leaves driverBean unchanged, so no DriverBean is
					// parsed.
					if(cars!=null && !cars.equals("")){
						driverBean = JSONObject.parseObject(cars, DriverBean.class);
					}
					
					RequestParams params = new RequestParams();
					params.put("access_token", token);
					WebUtils.AsyncHttpClientUtils(LoginActivity.this, "https://app.example/index.php?s=/Api/User/getinfo", params,new WebUtilsInterface() {
						
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] response) {
							String json = new String(response);
							InternateData internateResult = JSONObject.parseObject(json, InternateData.class);
							if (internateResult.getCode().equals("1")) {
								String data = internateResult.getData();
								// The bean is rebuilt from the getinfo data, so the token and car
								// from the login reply must be copied onto it.
								CustomerBean customerBean = JSONObject.parseObject(data, CustomerBean.class);
								customerBean.setAccess_token(token);
								customerBean.setCar(driverBean);
								// 保存在内存中
								MyContant.customerBean = customerBean;
								progressDialog.dismiss();
								finish();
							}else if(internateResult.getCode().equals("0")){
								ShowToast.show(LoginActivity.this, internateResult.getMsg());
								progressDialog.dismiss();
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
							// Shows the raw error body as text when the server sent one; otherwise
							// it shows the generic message.
							ShowToast.show(LoginActivity.this, errorResponse != null ? new String(errorResponse) : "登录失败");
							progressDialog.dismiss();
						}
					});
				} else {
					ShowToast.show(LoginActivity.this, internateResult.getMsg());
					progressDialog.dismiss();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				ShowToast.show(LoginActivity.this, "登录失败");
				progressDialog.dismiss();
			}
		});
	
	
      
        
	}
	
	
	@Override
	public void onClick(View v) {
	   Intent intent;
		switch (v.getId())
		{
		   case R.id.iv_back:
			   finish();
		   break;
		   case R.id.tv_zhmm:
			   intent = new Intent(this,ZhaoHuiPwd.class);
			   startActivity(intent);
			break;
		   case R.id.tv_falv:
			intent=new Intent(this,WebViewActivity.class);
			intent.putExtra("title", "法律声明");
			// WebViewActivity receives both the title and the URL of the legal-notice article as
			// extras.
			intent.putExtra("url", "https://app.example/index.php?s=/Home/Article/info/id/2");
			startActivity(intent);
			break ;
		   case R.id.tv_register:
			StartActivityUtils.startActivity(this, RegisterActivity.class);
			
			break;
		}

	}

}

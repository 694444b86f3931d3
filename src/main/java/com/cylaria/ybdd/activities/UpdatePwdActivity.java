/*
 * Password change screen. update checks that both fields are filled and identical, then posts the
 * access token and both passwords to the profile endpoint through WebUtils. A response code of "1"
 * opens LoginActivity and finishes this screen; any other code shows the server's message. onClick
 * sends the back button to finish and the save button to update.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.SharedPreferencesUtil;
import com.cylaria.ybdd.utils.WebUtils;
import com.cylaria.ybdd.utils.WebUtilsInterface;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class UpdatePwdActivity extends Activity implements OnClickListener{
	public static String url_uppwd = "https://app.example/index.php?s=/Api/User/profile";
	public static String url_mobile = "https://app.example/index.php?s=/Api/Public/sendusersms";
	private ImageView iv_back;
	private EditText password1 ;
	private EditText password2 ;
	private Button save ;
	private SharedPreferencesUtil util;
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
	}
	
	
	private void initEvent() {
		iv_back.setOnClickListener(this);
		save.setOnClickListener(this);
	}


	private void initView() {
		setContentView(R.layout.activity_updatepwd);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		password1 = (EditText) findViewById(R.id.password);
		password2 =  (EditText) findViewById(R.id.repassword);
		save = (Button) findViewById(R.id.savepwd);
		util= new SharedPreferencesUtil(this);
	}


	/**
	 * Any message dismisses progressDialog, so a dialog must be assigned before a message is sent.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			progressDialog.dismiss();
		}
	};
	/**
	 * 密码更新
	 */
	public void update(){
		String password = password1.getText().toString();
		String repassword = password2.getText().toString();
		// Emptiness is checked before equality, so two blank fields show the "cannot be empty"
		// toast and not the mismatch toast.
		if( TextUtils.isEmpty(password) || TextUtils.isEmpty(repassword)){
			Toast.makeText(UpdatePwdActivity.this,"密码不能为空",Toast.LENGTH_SHORT).show();
		}else if(!password.equals(repassword)){
			Toast.makeText(UpdatePwdActivity.this,"密码必须相同",Toast.LENGTH_SHORT).show();
		}else{
			RequestParams params = new RequestParams();
			// The access token comes from the logged-in customer in MyContant, and both passwords
			// are sent as the server requires.
			params.put("access_token",MyContant.customerBean.getAccess_token());
			params.put("repassword", repassword);
			params.put("password",  password);
			WebUtils.AsyncHttpClientUtils(UpdatePwdActivity.this, "https://app.example/index.php?s=/Api/User/profile", params, new WebUtilsInterface() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] response) {
					String json = new String(response);
					InternateData data = JSONObject.parseObject(json, InternateData.class);
					// The code is compared as a string, with the literal on the left, so a missing
					// code falls to the else branch and shows the server message.
					if("1".equals(data.getCode())){
						Toast.makeText(UpdatePwdActivity.this,"修改成功"+json,Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(UpdatePwdActivity.this,LoginActivity.class);
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(UpdatePwdActivity.this,data.getMsg(),Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] errorResponse, Throwable e) {
					// A transport or HTTP failure only shows a toast; the fields keep their text
					// so the user can retry.
					Toast.makeText(UpdatePwdActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		
	}



	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.savepwd:
			update();
			break;
		default:
			break;
		}
	}
	

}

/*
 * Settings screen whose rows open other screens or server articles, plus a logout action. initView
 * inflates the layout and finds the rows, and initEvent routes each click to onClick, which
 * switches on the view id. Logout asks for confirmation and posts to the logout URL. On success it
 * clears the shared MyContant.customerBean and the saved username and password, then closes.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cylaria.ybdd.R;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.SharedPreferencesUtil;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.StartActivityUtils;
import com.cylaria.ybdd.utils.WebUtils;
import com.cylaria.ybdd.utils.WebUtilsInterface;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class ShezhiActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private RelativeLayout rl_yhzn;
	private RelativeLayout rl_gydd;
	private RelativeLayout rl_fltk;
	private RelativeLayout user_exit;
	private RelativeLayout rl_safe;
	private RelativeLayout rl_kfzx;
	private RelativeLayout rl_bbsm;
	public static String url_exit = "https://app.server.example/index.php?s=/Api/User/logout";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();

		initEvent();
	}

	private void initEvent() {
		iv_back.setOnClickListener(this);
		rl_fltk.setOnClickListener(this);
		rl_gydd.setOnClickListener(this);
		rl_yhzn.setOnClickListener(this);
		user_exit.setOnClickListener(this);
		rl_safe.setOnClickListener(this);
		rl_kfzx.setOnClickListener(this);
		rl_bbsm.setOnClickListener(this);
	}

	private void initView() {
		setContentView(R.layout.activity_shezhi);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		rl_yhzn = (RelativeLayout) findViewById(R.id.rl_yhzn);
		// The field rl_gydd is bound to R.id.rl_guanyu, which is the id the click switch checks.
		rl_gydd = (RelativeLayout) findViewById(R.id.rl_guanyu);
		rl_fltk = (RelativeLayout) findViewById(R.id.rl_fltk);
		user_exit = (RelativeLayout) findViewById(R.id.user_exit);
		rl_safe = (RelativeLayout) findViewById(R.id.rl_safe);
		rl_kfzx = (RelativeLayout) findViewById(R.id.rl_kfzx);
		rl_bbsm = (RelativeLayout) findViewById(R.id.rl_bbsm);

	}

	// 退出确认对话框
	public void exit() {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("确定退出？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The logout request carries no parameters.
						RequestParams params = new RequestParams();
						WebUtils.AsyncHttpClientUtils(ShezhiActivity.this,
								url_exit, params,
								new WebUtilsInterface() {

									@Override
									public void onSuccess(int statusCode,
											Header[] headers, byte[] response) {
										String info = new String(response);
										// Resets the shared customer record, and the next two
										// calls empty both stored credentials.
										MyContant.customerBean = null;
										
										// 清除保存的登录信息
										new SharedPreferencesUtil(
												ShezhiActivity.this).saveString(
												"username",
												"");
										new SharedPreferencesUtil(
												ShezhiActivity.this).saveString(
												"password",
												"");
										
										finish();

									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											byte[] errorResponse, Throwable e) {
										// On failure the screen stays open, and the error body, if
										// there is one, is shown as a toast.
										if (errorResponse != null) {
											ShowToast.show(ShezhiActivity.this, new String(errorResponse));
										}
									}

								});
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling closes the whole settings screen, not just the dialog.
						finish();
					}
				}).create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Rows without their own screen are opened as server articles through jump, each with its
		// own article id.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_safe:// 账号管理
			StartActivityUtils.startActivity(ShezhiActivity.this,
					Shezhi_zhanghaoActivity.class);
			break;
		case R.id.rl_guanyu:// 关于婉美出行
			StartActivityUtils.startActivity(ShezhiActivity.this,
					GuanyuActivity.class);
			break;
		case R.id.rl_fltk:// 法律条款
			jump("法律声明", "2");
			break;
		case R.id.user_exit://退出账号
			exit();
			break;
			
		case R.id.rl_yhzn:// 用户指南
			StartActivityUtils.startActivity(ShezhiActivity.this,
					UserZnActivity.class);
			break;
		case R.id.rl_kfzx:// 客服中心
			jump("客服中心", "12");
			break;
		case R.id.rl_bbsm:// 版本说明
			jump("版本说明", "13");
			break;

		default:
			break;
		}
	}

	// 在WebView中打开指定id的文章
	public void jump(String title, String id) {
		// The id is appended to the article path; for example id 12 loads article 12 in
		// WebViewActivity under the given title.
		Intent it = new Intent(this,
				WebViewActivity.class);
		it.putExtra("title", title);
		it.putExtra("url", "https://app.server.example/index.php?s=/Home/Article/info/id/"+id);
		startActivity(it);
	}
}

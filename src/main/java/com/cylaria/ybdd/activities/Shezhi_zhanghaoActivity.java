/*
 * Account screen that shows the mobile number of MyContant.customerBean and offers a back entry
 * and a change-password entry. The change-password entry opens MobileActivity through
 * StartActivityUtils.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylaria.ybdd.R;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.StartActivityUtils;

/**
 * 账号管理：显示手机号，修改密码经短信验证（MobileActivity）
 */
public class Shezhi_zhanghaoActivity extends Activity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView zh_ipone;
	private RelativeLayout uppwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shezhi_zh);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		zh_ipone = (TextView) findViewById(R.id.zh_ipone);
		uppwd = (RelativeLayout) findViewById(R.id.uppwd);

		// MyContant.customerBean must already be set when this screen opens; otherwise this line
		// throws.
		zh_ipone.setText(MyContant.customerBean.getMobile());
		iv_back.setOnClickListener(this);
		uppwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves both views and dispatches on the clicked view's id; any other id
		// does nothing.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.uppwd:// 修改密码
			StartActivityUtils.startActivity(this, MobileActivity.class);
			break;
		default:
			break;
		}
	}
}

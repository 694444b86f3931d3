/*
 * Shows a plain text screen naming the route node from the launching intent. It stays listed in
 * the static activityList of KuaicheActivity, XianluDriverLookOrderActivity and DriverMainFragment
 * from onCreate until onDestroy.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.cylaria.ybdd.fragment.DriverMainFragment;

/**
 * 导航界面：显示路线规划传来的节点（调用方传的是起点）
 */
public class BNDemoGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 登记到各调用方的列表，它们据此不再打开第二个导航界面
		KuaicheActivity.activityList.add(this);
		XianluDriverLookOrderActivity.activityList.add(this);
		DriverMainFragment.activityList.add(this);
		TextView tv = new TextView(this);
		BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getExtras()
				.getSerializable(KuaicheActivity.ROUTE_PLAN_NODE);
		// With no node under KuaicheActivity.ROUTE_PLAN_NODE, the TextView is shown empty.
		if (node != null) {
			tv.setText("正在导航，起点：" + node.getName() + "（" + node.getLatitude() + ","
					+ node.getLongitude() + "）");
		}
		setContentView(tv);
	}

	@Override
	protected void onDestroy() {
		// Removal mirrors the three adds in onCreate, so no list keeps a destroyed screen.
		KuaicheActivity.activityList.remove(this);
		XianluDriverLookOrderActivity.activityList.remove(this);
		DriverMainFragment.activityList.remove(this);
		super.onDestroy();
	}
}

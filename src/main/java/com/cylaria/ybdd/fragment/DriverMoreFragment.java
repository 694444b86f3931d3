/*
 * Builds a driver menu of four rows whose clicks depend on the car type of the customer in
 * MyContant. Type 6 may open XianLuShengqingActivity, or a WebViewActivity page for route
 * management; type 4 may open FabuChangtuche; any other type gets a toast instead. The fourth row
 * asks for confirmation and then ends the whole process. initView must run before initEvent,
 * because the listeners are set on the rows it finds.
 */
package com.cylaria.ybdd.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cylaria.ybdd.R;
import com.cylaria.ybdd.activities.FabuChangtuche;
import com.cylaria.ybdd.activities.WebViewActivity;
import com.cylaria.ybdd.activities.XianLuShengqingActivity;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.StartActivityUtils;

public class DriverMoreFragment extends Fragment implements View.OnClickListener {
	private View fg_more;
	/**
	 * ll_fabuShunfengche opens route management and ll_qingjia opens the exit dialog; see onClick.
	 */
	private LinearLayout ll_fabuShunfengche,ll_fabuchangtuche,ll_xuanzexianlu,ll_qingjia;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initView();
		initData();
		initEvent();
		return fg_more;
	}
	
	private void initEvent() {
		ll_fabuShunfengche.setOnClickListener(this);
		ll_xuanzexianlu.setOnClickListener(this);
		ll_fabuchangtuche.setOnClickListener(this);
		ll_qingjia.setOnClickListener(this);
	}

	private void initView() {
		fg_more=View.inflate(getActivity(), R.layout.fragment_driver_more, null);
		
		ll_fabuShunfengche=(LinearLayout)fg_more.findViewById(R.id.ll_fabuShunfengche);
		ll_fabuchangtuche=(LinearLayout)fg_more.findViewById(R.id.ll_fabuchangtuche);
		ll_xuanzexianlu=(LinearLayout)fg_more.findViewById(R.id.ll_xuanzexianlu);
		ll_qingjia=(LinearLayout)fg_more.findViewById(R.id.ll_qingjia);
	}

	private void initData() {
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//线路申请
		case R.id.ll_xuanzexianlu:
			// These branches read the customer's car type directly, so a logged-in customer with a
			// car must be present by the time a row is tapped.
			if (MyContant.customerBean.getCar().getT_id() == 6) {
				StartActivityUtils.startActivity(getActivity(),
						XianLuShengqingActivity.class);
			} else {
				Toast.makeText(getActivity(), "你不是线路司机，不能申请线路", Toast.LENGTH_SHORT).show();
			}
			break;
			//线路管理
		case R.id.ll_fabuShunfengche:
			if (MyContant.customerBean.getCar().getT_id() == 6) {
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				intent.putExtra("title", "线路管理");
				// The access token is appended as the last path segment of the page address, so
				// the page opens for this customer.
				intent.putExtra(
						"url",
						"https://app.example/index.php?s=/Api/Routeview/scheduling/access_token/"
								+ MyContant.customerBean
										.getAccess_token());
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), "你不是线路司机，不能进行线路管理", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_fabuchangtuche:
			if (MyContant.customerBean.getCar().getT_id() == 4) {
				StartActivityUtils.startActivity(getActivity(),
						FabuChangtuche.class);
			} else {
				Toast.makeText(getActivity(), "你不是长途车司机，不能发布长途车", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ll_qingjia:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("提示");
			builder.setMessage("是否确认退出");
			// A null listener on the negative button just dismisses the dialog.
			builder.setNegativeButton("取消", null);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Ends the app's process at once instead of finishing its activities.
					System.exit(0);
				}
			});
			builder.show();
			break;
			default:
				break;
		
		}
		
	}

}

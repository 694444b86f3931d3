/*
 * Shows the signed-in user's published long-distance routes. onCreate sets the layout, binds the
 * back button and posts the access token to select_chang_list. A response with code "1" is parsed
 * into orderBeans, wrapped in a FabuCTAdapter and set on the list with its click listener; any
 * other code shows a toast that no route has been published. Tapping a row opens
 * ChangtuOrderdetailActivity with that order under "order".
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.adapter.FabuCTAdapter;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyFabuChangtu extends Activity {

	private ListView lv_show;
	private FabuCTAdapter adapter;

	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changtu_myfabu);
        initView();
		initEvent();
		// 从服务器上获取自己的发布的长途路线
		getMyOrder();
	}

	private void initView() {

		this.lv_show = (ListView) findViewById(R.id.lv_show);

		this.iv_back = (ImageView) findViewById(R.id.iv_back);

	}

	/**
	 * The position indexes orderBeans, the same list given to the adapter, so the row and the
	 * order match.
	 */
	public void expressItemClick(int position) {
		Intent intent = new Intent(this,ChangtuOrderdetailActivity.class);
		intent.putExtra("order", orderBeans.get(position));
		startActivity(intent);
	}

	private void initEvent() {
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
	}

	/**
	 * Empty until a successful response replaces it with the parsed list.
	 */
	private List<OrderBean> orderBeans = new ArrayList<OrderBean>();

	private void getMyOrder() {
		AsyncHttpClient client = new AsyncHttpClient();
		String token = MyContant.customerBean.getAccess_token();// 获取token
		RequestParams params = new RequestParams();
		params.put("access_token", token);
		String url = "https://server.example/index.php?s=/Api/Order/select_chang_list";
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				String json = new String(response);
				InternateData internateData = JSONObject.parseObject(json,
						InternateData.class);
				// Any code other than "1" is treated as having no published routes.
				if (internateData.getCode().equals("1")) {

					String data = internateData.getData();
					orderBeans = JSONObject.parseArray(data, OrderBean.class);
					adapter = new FabuCTAdapter(MyFabuChangtu.this, orderBeans);
					lv_show.setAdapter(adapter);
					// The click listener is attached only after data arrives, so taps do nothing
					// before a successful load.
					lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Only clicks from the lv_show list open the detail screen.
							switch (parent.getId()) {
							case R.id.lv_show:
								expressItemClick(position);

								break;

							default:
								break;
							}

						}
					});

				} else {
					ShowToast.show(MyFabuChangtu.this, "你还没有发布长途线路");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] errorResponse, Throwable e) {
				// 网络错误时可能没有响应内容
				if (errorResponse != null) {
					// Shows the raw error body as the toast text.
					ShowToast.show(MyFabuChangtu.this,new String(errorResponse));
				}
              
			}
		});

	}
}

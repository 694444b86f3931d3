/*
 * Lists the customer bookings attached to one long-distance trip. It reads the OrderBean from the
 * "order" extra and posts its id. On code "1" it parses the data as an array, styles the
 * pull-to-refresh list and attaches a ChangtuDetailAdapter; any other code shows a toast. The
 * handler is used to schedule delayed refresh and load-more completions.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.adapter.ChangtuDetailAdapter;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.domain.Order_AccessBean;
import com.cylaria.ybdd.utils.MyContant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ChangtuOrderdetailActivity extends Activity {

	private ZrcListView listView;
	private ImageView iv_back;
	private Handler handler;
	private ChangtuDetailAdapter adapter;
	private OrderBean orderBean;
	private int id;
	/**
	 * Replaced outright by the parsed list on success, so the adapter receives that list and not
	 * this initial one.
	 */
	private List<Order_AccessBean> accessBeans = new ArrayList<Order_AccessBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changtudetail);
		accessBeans=new ArrayList<Order_AccessBean>();
		handler=new Handler();
		initView();
		// initData must set id before getOrder sends it.
		initData();
		getOrder();
		initEvent();
	}
	
	private void initView() {
		listView = (ZrcListView) findViewById(R.id.zListView);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}
	
	private void initData() {
		orderBean = (OrderBean) getIntent().getSerializableExtra("order");
		id = orderBean.getId();
	}

	public void getOrder() {
		
		//网络请求
		AsyncHttpClient client = new AsyncHttpClient();
    	String token=MyContant.customerBean.getAccess_token();//用户令牌
    	
    	RequestParams params=new RequestParams();
    	params.put("access_token", token);
    	params.put("id", id);
	
    	client.post("https://api.example/index.php?s=/Api/Order/order_access_by_main", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String data=new String(responseBody);
				InternateData in=JSONObject.parseObject(data, InternateData.class);
				if (in.getCode().equals("1")) {
					String d=in.getData();
					//解析用户下单列表
					accessBeans=JSONArray.parseArray(d, Order_AccessBean.class);
					setListViewStyle();
					adapter=new ChangtuDetailAdapter(ChangtuOrderdetailActivity.this, accessBeans);
					listView.setAdapter(adapter);
				}else {
					Toast.makeText(ChangtuOrderdetailActivity.this, "没有用户下单", Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
	            Log.e("TestActivity3", "获取数据异常 ", error);
			}
		});
    	
	} 
	
	//界面的点击监听事件
    private void initEvent() {
    	iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChangtuOrderdetailActivity.this.finish();
			}
		});
	}

	// 下拉刷新调用方法
	private void refresh() {

		// After two seconds this notifies the adapter without fetching anything again and reports
		// success; adapter stays null until getOrder succeeds, so this must not run before that.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				listView.setRefreshSuccess("刷新成功"); // 通知加载成功
			}
		}, 2 * 1000);
	}

	// 上拉加载
	private void loadMore() {
		// Same pattern with a one-second delay, which then ends the load-more state.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				listView.setLoadMoreSuccess();
				listView.stopLoadMore();
			}
		}, 1 * 1000);
	}
	
	// 设置listview样式
	private void setListViewStyle() {

		// Colors are ARGB ints with a fully opaque alpha byte.
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);

		// 设置加载更多的样式（可选）
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);

		// 设置列表项出现动画（可选）
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);
	}

}

/*
 * Lists the orders that come back for the signed-in customer in a pull-to-refresh list, and opens
 * a detail screen when an order is tapped. initData posts the customer's access token to the order
 * endpoint. On code "1" it parses the returned data string into the orders list and hands that
 * list to a new adapter on a freshly styled list. Code "2" shows the server message instead.
 * Pull-down and load-more only re-notify the existing adapter after a delay, so the list content
 * changes only when initData runs again, from onCreate and from every onResume.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.adapter.MyShunfengJourneyAdapter;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.Order_AccessBean;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.StartActivityUtils;
import com.cylaria.ybdd.utils.WebUtils;
import com.cylaria.ybdd.utils.WebUtilsInterface;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 我的顺风行程
 */
public class MyShunfenjourneyActivity extends Activity implements View.OnClickListener {


	private ZrcListView listView;
	private ImageView iv_back;
	private Handler handler;
	private MyShunfengJourneyAdapter adapter;
	/**
	 * Replaced on each successful load. Item clicks index into it by position, so it must be the
	 * same list the current adapter was built with.
	 */
	private List<Order_AccessBean> orders;
	private int pageId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler=new Handler();
		initView();
		initData();
		initEvent();
	}

	private void initData() {
		// customerBean stays null until login. In that case no request is sent, and the login
		// screen is opened over this one.
		if (MyContant.customerBean == null) {
			ShowToast.show(this, "请先登录，再操作");
			StartActivityUtils.startActivity(this, LoginActivity.class);
		} else {
			RequestParams params = new RequestParams();
			params.put("access_token", MyContant.customerBean.getAccess_token());
			WebUtils.AsyncHttpClientUtils(this,"https://app.example/index.php?s=/Api/Order/order_access_select_client", params, new WebUtilsInterface() {
				@SuppressWarnings("deprecation")
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					// Decoded with the platform default charset.
					String json = new String(response);
					InternateData data = JSONObject.parseObject(json, InternateData.class);
					// Code "1" carries a JSON array of orders in data. Any code other than "1" or
					// "2" is ignored without feedback.
					if (data.getCode().equals("1")) {
						String d = data.getData();
						orders = JSONArray.parseArray(d, Order_AccessBean.class);
						// Header, footer and item animations are set again on every successful
						// load, not once.
						setListViewStyle();
						// A new adapter is made per load instead of updating the old one, so the
						// list shows exactly the orders just parsed.
						adapter = new MyShunfengJourneyAdapter(MyShunfenjourneyActivity.this, orders);
						listView.setAdapter(adapter);
						listView.refresh();
						listView.startLoadMore();
					}else if (data.getCode().equals("2")) {
						ShowToast.show(MyShunfenjourneyActivity.this, data.getMsg());
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
					// The raw error body itself is the toast text.
					ShowToast.show(MyShunfenjourneyActivity.this, new String(errorResponse));
				}
			});
		}
	}

	/**
	 * Purely visual: it sets the colours of the pull header and load footer, and the animations
	 * for items entering at the top and bottom.
	 */
	private void setListViewStyle() {
		//设置头部动画
		SimpleHeader header = new SimpleHeader(this);
		header.setTextColor(0xff0066aa);
		header.setCircleColor(0xff33bbee);
		listView.setHeadable(header);
		//设置尾部动画
		SimpleFooter footer = new SimpleFooter(this);
		footer.setCircleColor(0xff33bbee);
		listView.setFootable(footer);
		//显示Item动画
		listView.setItemAnimForTopIn(R.anim.topitem_in);
		listView.setItemAnimForBottomIn(R.anim.bottomitem_in);

	}

	private void initView() {
		setContentView(R.layout.activity_myjourney);
		listView = (ZrcListView) findViewById(R.id.zListView);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	private void initEvent() {
		iv_back.setOnClickListener(this);
		//头部下拉刷新回调
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				// Does not fetch anything; see refresh.
				refresh();
			}
		});
		//尾部加载更多
		listView.setOnLoadMoreStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
				loadMore();
			}
		});
		listView.setOnItemClickListener(new ZrcListView.OnItemClickListener() {

			@Override
			public void onItemClick(ZrcListView parent, View view, int position, long id) {
				// The tapped position is used directly as an index into orders, and the whole bean
				// is passed as a Serializable extra named "order".
				Intent intent = new Intent(MyShunfenjourneyActivity.this, MyShunfengcheInfo.class);
				intent.putExtra("order", (Serializable) orders.get(position));
				startActivity(intent);
			}
		});

	}

	/**
	 * No network call is made. After 2000 ms it re-notifies the current adapter and closes the
	 * pull-down header with a success text. A load must already have succeeded, because that is
	 * what creates the adapter.
	 */
	private void refresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//通知程序 数据更新
				adapter.notifyDataSetChanged();
				//刷新完成调用
				listView.setRefreshSuccess("刷新成功");
			}
		}, 2000);
	}

	/**
	 * Same as refresh, but with a 1000 ms delay, and it closes the load-more footer.
	 */
	private void loadMore(){
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				adapter.notifyDataSetChanged();
				listView.setLoadMoreSuccess();
			}
		}, 1000);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}

	}
	/**
	 * Reloads orders whenever the screen returns to the foreground, for example after the login or
	 * detail screen closes.
	 */
	@Override
	protected void onResume() {
		initData();
		super.onResume();
	}
}

/*
 * Shows two kinds of orders for the signed-in customer under a caller-chosen title. The request
 * URL and the title both arrive as intent extras "url" and "title". initData posts the access
 * token to that URL. On code "1", the data string is read as a JSON object: its "main" array
 * becomes OrderBean items and its "child" array becomes Order_AccessBean items. Both lists and the
 * title go to a new MyJourneyAdapter. Pull-down and load-more only re-notify the existing adapter
 * after a delay. Fresh data comes only from initData, which runs in onCreate and again in every
 * onResume.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.adapter.MyJourneyAdapter;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.domain.Order_AccessBean;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.WebUtils;
import com.cylaria.ybdd.utils.WebUtilsInterface;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

/**
 * 我的行程
 */
public class MyjourneyActivity extends Activity implements View.OnClickListener {

	private ZrcListView listView;
	private ImageView iv_back;
	private TextView tv_title;
	private Handler handler;
	private MyJourneyAdapter adapter;
	/**
	 * Both lists start empty and are replaced by the parsed arrays. If reading one key throws,
	 * that list keeps its previous contents.
	 */
	private List<OrderBean> orders = new ArrayList<OrderBean>();
	private List<Order_AccessBean> accessOrder = new ArrayList<Order_AccessBean>();
	private int pageId = -1;
	/**
	 * url and title are copied from the launching intent in onCreate, and are null if the extra is
	 * absent.
	 */
	private String url = "";
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		initView();
		initData();
		initEvent();
	}

	/**
	 * Reads MyContant.customerBean directly, so a logged-in customer is a precondition for opening
	 * this screen. The title is set again on every call.
	 */
	private void initData() {
		tv_title.setText(title);
		RequestParams params = new RequestParams();
		params.put("access_token", MyContant.customerBean.getAccess_token());
		WebUtils.AsyncHttpClientUtils(this, url, params, new WebUtilsInterface() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				String json = new String(response);
				InternateData data = JSONObject.parseObject(json,InternateData.class);
				if (data.getCode().equals("1")) {
					// Each step has its own try, so a failure reading "main" still lets "child" be
					// read, and the reverse.
					org.json.JSONObject jsonObject = null;
					try {
						// Here the payload is an object holding two arrays, not an array itself.
						jsonObject = new org.json.JSONObject(data.getData());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						orders = JSONArray.parseArray(jsonObject.getString("main"),OrderBean.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						accessOrder = JSONArray.parseArray(jsonObject.getString("child"),Order_AccessBean.class);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					setListViewStyle();
					// The title goes to the adapter along with both lists.
					adapter = new MyJourneyAdapter(MyjourneyActivity.this, orders, accessOrder, title);
					listView.setAdapter(adapter);
				} else if (data.getCode().equals("2")) {
					// Other codes besides "1" and "2" produce no feedback.
					ShowToast.show(MyjourneyActivity.this, data.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				// The raw error body is shown as the toast text.
				ShowToast.show(MyjourneyActivity.this, new String(errorResponse));
			}
		});
	}

	/**
	 * Visual setup only: header and footer colours, plus the animations for items entering at the
	 * top or bottom.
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
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	/**
	 * Only back, pull-down and load-more are wired; no item click handler is registered here.
	 */
	private void initEvent() {
		iv_back.setOnClickListener(this);
		//头部下拉刷新回调
		listView.setOnRefreshStartListener(new ZrcListView.OnStartListener() {
			@Override
			public void onStart() {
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

	}

	/**
	 * No request is made. After 2000 ms it re-notifies the adapter and ends the header animation
	 * with a success text. It needs the adapter that a successful initData creates.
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
	 * Same pattern with a 1000 ms delay, ending the footer's load-more state.
	 */
	private void loadMore() {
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

	@Override
	protected void onResume() {
		// Runs the request again each time the screen comes back to the foreground.
		initData();
		super.onResume();
	}
}

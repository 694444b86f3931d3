/*
 * Shows the user's coin balance and a list of coin log entries. It builds the views, then starts
 * two worker threads. Each thread posts the access token to the server and parses the reply's
 * InternateData wrapper with fastjson. The balance goes into cost and the entries go into log. The
 * thread then sends a COIN or LOG message, so the main thread either writes the balance text or
 * redraws the list. MeibiAdapter reads the shared log field directly, so the list a worker thread
 * assigns is what the rows show after the LOG message.
 */
package com.cylaria.ybdd.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.Customer_Cost;
import com.cylaria.ybdd.domain.Customer_Log;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包_美币等页面
 * 
 */
public class Wallet_meibiActivity extends Activity implements View.OnClickListener {
	
	private static final int COIN = 1;
	private static final int LOG = 2;
	private ListView lv_mb;
	private ImageView iv_back;
	private MeibiAdapter myAdapter;
	private List<Customer_Log> log;
	private TextView dr_model;
	private TextView tv_info;
	private Customer_Cost cost;
	/**
	 * Bound to the thread that constructs the activity, so views are touched here and not in the
	 * worker threads; COIN shows "0" when no cost was parsed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case COIN:
				if (cost != null) {
					dr_model.setText(cost.getCoin()+"");
				}else {
					dr_model.setText("0");
				}
				break;
			case LOG:
				if (log != null) {
					myAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: initData and initEvent use views that initView looks up, and initView
		// creates the empty log list that getCount reads before any data arrives.
		initView();
		initData();
		initEvent();

	}

	private void initEvent() {
		iv_back.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	private void initData() {
		// The requests start before the adapter exists, but their messages are handled on the main
		// thread only after onCreate returns, so myAdapter is set by then.
		getCoin();
		getCoinLog();
		myAdapter = new MeibiAdapter();
		lv_mb.setAdapter(myAdapter);
		Paint paint = new Paint();
		paint.setColor(R.color.orange);
		tv_info.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_info.getPaint().setAntiAlias(true);//抗锯齿

	}

	//获取账户余额
	private void getCoin() {
		new Thread() {
			public void run() {
				String url = "https://app.example/index.php?s=/Api/User/getcost";
				// The token is passed to HttpUtils_2.postRequest as a "name:value" string.
				String json = HttpUtils_2.postRequest(url, "access_token:"
						+ MyContant.customerBean.getAccess_token());
				InternateData internateData = JSONObject.parseObject(json,
						InternateData.class);
				// Only code "1" with non-null data updates cost and sends COIN; otherwise the
				// balance text keeps its layout value.
				if (internateData.getCode().equals("1")) {
					if (internateData.getData() != null) {
						cost = JSONObject.parseObject(internateData.getData(),
								Customer_Cost.class);
						handler.sendEmptyMessage(COIN);

					}
				}
			}
		}.start();
	}
	//获取美币记录
	private void getCoinLog() {
		new Thread() {
			public void run() {
				String url = "https://app.example/index.php?s=/Api/User/get_cost_log";
				String json = HttpUtils_2.postRequest(url, "access_token:"
						+ MyContant.customerBean.getAccess_token(), "type:1");
				InternateData internateData = JSONObject.parseObject(json,
						InternateData.class);
				if (internateData.getCode().equals("1")) {
					if (internateData.getData() != null) {
						// Replaces the list the adapter reads; the redraw is left to the LOG
						// message on the main thread.
						log = JSONArray.parseArray(internateData.getData(),
								Customer_Log.class);
						handler.sendEmptyMessage(LOG);
					}
				}
			}
		}.start();

	}

	private void initView() {
		setContentView(R.layout.activity_wallet_meibi);
		log = new ArrayList<Customer_Log>();
		lv_mb = (ListView) findViewById(R.id.lv_mb);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		dr_model = (TextView) findViewById(R.id.dr_model);
		tv_info = (TextView) findViewById(R.id.tv_info);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	public class MeibiAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return log.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(Wallet_meibiActivity.this,
						R.layout.item_meibi, null);
				holder.tv_method = (TextView) convertView
						.findViewById(R.id.tv_method);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.iv_synum = (TextView) convertView
						.findViewById(R.id.iv_synum);
				convertView.setTag(holder);
			}
			// Read back from the tag for new and recycled rows alike, so both paths fill the same
			// holder.
			holder = (ViewHolder) convertView.getTag();
			holder.tv_method.setText(log.get(position).getContent());
			// The time value is narrowed to int before CommenUtils.getTimeByChuo formats it.
			holder.tv_time.setText(CommenUtils.getTimeByChuo((int)log.get(position).getTime()));
			// A price with a "-" anywhere is shown as is; any other gets a plus sign, e.g. "-5"
			// stays "-5" and "5" becomes "+5".
			holder.iv_synum.setText(log.get(position).getPrice().indexOf("-")!=-1?log.get(position).getPrice():"+"+log.get(position).getPrice());
			return convertView;
		}
		class ViewHolder {
			TextView tv_method;
			TextView tv_time;
			TextView iv_synum;
		}
	}
}

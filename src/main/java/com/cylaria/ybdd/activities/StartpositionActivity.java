/*
 * Lets the user pick a start point or destination by running a Baidu POI keyword search inside the
 * current city, listing the matches and returning the chosen place to the caller as an activity
 * result. onCreate runs initView, then initData, then initEvent: initData reads the mode and city
 * extras and runs the first search. Every text edit or city change calls getRelativeAddress again,
 * whose listener refills the shared addresses list and posts SHOWLIST so the handler rebuilds the
 * list adapter. A tapped row sends back its LatLng and name under a result code chosen by the
 * static type field.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.HotAddress;
import com.cylaria.ybdd.utils.ShowToast;
import com.example.testbase.LetterSortActivity;

import java.util.ArrayList;
import java.util.List;

public class StartpositionActivity extends Activity {
	/**
	 * Request code for the LetterSortActivity city picker; onActivityResult does not check it and
	 * accepts any result that carries data.
	 */
	protected static final int SELECTCITY = 1;

	/**
	 * Message posted by the search listener after addresses has been refilled; the handler answers
	 * it by installing a fresh adapter.
	 */
	protected static final int SHOWLIST = 2;

	/**
	 * Result code sent back in start-point mode (type 1), with the name under "startAddr".
	 */
	protected static final int FINISH1 = 3;

	/**
	 * Result code sent back in destination mode (type 2), with the name under "endAddr".
	 */
	protected static final int FINISH2 = 4;

	private ListView lv_gps;

	private MyAdapter myAdapter;

	private TextView et_startPosition;

	private TextView tv_finish;

	private View view;

	/**
	 * Created during field initialisation on the UI thread, so it runs there. A new MyAdapter is
	 * set for each SHOWLIST, which makes the ListView re-read addresses after every search.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOWLIST:
				myAdapter = new MyAdapter();
				lv_gps.setAdapter(myAdapter);

				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	private PoiSearch poiSearch;

	/**
	 * Shared by the search listener (which writes it), the adapter and the item click (which read
	 * it); it is cleared on each non-null result, so list positions always index the latest
	 * search.
	 */
	private List<HotAddress> addresses;

	private String nowCity;

	private TextView tv_selectCity;

	/**
	 * 1 = choose start, 2 = choose destination. It is static, so it outlives the activity, and it
	 * keeps its last value when the "type" extra matches neither hint.
	 */
	private static int type = 0;

	private TextView tv_nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_position);

		initView();
		initData();
		initEvent();
	}

	private void initEvent() {
		tv_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		// Only afterTextChanged does work: it starts a search for the typed text, or for the city
		// name when the field is blank. For example, "  " trims to "" and searches nowCity.
		et_startPosition.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String more = nowCity;
				if (et_startPosition.getText().toString() != null
						&& !et_startPosition.getText().toString().trim()
								.equals("")) {
					more = et_startPosition.getText().toString();
				}
				getRelativeAddress(more);

				// This refresh runs before the asynchronous search has returned, so it redraws the
				// old rows; the new results arrive through SHOWLIST.
				if (myAdapter != null) {
					myAdapter.notifyDataSetChanged();
				}
			}
		});
		lv_gps.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(StartpositionActivity.this,
						MainActivity.class);
				// position indexes addresses directly, because the adapter builds its rows from
				// the same list in the same order.
				intent.putExtra("latLng", addresses.get(position).getLatLng());
				// With type 1 the name goes out as "startAddr" under FINISH1, and with type 2 as
				// "endAddr" under FINISH2; any other type finishes without calling setResult.
				if (type == 1) {

					intent.putExtra("startAddr", addresses.get(position)
							.getName());
					setResult(FINISH1, intent);
				} else if (type == 2) {

					intent.putExtra("endAddr", addresses.get(position)
							.getName());
					setResult(FINISH2, intent);
				}
				finish();
			}
		});
		tv_selectCity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StartpositionActivity.this,
						LetterSortActivity.class);
				startActivityForResult(intent, SELECTCITY);
			}
		});
	}

	private void initView() {
		lv_gps = (ListView) findViewById(R.id.lv_gps);
		et_startPosition = (TextView) findViewById(R.id.et_startPosition);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_nodata = (TextView) findViewById(R.id.tv_noneData);
		tv_selectCity = (TextView) findViewById(R.id.tv_selectCity);

	}

	/**
	 * Needs both the "type" and "nowcity" extras; calling equals or endsWith on a missing one
	 * throws a NullPointerException. The type string is also reused as the input hint.
	 */
	private void initData() {
		String type = getIntent().getStringExtra("type");
		if (type.equals("您从哪儿出发")) {
			this.type = 1;
		} else if (type.equals("您想去哪儿")) {
			this.type = 2;
		}
		et_startPosition.setHint(type);
		nowCity = getIntent().getStringExtra("nowcity");
		// Drops a trailing 市 so the name matches the city picker's form, e.g. "北京市" becomes "北京";
		// the trimmed name is what searchInCity receives.
		if (nowCity.endsWith("市")) {
			nowCity = nowCity.substring(0, nowCity.length() - 1);
		}
		tv_selectCity.setText(nowCity);
		addresses = new ArrayList<HotAddress>();
		// The field is still empty at this point, so the first search normally uses the city name
		// as its keyword.
		String more = nowCity;
		if (et_startPosition.getText().toString() != null
				&& !et_startPosition.getText().toString().trim().equals("")) {
			more = et_startPosition.getText().toString();
		}
		getRelativeAddress(more);
	}

	@SuppressWarnings("deprecation")
	private void getRelativeAddress(String keyword) {
		// Each call destroys the previous PoiSearch before creating a new one, so only the latest
		// search keeps its listener and onDestroy has exactly one instance to release.
		if (poiSearch != null) {
			poiSearch.destroy();
		}
		poiSearch = PoiSearch.newInstance();
		OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {

				// A null result keeps the old addresses and shows a toast; a result with no POI
				// list clears addresses, shows the empty view and refreshes straight away.
				if (result != null) {
					List<PoiInfo> poiInfos = result.getAllPoi();
					addresses.clear();
					if (poiInfos == null) {
						tv_nodata.setVisibility(View.VISIBLE);
						handler.sendEmptyMessage(SHOWLIST);
						return;
					}
					tv_nodata.setVisibility(View.GONE);

					for (PoiInfo poiInfo : poiInfos) {
						String name = poiInfo.name;
						String detailName = poiInfo.address;
						LatLng latLng = poiInfo.location;
						HotAddress addr = new HotAddress(name, detailName,
								latLng);
						addresses.add(addr);
					}
				} else {
					ShowToast.show(StartpositionActivity.this, "未搜索到内容");
				}
				// Visibility of the empty view follows the final list size, which covers a
				// non-empty result with zero usable entries.
				if (addresses.size() == 0) {
					tv_nodata.setVisibility(View.VISIBLE);

				} else {
					tv_nodata.setVisibility(View.GONE);
				}

				handler.sendEmptyMessage(SHOWLIST);

			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult arg0) {
			}
		};
		poiSearch.setOnGetPoiSearchResultListener(poiListener);
		PoiCitySearchOption citySearchOption = new PoiCitySearchOption();
		// The search is limited to nowCity, so a city picked later also changes which results the
		// text box returns.
		citySearchOption.city(nowCity).keyword(keyword);
		poiSearch.searchInCity(citySearchOption);
	}

	@Override
	protected void onDestroy() {
		// poiSearch is always set here, because initData calls getRelativeAddress during onCreate.
		poiSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent means the picker was left without a choice. Otherwise the chosen "city"
		// becomes nowCity and is searched as the keyword, whatever text is in the field.
		if (data != null) {
			nowCity = data.getStringExtra("city");
			tv_selectCity.setText(nowCity);
			getRelativeAddress(nowCity);
		}
	}

	/**
	 * Builds each row from addresses. getItem and getItemId return placeholders, so callers must
	 * read addresses by position.
	 */
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addresses.size();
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
			// Inflates a row and its ViewHolder only when no recycled view exists; a recycled view
			// keeps its holder in the tag, so the two TextViews are looked up once per view.
			if (convertView == null) {
				convertView = View.inflate(StartpositionActivity.this,
						R.layout.activity_startposition_item, null);
				ViewHolder holder = new ViewHolder();
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_bigText);
				holder.tv_detail = (TextView) convertView
						.findViewById(R.id.tv_smallText);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.tv_name.setText(addresses.get(position).getName());
			holder.tv_detail.setText(addresses.get(position).getDetailName());
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
			TextView tv_detail;
		}

	}

}

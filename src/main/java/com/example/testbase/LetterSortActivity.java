/*
 * Lets the user pick a city from a list grouped by first letter, and returns it. onCreate loads
 * the asset file into citys, gives citys and results each to its own CityAdapter, builds the side
 * letter bar and hooks up clicks and the search box. Typing swaps the grouped list for a filtered
 * one, and a tap in either list returns the city name with RESULT_OK. The adapters hold the lists
 * themselves, so both lists are only ever changed in place.
 */
package com.example.testbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cylaria.ybdd.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择城市：按拼音首字母分组，右侧字母条跳转，输入框搜索；选中后以"city"返回
 */
public class LetterSortActivity extends Activity {

	private EditText et_msg_search;
	private View city_content_container;
	private ListView list;
	private LinearLayout right_letter;
	private View search_content_container;
	private ListView search_list;
	private TextView search_empty;
	// 每项为{首字母, 城市名}
	private List<String[]> citys = new ArrayList<String[]>();
	/**
	 * Holds the matches of the current search, and is cleared and refilled in place for the search
	 * adapter.
	 */
	private List<String[]> results = new ArrayList<String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		et_msg_search = (EditText) findViewById(R.id.et_msg_search);
		city_content_container = findViewById(R.id.city_content_container);
		list = (ListView) findViewById(R.id.list);
		right_letter = (LinearLayout) findViewById(R.id.right_letter);
		search_content_container = findViewById(R.id.search_content_container);
		search_list = (ListView) findViewById(R.id.search_list);
		search_empty = (TextView) findViewById(R.id.search_empty);

		// loadCitys must run before initLetters, which reads the sorted list to place its letters.
		loadCitys();
		list.setAdapter(new CityAdapter(citys, R.layout.select_city_item));
		search_list.setAdapter(new CityAdapter(results, R.layout.search_city_item));
		initLetters();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes citys directly because the adapter shows citys in the same
				// order.
				back(citys.get(position)[1]);
			}
		});
		search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				back(results.get(position)[1]);
			}
		});
		et_msg_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every text change reruns the search on the trimmed input, so clearing the box
				// restores the grouped list.
				search(s.toString().trim());
			}
		});
	}

	// 读取assets/cities.txt，每行"首字母,城市名"，按首字母排序
	private void loadCitys() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					getAssets().open("cities.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Only lines with exactly one comma are kept: "B,Name" passes, while a line with
				// no comma or with two is dropped.
				String[] item = line.trim().split(",");
				if (item.length == 2) {
					citys.add(item);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Collections.sort is stable, so cities with the same letter keep their order from the
		// file.
		Collections.sort(citys, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				return a[0].compareTo(b[0]);
			}
		});
	}

	// 右侧字母条：点击字母跳到该字母的第一个城市
	private void initLetters() {
		for (int i = 0; i < citys.size(); i++) {
			// Skips each city whose letter equals the one before it, so every letter appears once
			// and points at the first city of its run.
			if (i > 0 && citys.get(i)[0].equals(citys.get(i - 1)[0])) {
				continue;
			}
			final int position = i;
			TextView letter = new TextView(this);
			letter.setText(citys.get(i)[0]);
			letter.setPadding(8, 2, 8, 2);
			letter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					list.setSelection(position);
				}
			});
			right_letter.addView(letter);
		}
	}

	private void search(String key) {
		// An empty key leaves results untouched and only shows the full list again.
		if (key.length() == 0) {
			city_content_container.setVisibility(View.VISIBLE);
			search_content_container.setVisibility(View.GONE);
			return;
		}
		results.clear();
		for (String[] city : citys) {
			// A city matches if its name contains key (case-sensitive) or its letter equals key
			// ignoring case, so "b" lists every B city.
			if (city[1].contains(key) || city[0].equalsIgnoreCase(key)) {
				results.add(city);
			}
		}
		((BaseAdapter) search_list.getAdapter()).notifyDataSetChanged();
		city_content_container.setVisibility(View.GONE);
		search_content_container.setVisibility(View.VISIBLE);
		// The empty notice shows only when a non-empty search found nothing.
		search_empty.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void back(String city) {
		Intent data = new Intent();
		data.putExtra("city", city);
		setResult(RESULT_OK, data);
		finish();
	}

	private class CityAdapter extends BaseAdapter {
		private List<String[]> items;
		private int layout;

		CityAdapter(List<String[]> items, int layout) {
			this.items = items;
			this.layout = layout;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(LetterSortActivity.this, layout, null);
			}
			// The search row layout has only a name view, so it returns before the group-title
			// logic.
			if (layout == R.layout.search_city_item) {
				((TextView) convertView.findViewById(R.id.search_province)).setText(items.get(position)[1]);
				return convertView;
			}
			// 每组第一个城市上方显示首字母
			TextView group_title = (TextView) convertView.findViewById(R.id.group_title);
			String letter = items.get(position)[0];
			// A title shows on the first city of each letter run. Visibility is set both ways
			// because convertView may be a recycled row.
			boolean first = position == 0 || !letter.equals(items.get(position - 1)[0]);
			group_title.setVisibility(first ? View.VISIBLE : View.GONE);
			group_title.setText(letter);
			((TextView) convertView.findViewById(R.id.column_title)).setText(items.get(position)[1]);
			return convertView;
		}
	}
}

/*
 * Shows a swipeable pager of three full-screen images and leaves it only from the last page. A tap
 * on that page starts MainActivity and closes this screen.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylaria.ybdd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面，只在第一次进入时显示，最后一页点击进入首页
 */
public class GuideActivity extends Activity {

	private ViewPager guidePagers;
	/**
	 * Holds one prebuilt ImageView per entry of images, in the same order; the adapter hands out
	 * these views instead of creating new ones.
	 */
	private List<ImageView> pages = new ArrayList<ImageView>();
	private int[] images = { R.drawable.viewpage06, R.drawable.viewpage07,
			R.drawable.viewpage08 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_viewpagers);
		guidePagers = (ViewPager) findViewById(R.id.guidePagers);
		for (int i = 0; i < images.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(images[i]);
			pages.add(iv);
		}
		// 最后一页点击进入首页
		pages.get(pages.size() - 1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, MainActivity.class));
				// Finishing keeps the back button from returning to the guide.
				finish();
			}
		});
		guidePagers.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key is its own ImageView, so an identity comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing the view lets instantiateItem add the same ImageView again later, since
				// a view can have only one parent.
				container.removeView(pages.get(position));
			}
		});
	}
}

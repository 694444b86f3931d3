/*
 * Shows a screen with two buttons, one opening FabuShunfengChe and the other MyFabu, both through
 * StartActivityUtils. Each button gets its own anonymous listener in initEvent, which relies on
 * initView having already inflated the layout and found the buttons.
 */
package com.cylaria.ybdd.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cylaria.ybdd.R;
import com.cylaria.ybdd.activities.FabuShunfengChe;
import com.cylaria.ybdd.activities.MyFabu;
import com.cylaria.ybdd.utils.StartActivityUtils;

public class DriverMainFragmentShunFeng extends Fragment {

	private View view;
	private Button btn_fabu;
	private Button btn_my;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initView();
		initEvent();

		return view;

	}

	private void initView() {
		// No parent is passed; the view returned from onCreateView is attached by the fragment
		// system afterwards.
		view = View.inflate(getActivity(), R.layout.activity_shunfeng,
				null);
		btn_fabu = (Button) view.findViewById(R.id.btn_fabu);
		btn_my = (Button) view.findViewById(R.id.btn_my);
	}

	private void initEvent() {

		btn_fabu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartActivityUtils.startActivity(getActivity(),
						FabuShunfengChe.class);

			}
		});

		btn_my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartActivityUtils.startActivity(getActivity(), MyFabu.class);
			}
		});

	}
	


}

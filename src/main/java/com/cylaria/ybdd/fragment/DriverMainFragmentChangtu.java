/*
 * Shows a driver screen with two buttons: one opens FabuChangtuche through StartActivityUtils, and
 * the other opens MyFabuChangtu with a plain Intent. onCreateView builds the view itself in
 * initView and then binds both buttons to the fragment's own onClick, so initView must run first.
 */
package com.cylaria.ybdd.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cylaria.ybdd.R;
import com.cylaria.ybdd.activities.FabuChangtuche;
import com.cylaria.ybdd.activities.MyFabuChangtu;
import com.cylaria.ybdd.utils.StartActivityUtils;

public class DriverMainFragmentChangtu extends Fragment implements
		View.OnClickListener {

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
		// Inflated without a parent, not with the inflater and container that onCreateView
		// receives.
		view = View.inflate(getActivity(), R.layout.fragment_driverchangtu,
				null);
		btn_fabu = (Button) view.findViewById(R.id.btn_fabu);
		btn_my = (Button) view.findViewById(R.id.btn_my);
	}

	private void initEvent() {
		btn_fabu.setOnClickListener(this);
		btn_my.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the two buttons are ignored.
		switch (v.getId()) {
		case R.id.btn_fabu:
			StartActivityUtils.startActivity(getActivity(), FabuChangtuche.class);
			break;
		case R.id.btn_my:
			Intent intent=new Intent(getActivity(),MyFabuChangtu.class);
			startActivity(intent);
			break;
		}
	}

}

/*
 * Shows the logged-in customer's messages in a list. onCreate sets the layout, starts a background
 * request for messages and wires the back button. The response's data array is parsed into
 * MessageBean items and handed to a new MessageAdapter on the UI thread; a code other than "1"
 * shows the server's message instead.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.adapter.MessageAdapter;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.MessageBean;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends Activity implements View.OnClickListener{

	private ListView lv_message;
	private ImageView iv_back;
	private MessageAdapter myAdapter;
	private List<MessageBean> msgs; 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initEvent();
	}
	private void initEvent() {
		iv_back.setOnClickListener(this);
	}
	private void initData() {
		getMsg();
	}
	/**
	 * Reads customerBean's access token directly, so this screen expects a logged-in customer;
	 * msgs is replaced by the parsed list before the UI runnable builds the adapter from it.
	 */
	private void getMsg() {
		new Thread(){
			public void run() {
				String json=HttpUtils_2.postRequest("https://app-server.example/index.php?s=/Api/Message/client_select","access_token:"+MyContant.customerBean.getAccess_token());
				Log.e("YBDD", "msg:"+json);
				InternateData data=JSONObject.parseObject(json, InternateData.class);
				if(data.getCode().equals("1")){
					msgs=JSONArray.parseArray(data.getData(), MessageBean.class);
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							myAdapter=new MessageAdapter(MessageActivity.this, msgs);
							lv_message.setAdapter(myAdapter);
							myAdapter.notifyDataSetChanged();
						}
					
					});
				}else{
					ShowToast.show(MessageActivity.this, data.getMsg());
				}
			}
		}.start();
	}
	private void initView() {
		setContentView(R.layout.activity_message);
		lv_message = (ListView) findViewById(R.id.lv_msg);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		// Holds an empty list until the request thread replaces it with the parsed messages.
		msgs=new ArrayList<MessageBean>();
		
		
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
	

}

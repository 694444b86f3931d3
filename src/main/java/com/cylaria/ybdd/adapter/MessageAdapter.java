/*
 * Adapter that shows each MessageBean of the given list as an item_message row with title,
 * formatted time and content.
 */
package com.cylaria.ybdd.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.MessageBean;
import com.cylaria.ybdd.utils.CommenUtils;

import java.util.List;

/**
 * 消息中心的适配器：标题、时间、内容
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<MessageBean> list;

	/**
	 * The list is kept, not copied, so getCount and getView read its current contents.
	 */
	public MessageAdapter(Context context, List<MessageBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing convertView is inflated; a recycled one keeps its layout and gets new
		// text.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_message, null);
		}
		// The int time is formatted by CommenUtils.getTimeByChuo, the same call the other list
		// adapters use for their timestamps.
		MessageBean msg = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(msg.getTitle());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(CommenUtils.getTimeByChuo(msg.getTime()));
		((TextView) convertView.findViewById(R.id.tv_remark)).setText(msg.getContent());
		return convertView;
	}
}

/*
 * Shows routes departing from a city at a given time and lets the user pick one with a passenger
 * count, then returns that choice to the calling activity. onCreate starts a background request
 * for the routes and then builds the list. When the reply is parsed, the list is refreshed on the
 * UI thread. Each row can fetch further routes departing from its destination, or open a dialog
 * for choosing a seat count and total price. Worker threads and dialog buttons report back through
 * one main-thread Handler, which shows the related-routes dialog, shows a not-found toast, or
 * hands the selection back through setResult and closes.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.RouteBean;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.StartActivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class Startposition2Activity extends Activity {

    private ListView lv_gps;
    private ImageView iv_back;
    /**
     * Departure city taken from the "nowcity" extra and sent as the departure parameter of the
     * initial route query.
     */
    private String city;
    private TextView tv_nodata;
    /**
     * Rows of the main list. It starts empty so the adapter reports zero items until the
     * background request fills or replaces it.
     */
    private List<RouteBean> routeBeans;
    /**
     * Routes departing from a tapped row's destination. The related-routes dialog reads it when
     * the ABOUTROUTE message arrives.
     */
    private List<RouteBean> aboutRoute;
    private MyAdapter myAdapter;
    /**
     * Departure time from the "time" extra; only the initial query in getData sends it.
     */
    private String time;
    /**
     * The quantity dialog most recently opened from a row. The FINISH branch of the handler
     * dismisses it before closing the activity.
     */
    private Dialog dialog;
    /**
     * Message codes for the handler: related routes found, none found, and selection confirmed.
     */
    protected static final int ABOUTROUTE = 1;
    protected static final int NONEABO = 2;
    protected static final int FINISH = 3;
    /**
     * Selection captured by the confirm button and read by the FINISH branch, which forwards each
     * value as an intent extra of the same name.
     */
    private String mNum;
    private String mPrice;
    private String mId;
    private String mEnd;
    private int mDirection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        city = getIntent().getStringExtra("nowcity");
        time = getIntent().getStringExtra("time");
        routeBeans = new ArrayList<RouteBean>();
        aboutRoute = new ArrayList<RouteBean>();
        // The request starts before the views exist. This works because the thread touches
        // myAdapter only through runOnUiThread, and that runnable cannot run on the main thread
        // until onCreate has returned and initView has created the adapter.
        getData();
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs the route query off the main thread. Without a logged-in customer it only shows a toast
     * and opens the login screen. Otherwise it posts the access token, departure city and time,
     * and on a reply whose code is "1" it rebuilds routeBeans and refreshes the list.
     */
    private void getData() {
        new Thread() {
            public void run() {
                String json;
                if (MyContant.customerBean == null) {
                    ShowToast.show(Startposition2Activity.this, "请先登录，再操作!");
                    StartActivityUtils.startActivity(Startposition2Activity.this, LoginActivity.class);
                } else {

                    json = HttpUtils_2.postRequest("https://route-api.example/index.php?s=/Api/Route/get_route_by_postion", "access_token:" + MyContant.customerBean.getAccess_token(), "departure:" + city, "time:" + time);
                    InternateData data = null;
                    try {
                        data = JSONObject.parseObject(json, InternateData.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A reply that fails to parse, or carries any code other than "1", leaves the
                    // list as it was and shows no message.
                    if (data != null && data.getCode().equals("1")) {
                        try {
                            Log.e("ZYN", "route:" + data.getData());
                            // Array form of the payload. If parsing throws, routeBeans keeps its
                            // previous contents. An empty array parses, but it makes the log's
                            // get(0) throw, which the empty catch swallows.
                            routeBeans = JSONArray.parseArray(data.getData(), RouteBean.class);
                            Log.e("ZYN", "direction:" + routeBeans.get(0).getDirection());
                        } catch (Exception e) {
                        }
                        // The routes may also come as an object keyed "1".."n"
                        try {
                            // Object form: keys "1" through the key count. For example,
                            // {"1":{..},"2":{..}} has length 2 and appends two beans in key order.
                            // An array payload makes this constructor throw before anything is
                            // added, so the two forms never both add entries. A gap in the key
                            // sequence throws and stops the loop, keeping the beans added before
                            // it.
                            org.json.JSONObject j = new org.json.JSONObject(data.getData());
                            for (int i = 1; i <= j.length(); i++) {
                                String d = j.getString(Integer.toString(i));
                                RouteBean routeBean = JSONObject.parseObject(d, RouteBean.class);
                                routeBeans.add(routeBean);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The adapter must be notified on the main thread, so the refresh is
                        // posted there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }


        }.start();

    }


    /**
     * Hides the no-data label up front; no other code in the activity changes its visibility.
     */
    private void initData() {
        lv_gps.setAdapter(myAdapter);
        tv_nodata.setVisibility(View.GONE);
    }


    /**
     * Must run before initData and initEvent, which use the views and the adapter assigned here.
     */
    private void initView() {
        setContentView(R.layout.activity_start2_position);
        lv_gps = (ListView) findViewById(R.id.lv_gps);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_nodata = (TextView) findViewById(R.id.tv_noneData);
        myAdapter = new MyAdapter();
    }


    /**
     * Renders routeBeans. getCount reads the field on every call, so a replaced list shows after
     * notifyDataSetChanged. getItem and getItemId return null and 0, so rows are resolved by
     * position in routeBeans.
     */
    private class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return routeBeans.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        class ViewHolder {
            TextView tv_start;
            TextView tv_end;
            TextView tv_price;
            Button iv_detail;
            TextView tv_aboutRoute;
        }

        /**
         * Reuses row views through a ViewHolder kept in the view's tag, reading it back on both
         * the fresh and the recycled path. It then binds the route at this position and attaches
         * new click listeners that capture that route.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(Startposition2Activity.this, R.layout.activity_startposition2_item, null);
                holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
                holder.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.tv_aboutRoute= (TextView) convertView.findViewById(R.id.tv_aboutRoute);
                holder.iv_detail = (Button) convertView.findViewById(R.id.iv_detail);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();

            final RouteBean routeBean = routeBeans.get(position);
            holder.tv_start.setText(routeBean.getDeparture());
            holder.tv_end.setText(routeBean.getDestination());
            // The suffix added here is stripped again below to recover the unit price, so the two
            // string literals must stay identical.
            holder.tv_price.setText(routeBean.getCurrent_price() + "元/人");
                // Captured so the related-routes request uses this row's destination as its
                // departure.
                final String end = holder.tv_end.getText().toString();
                holder.tv_aboutRoute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Network work runs on a new thread, and results go to the handler rather
                        // than touching views directly. Unlike getData, this request sends no time
                        // parameter.
                        new Thread() {
                            public void run() {
                                final String json = HttpUtils_2.postRequest("https://route-api.example/index.php?s=/Api/Route/get_route_by_postion", "access_token:" + MyContant.customerBean.getAccess_token(), "departure:" + end);
                                InternateData data = null;
                                try {
                                    data = JSONObject.parseObject(json, InternateData.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (data != null && data.getCode().equals("1")) {
                                    try {
                                        // Same two payload forms as in getData; this is the array
                                        // form.
                                        aboutRoute = JSONArray.parseArray(data.getData(), RouteBean.class);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        org.json.JSONObject j = new org.json.JSONObject(data.getData());
                                        // Clearing happens only once the object form has parsed.
                                        // An array result from the step above is therefore kept,
                                        // while an object result replaces any entries left from an
                                        // earlier tap.
                                        aboutRoute.clear();
                                        for (int i = 1; i <= j.length(); i++) {
                                            String d = j.getString(Integer.toString(i));
                                            RouteBean routeBean = JSONObject.parseObject(d, RouteBean.class);
                                            aboutRoute.add(routeBean);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Empty results and failed replies both end in the not-found
                                    // toast.
                                    if (aboutRoute.size() != 0)
                                        handler.sendEmptyMessage(ABOUTROUTE);
                                    else
                                        handler.sendEmptyMessage(NONEABO);
                                }else {
                                    handler.sendEmptyMessage(NONEABO);
                                }


                            }
                        }.start();
                    }
                });
                // Recovers the unit price from the row text. For example, current price 25 shows
                // as "25元/人" and parses to 25.0.
                final float price = Float.parseFloat(holder.tv_price.getText().toString().replace("元/人", ""));
                final String endCity = holder.tv_end.getText().toString();
                final int canNum;
                // When isYe is 1, the dialog prefills the count with the route's quasi_carrier
                // value, and both step buttons refuse to change it.
                final int isYe = routeBean.getIsye();
                canNum = routeBean.getQuasi_carrier();
                // Each tap builds a new quantity dialog and overwrites the dialog field, so the
                // handler dismisses the latest one.
                holder.iv_detail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Startposition2Activity.this);
                        builder.setTitle("请选择");
                        View view = View.inflate(Startposition2Activity.this, R.layout.dialog_addnum_xianlu, null);
                        Button btn_reduce = (Button) view.findViewById(R.id.btn_reduce);
                        Button btn_add = (Button) view.findViewById(R.id.btn_add);

                        final EditText et_num = (EditText) view.findViewById(R.id.et_num);
                        final TextView tv_price = (TextView) view.findViewById(R.id.tv_price);
                        // Starts at the single-seat price, for example "25.0", before any step
                        // button is pressed.
                        tv_price.setText(price + "");
                        if (isYe == 1)
                            et_num.setText(canNum + "");
                        TextView tv_mark = (TextView) view.findViewById(R.id.tv_mark);
                        tv_mark.setText(routeBean.getRemark());
                        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
                        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
                        tv_mark.setMovementMethod(ScrollingMovementMethod.getInstance());
                        builder.setView(view);
                        dialog = builder.create();
                        dialog.show();


                        // Decrements the count and recomputes the total as count times unit price.
                        // For example, "3" with price 25 becomes "2" and 50.0. Text that is not 1
                        // to 9 digits, or a count of 1, gets the minimum toast instead. The
                        // nine-digit limit keeps parseInt within int range.
                        btn_reduce.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!CommenUtils.isFastDoubleClick()) {

                                    if (isYe == 1) {
                                        ShowToast.show(Startposition2Activity.this, "此时为夜间时间,只提供包车服务");
                                    } else if (!et_num.getText().toString().matches("\\d{1,9}")) {
                                        ShowToast.show(Startposition2Activity.this, "最少为1人");
                                    } else {
                                        if (Integer.parseInt(et_num.getText().toString()) == 1)
                                            ShowToast.show(Startposition2Activity.this, "最少为1人");
                                        else {
                                            et_num.setText((Integer.parseInt(et_num.getText().toString()) - 1) + "");
                                            tv_price.setText(Integer.parseInt(et_num.getText().toString()) * price + "");
                                        }
                                    }
                                }
                            }
                        });
                        // Increments the count up to canNum, checking the cap by comparing the
                        // text with canNum as a string. For example, with canNum 4, "3" becomes
                        // "4" and 100.0, and the next tap shows the maximum toast.
                        btn_add.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!CommenUtils.isFastDoubleClick()) {
                                    if (isYe == 1) {
                                        ShowToast.show(Startposition2Activity.this, "此时为夜间时间,只提供包车服务");
                                    } else if (!et_num.getText().toString().matches("\\d{1,9}")) {
                                        ShowToast.show(Startposition2Activity.this, "最少为1人");
                                    } else {
                                        if(et_num.getText().toString().equals(String.valueOf(canNum))){
                                            ShowToast.show(Startposition2Activity.this,"此线路最多为："+et_num.getText().toString()+"人");
                                        }else {
                                            et_num.setText((Integer.parseInt(et_num.getText().toString()) + 1) + "");
                                            tv_price.setText(Integer.parseInt(et_num.getText().toString()) * price + "");
                                        }
                                    }
                                }

                            }
                        });

                        btn_cancle.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                        // Copies the choice into the fields before sending FINISH, because the
                        // handler reads them when it processes the message. Count and price are
                        // taken exactly as the dialog currently shows them.
                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mId = routeBean.getId();
                                mNum = et_num.getText().toString();
                                mPrice = tv_price.getText().toString();
                                mEnd = endCity;
                                mDirection = routeBean.getDirection();
                                handler.sendEmptyMessage(FINISH);

                            }
                        });

                    }
                });

            return convertView;
        }
    }

    /**
     * Created during construction on the main thread with the no-argument constructor, so it
     * handles messages on that thread's looper. This lets the worker threads trigger dialogs and
     * toasts.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Intent intent;
            switch (msg.what) {
                case ABOUTROUTE:
                    AlertDialog.Builder builder = new AlertDialog.Builder(Startposition2Activity.this);
                    builder.setTitle("相关线路");
                    ListView lv_about = new ListView(Startposition2Activity.this);
                    // Read-only adapter over aboutRoute that uses the same row layout. It hides
                    // the related-routes label and the detail button on every bind, so these rows
                    // offer no further actions.
                    lv_about.setAdapter(new BaseAdapter() {
                        @Override
                        public int getCount() {
                            return aboutRoute.size();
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
                                convertView = View.inflate(Startposition2Activity.this, R.layout.activity_startposition2_item, null);
                                holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);
                                holder.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
                                holder.tv_aboutRoute = (TextView) convertView.findViewById(R.id.tv_aboutRoute);
                                holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
                                holder.iv_detail = (Button) convertView.findViewById(R.id.iv_detail);
                                convertView.setTag(holder);
                            }
                            holder = (ViewHolder) convertView.getTag();
                            holder.tv_aboutRoute.setVisibility(View.GONE);
                            holder.iv_detail.setVisibility(View.GONE);
                            holder.tv_start.setText(aboutRoute.get(position).getDeparture());
                            holder.tv_end.setText(aboutRoute.get(position).getDestination());
                            holder.tv_price.setText(aboutRoute.get(position).getCurrent_price() + "元/人");
                            return convertView;
                        }

                        class ViewHolder {
                            TextView tv_start;
                            TextView tv_end;
                            TextView tv_price;
                            TextView tv_aboutRoute;
                            Button iv_detail;
                        }
                    });
                    builder.setView(lv_about);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    break;
                case NONEABO:
                    ShowToast.show(Startposition2Activity.this, "暂时没有找到相关线路");
                    break;

                case FINISH:
                    // Returns the chosen route to the caller with result code 4. The extras carry
                    // the route id, count, total price text, destination and direction.
                    intent = new Intent(Startposition2Activity.this, MainActivity.class);
                    intent.putExtra("mId", mId);
                    intent.putExtra("mNum", mNum);
                    intent.putExtra("mPrice", mPrice);
                    intent.putExtra("mEnd", mEnd);
                    intent.putExtra("mDirection", mDirection);

                    // Dismisses the quantity dialog first so it is not left showing over the
                    // finishing activity.
                    dialog.dismiss();
                    setResult(4, intent);
                    finish();
                    break;
            }
        }
    };

}

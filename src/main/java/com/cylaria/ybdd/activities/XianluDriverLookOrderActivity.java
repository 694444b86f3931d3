/*
 * Shows a driver's route and the passenger orders booked on it, and lets the driver act on each
 * order. onCreate binds the views, starts a location client that keeps mLatitude, mLongtitude and
 * addr current, and reads the route from the Intent. getData runs once from initView and again on
 * every onResume; it fetches the orders on a background thread and rebuilds ll_show on the UI
 * thread with one inflated row per order. Each row can dial the passenger, cancel the order (a
 * POST, then a push message), open XianluPayActivity, or navigate from the latest location fix to
 * the order's point. Navigation runs in this order: initDirs, engine init, initSetting, route
 * planning, then BNDemoGuideActivity. Leaving the screen while ll_show is empty sends a broadcast
 * carrying the route's values.
 */
package com.cylaria.ybdd.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.Order_AccessBean;
import com.cylaria.ybdd.domain.RouteBean;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.SharedPreferencesUtil;
import com.cylaria.ybdd.utils.ShowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 订单详情
 */
public class XianluDriverLookOrderActivity extends Activity {

    private TextView tv_start, tv_end, tv_people, tv_price;
    /**
     * Read from the "routeOrder" extra in initView; initData dereferences it with no null check,
     * so the launching Intent has to supply it.
     */
    private RouteBean routeBean;
    public static String url_user_updateorder = "https://api.service.example/index.php?s=/Api/Order/update";
    public static String url_order_update = "https://api.service.example/index.php?s=/Api/Order/get_order";
    /**
     * Replaced by each successful getData on a worker thread and then read on the UI thread by
     * showChildOrder; it stays null until the first success.
     */
    private List<Order_AccessBean> order_AccessBeans;
    private LinearLayout ll_show;
    public static String url_order = "https://api.service.example/index.php?s=/Api/Order/get_near_order";
    private ImageView iv_back;
    /**
     * Shown as given in the header; a missing "hasNum" extra concatenates as the text "null".
     */
    private String hasNum;
    /**
     * Defaults to 1 when the extra is absent. Only the value 2 enables the boarding button and
     * disables cancelling in each row; any other value does the reverse.
     */
    private int driver_status;
    private LocationClient mLocationClient;
    private String addr;
    private MyLocationConfiguration.LocationMode mLocationMode;
    private MyLocationListener mLocationListener;
    /**
     * Latest fix written by MyLocationListener; it stays 0.0 until the first callback, and
     * navigation starts from whatever value it holds at tap time.
     */
    private double mLatitude;
    private double mLongtitude;
    private boolean isFirstIn = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first: it sets the content view, finds the views and reads routeBean,
        // all of which initData uses.
        initView();
        initEvent();
        initData();

    }

    private void initEvent() {
        iv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty ll_show means no order row is left, whether every order was cancelled
                // or getData cleared the list; only then is the broadcast sent before finishing.
                if (ll_show.getChildCount() == 0) {
                    //重新开始排班
                    startJieDan();
                }
                finish();
            }
        });
    }

    /**
     * Applies the same empty-list check as the back icon. It still returns the default handling,
     * so the back key closes the activity as usual.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉返回事件按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ll_show.getChildCount() == 0) {
                //重新开始排班
                startJieDan();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重新开始接单
     */
    private void startJieDan() {
        // Any exception, for example from a missing routeBean, is only printed, and no broadcast
        // goes out.
        try {
            Intent myIntent = new Intent();
            // Receivers registered for this action get the route's quasi_carrier value as
            // "all_num" and its minute value as "time".
            myIntent.setAction("com.cylaria.service.startJiedan");
            myIntent.putExtra("all_num", routeBean.getQuasi_carrier());
            myIntent.putExtra("time", routeBean.getMinute());
            sendBroadcast(myIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        tv_start.setText(routeBean.getDeparture());
        tv_end.setText(routeBean.getDestination());
        // With quasi_carrier 4 and hasNum "2" this renders as 可带4人 已有乘客2人, with both numbers in
        // orange.
        String people = "可带<font color='#ff6200'>" + routeBean.getQuasi_carrier() + "</font>人  已有乘客<font color='#ff6200'>" + hasNum + "</font>人";
        tv_people.setText(Html.fromHtml(people));
        String price = "<font color='#ff6200'>" + routeBean.getCurrent_price() + "</font>元/人";
        tv_price.setText(Html.fromHtml(price));

    }

    /**
     * The loop reads the field order_AccessBeans while the click handlers read the parameter;
     * getData passes the field, so both name the same list. Each row's handlers capture that list,
     * so a later refresh does not shift their indexes.
     */
    private void showChildOrder(List<Order_AccessBean> order_AccessBean) {
        // Clearing first keeps repeated calls from onCreate and each onResume from stacking
        // duplicate rows.
        ll_show.removeAllViews();
        for (int i = 0; i < order_AccessBeans.size(); i++) {
            final Order_AccessBean bean = order_AccessBeans.get(i);
            final View view = View.inflate(XianluDriverLookOrderActivity.this, R.layout.item_keren_xianlu_message, null);
            final TextView tv_order_id = (TextView) view.findViewById(R.id.tv_order_id);
            final TextView tv_count = (TextView) view.findViewById(R.id.tv_count);//总人数
            final Button btn_call = (Button) view.findViewById(R.id.btn_call);//拨打电话
            final Button btn_cancleOrder = (Button) view.findViewById(R.id.btn_cancleOrder);//取消订单
            // Cancelling is offered only while driver_status is not 2; the boarding button below
            // follows the opposite rule.
            if (driver_status == 2) {
                btn_cancleOrder.setEnabled(false);
                btn_cancleOrder.setBackgroundResource(R.drawable.btn_jiedan_bg_gray);
            } else {
                btn_cancleOrder.setEnabled(true);
                btn_cancleOrder.setBackgroundResource(R.drawable.btn_jiedan_bg);
            }
            // A final copy of i is needed so the anonymous listener can use it to pick this row's
            // order.
            final int index = i;
            btn_cancleOrder.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(XianluDriverLookOrderActivity.this);
                    builder.setTitle("提示");
                    builder.setMessage("你正在为乘客取消订单，如遇乘客投诉，你将处以100元罚款及停班三天处理，最好联系乘客自己取消，是否取消该订单？");
                    builder.setPositiveButton("确定取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The POST runs off the UI thread; the confirmation dialog only starts
                            // it.
                            new Thread() {
                                @Override
                                public void run() {
                                    //取消订单
                                    String json = HttpUtils_2.postRequest("https://api.service.example/index.php?s=/Api/Order/order_access_update_status",
                                            "access_token:" + MyContant.customerBean.getAccess_token(),
                                            "id:" + order_AccessBean.get(index).getId(),
                                            "status:0",
                                            "status_old:2"
                                    );
                                    Log.e("ZYN", "取消：" + json);
                                    // A null result or any code other than "1" shows the message
                                    // (or a default) and returns before the row is removed or the
                                    // push is sent.
                                    InternateData data = JSONObject.parseObject(json, InternateData.class);
                                    if (data == null || !data.getCode().equals("1")) {
                                        ShowToast.show(XianluDriverLookOrderActivity.this, data == null ? "取消失败!" : data.getMsg());
                                        return;
                                    }
                                    ShowToast.show(XianluDriverLookOrderActivity.this, "取消成功!");
                                    // View changes have to run on the UI thread; this removes only
                                    // the row that was captured for this order.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ll_show.removeView(view);
                                            // When the last row goes, the stored "endTime"
                                            // preference is reset to 0.
                                            if (ll_show.getChildCount() == 0) {
                                                new SharedPreferencesUtil(XianluDriverLookOrderActivity.this).saveLong("endTime", 0);
                                            }
                                        }
                                    });
                                    //发送个推消息
                                    HttpUtils_2.getRequest("https://api.service.example/index.php?s=/Api/public/push_transmission_message",
                                            "action:driverMsg",
                                            "content:" + "司机已为你取消(" + order_AccessBean.get(index).getStarting_point() + "-" + order_AccessBean.get(index).getEnd_point() + ")订单，如果是司机擅自取消，请向我们投诉！",
                                            "mid:" + order_AccessBean.get(index).getM_id()
                                    );

                                    dialog.dismiss();
                                }
                            }.start();
                        }
                    });
                    // A null listener means this button only closes the dialog.
                    builder.setNegativeButton("暂不取消", null);
                    builder.show();
                }
            });
            final TextView tv_mark = (TextView) view.findViewById(R.id.tv_mark);
            final TextView tv_date = (TextView) view.findViewById(R.id.tv_date);
            final TextView tv_lience = (TextView) view.findViewById(R.id.tv_lience);
            final TextView tv_allprice = (TextView) view.findViewById(R.id.tv_allprice);
            final TextView tv_type = (TextView) view.findViewById(R.id.tv_type);

            final Button btn_pay = (Button) view.findViewById(R.id.btn_pay);//上下车
            final ImageView iv_daohang = (ImageView) view.findViewById(R.id.iv_daohang);//导航

            if (driver_status == 2) {
                btn_pay.setEnabled(true);
                btn_pay.setBackgroundResource(R.drawable.btn_jiedan_bg);
            } else {
                btn_pay.setEnabled(false);
                btn_pay.setBackgroundResource(R.drawable.btn_jiedan_bg_gray);
            }
            // Rows are numbered 1, 2, 3… by list position, not by order id.
            tv_order_id.setText("订单" + (i + 1));
            String count = "人数：<font color='#ff6200'>" + bean.getNum() + "</font>人";
            tv_count.setText(Html.fromHtml(count));
            // Appending "" turns a null remark into the text "null" and does not throw.
            tv_mark.setText(bean.getRemark() + "");
            // A missing y_time is filled with the current epoch time in seconds, the unit given to
            // getTimeByChuo on the next line. A non-numeric y_time makes parseInt throw
            // NumberFormatException.
            if (bean.getY_time() == null) {
                bean.setY_time(System.currentTimeMillis() / 1000 + "");
            }
            tv_date.setText("出发时间：" + CommenUtils.getTimeByChuo(Integer.parseInt(bean.getY_time())));//出发时间
            // Kept as a final local so the row displays it; the pay button later reads the
            // rendered text, without tags, from tv_allprice.
            final String allPrice = "总价：<font color='#ff6200'>" + bean.getCost() + "</font>元";
            tv_allprice.setText(Html.fromHtml(allPrice));
            tv_lience.setText(bean.getName() + "");
            tv_type.setText(CommenUtils.getOrderStatus(bean.getStatus() + ""));
            //拨打电话
            final String call = bean.getTelnumber();
            // ACTION_DIAL opens the dialer with the number filled in and places no call itself.
            btn_call.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打电话
                    Uri uri = Uri.parse("tel:" + call);
                    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                    startActivity(intent);
                }
            });
            //上下车
            final int position = i;
            // Passes the displayed "总价：…元" string as "price" and the order id as text to
            // XianluPayActivity.
            btn_pay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 上下车
                    Intent intent = new Intent(XianluDriverLookOrderActivity.this, XianluPayActivity.class);
                    intent.putExtra("price", tv_allprice.getText().toString());
                    intent.putExtra("id", order_AccessBean.get(position).getId() + "");
                    startActivity(intent);
                }
            });
            //跳转导航
            iv_daohang.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that CommenUtils treats as a fast double click are ignored, so one tap
                    // starts only one navigation.
                    if (!CommenUtils.isFastDoubleClick()) {
                        // A null or empty point marks an order with no coordinates; the toast says
                        // such a self-added passenger needs no navigation.
                        if (bean.getPoint() == null || bean.getPoint().equals("")) {
                            ShowToast.show(XianluDriverLookOrderActivity.this, "自加客人，不需导航");
                        } else {
                            //开始导航
                            String[] point = bean.getPoint().split(",");

                            double start_lat = mLatitude;
                            double start_longt = mLongtitude;
                            String start_addr = addr;
                            double end_lat = Double.parseDouble(point[1]);
                            double end_longt = Double.parseDouble(point[0]);
                            // The destination label is the order's starting point, the place where
                            // the passenger is picked up.
                            String end_addr = bean.getStarting_point();

                            ShowToast.show(XianluDriverLookOrderActivity.this, "正在启动导航，请稍候");
                            initGuide(start_lat, start_longt, start_addr, end_lat, end_longt, end_addr);
                        }
                    }
                }
            });
            //动态的加item布局
            ll_show.addView(view);
        }
    }


    private void initView() {
        // The layout has to be set before the findViewById calls below.
        setContentView(R.layout.activity_xianlusijilookorder);
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;
        // 定位初始化
        mLocationClient = new LocationClient(this);
        mLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mLocationListener);
        LocationClientOption option = new LocationClientOption();
        // bd09ll coordinates match the BD09LL type later given to both route nodes, so the current
        // fix can be passed to them unchanged.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        // A 1000 ms scan span asks for a fix about every second instead of a single one.
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);

        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }

        tv_start = (TextView) findViewById(R.id.tv_start); //起始站
        tv_end = (TextView) findViewById(R.id.tv_end);     //终点站
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_price = (TextView) findViewById(R.id.tv_price);
        ll_show = (LinearLayout) findViewById(R.id.ll_show);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        // The route, passenger count and status all come from the launching Intent; only
        // driver_status has a default.
        routeBean = (RouteBean) getIntent().getSerializableExtra("routeOrder");
        hasNum = getIntent().getStringExtra("hasNum");
        driver_status = getIntent().getIntExtra("driver_status", 1);


        //获取接单数据
        getData();
    }

    /**
     * Posts the access token on a worker thread, then hands the result to the UI thread. Because
     * initView and onResume both call it, two requests run at launch and each rebuilds the rows in
     * full.
     */
    private void getData() {
        new Thread() {
            public void run() {
                String json = HttpUtils_2.postRequest("https://api.service.example/index.php?s=/Api/Order/order_route_all",
                        "access_token:" + MyContant.customerBean.getAccess_token());
                try {
                    InternateData data = JSONObject.parseObject(json, InternateData.class);
                    // Code "1" means orders exist, and getData() holds them as a JSON array string
                    // parsed into Order_AccessBean objects.
                    if (data.getCode().equals("1")) {
                        order_AccessBeans = JSONArray.parseArray(data.getData(), Order_AccessBean.class);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showChildOrder(order_AccessBeans);
                            }
                        });
                    } else {
                        // Any other code clears the rows and tells the driver the passengers have
                        // been delivered; confirming finishes the activity.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ll_show.removeAllViews();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(XianluDriverLookOrderActivity.this);
                                        builder.setTitle("提示");
                                        builder.setMessage("乘客已送达完成，点击确定继续排班");
                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        });
                                        builder.show();
                                    }
                                });

                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure, including a null response or a parse error, is only logged; the
                    // rows already shown stay as they were.
                    Log.e("ZYN", "还没网络？");
                }
            }
        }.start();

    }

    @Override
    protected void onResume() {
        // This also runs right after onCreate, and it refreshes the list after returning from
        // XianluPayActivity or the dialer.
        getData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the repeating location requests started in initView.
        mLocationClient.stop();
        super.onDestroy();
    }

    // 导航key校验结果
    private String authinfo = "";
    /**
     * 导航启动
     */
    private void initGuide(double start_lat, double start_longt, String start_addr, double end_lat, double end_longt, String end_addr) {
        BNOuterLogUtil.setLogSwitcher(true);
        // Navigation starts only when external storage is mounted and the app folder exists or can
        // be made.
        if (initDirs()) {
            initNavi(start_lat, start_longt, start_addr, end_lat, end_longt, end_addr);
        }
    }

    private static final String APP_FOLDER_NAME = "YBDD";
    private String mSDCardPath = null;

    /**
     * Returns null when external storage is not mounted, which makes initDirs return false.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * Returns false when there is no storage path or when mkdir throws; otherwise it returns true.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }

        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void initNavi(final double start_lat, final double start_longt, final String start_addr, final double end_lat, final double end_longt, final String end_addr) {

        // Engine setup is asynchronous: route planning starts only from initSuccess, using the
        // coordinates captured when the user tapped.
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                // A status of 0 means the navigation key was accepted; the result is only logged
                // and does not block initSuccess.
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
                Log.e("ZYN", authinfo);
            }

            @Override
            public void initSuccess() {
                // 百度导航引擎初始化成功，导航引擎就可以使用啦
                initSetting();
                // BNRoutePlanNode takes longitude before latitude, so the arguments are swapped
                // compared with this method's parameters.
                BNRoutePlanNode sNode = new BNRoutePlanNode(start_longt, start_lat, start_addr, null, BNRoutePlanNode.CoordinateType.BD09LL);
                BNRoutePlanNode eNode = new BNRoutePlanNode(end_longt, end_lat, end_addr, null, BNRoutePlanNode.CoordinateType.BD09LL);
                if (BaiduNaviManager.isNaviInited()) {
                    routeplanToNavi(BNRoutePlanNode.CoordinateType.BD09LL, sNode, eNode);
                }
            }

            @Override
            public void initStart() {
                Log.e("ZYN", "百度导航引擎初始化开始");
            }

            @Override
            public void initFailed() {
                Log.e("ZYN", "百度导航引擎初始化失败");
            }
        }, null /* mTTSCallback */, handler, null);
    }

    /**
     * Plans from sNode to eNode. Nothing is launched if either node is null.
     */
    private void routeplanToNavi(BNRoutePlanNode.CoordinateType coType, BNRoutePlanNode sNode, BNRoutePlanNode eNode) {
        if (sNode != null && eNode != null) {
            List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
            list.add(sNode);
            list.add(eNode);
            BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DemoRoutePlanListener(sNode));
        }
    }

    /**
     * Once the route is planned, opens BNDemoGuideActivity and passes the start node in its extras
     * under ROUTE_PLAN_NODE.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // Skips the launch when activityList already holds an activity whose class name ends
            // in BNDemoGuideActivity, so a second callback does not stack another guide screen.
            for (Activity ac : activityList) {

                if (ac.getClass().getName().endsWith("BNDemoGuideActivity")) {

                    return;
                }
            }
            Intent intent = new Intent(XianluDriverLookOrderActivity.this, BNDemoGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);

        }

        @Override
        public void onRoutePlanFailed() {
        }
    }

    /**
     * Static, so every instance of this activity and the route listener share one list.
     */
    public static List<Activity> activityList = new LinkedList<Activity>();

    /**
     * Called from initSuccess before route planning so these settings are already in place when
     * the guide screen opens.
     */
    private void initSetting() {
        BNaviSettingManager.setDayNightMode(2);
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        BNaviSettingManager.setVoiceMode(1);
        BNaviSettingManager.setPowerSaveMode(2);
        BNaviSettingManager.setRealRoadCondition(1);
    }
    /**
     * Passed to BaiduNaviManager.init; its switch has no cases, so every message it receives is
     * ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }
    };
    /**
     * Bundle key under which onJumpToNavigator stores the start node for BNDemoGuideActivity.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    public static final String SHOW_CUSTOM_ITEM = "showCustomItem";
    public static final String RESET_END_NODE = "resetEndNode";
    public static final String VOID_MODE = "voidMode";

    /**
     * Each callback overwrites the stored fix and address, so only the most recent location is
     * kept for navigation.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            mLatitude = location.getLatitude();
            mLongtitude = location.getLongitude();
            addr = location.getAddrStr();

        }
    }


}

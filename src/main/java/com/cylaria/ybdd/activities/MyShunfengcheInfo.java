/*
 * Shows the details of one carpool order and lets the passenger cancel it, pay for it, rate the
 * driver or call the driver. The order arrives in the Intent either as an Order_AccessBean under
 * "order" or as an OrderBean under "mainOrder". Wherever both are checked, "order" is tested
 * first. onCreate binds the views, starts a background request for the driver assigned to the
 * order, and wires the click listeners. When the request finishes, the thread stores driverBean
 * and sends FINISH to the handler, whose initData fills the screen and sets the main button's
 * label from the order status. The click handler later reads that label to decide whether to
 * cancel or pay.
 */
package com.cylaria.ybdd.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.domain.DriverBean;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.domain.Order_AccessBean;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ShowToast;

/**
 * 顺风车详情
 */
public class MyShunfengcheInfo extends Activity {

    /**
     * Bound in initView and filled by initData only after the driver request has finished, so they
     * show layout defaults until then.
     */
    private TextView tv_start;
    private TextView tv_end;
    private TextView tv_date;
    private TextView tv_people;
    private TextView tv_totalprice;
    private TextView tv_mark;
    private TextView tv_sjname;
    /**
     * Despite its prefix this is a TextView; initData writes the driver's car brand into it.
     */
    private TextView iv_carname;
    private TextView tv_score;
    /**
     * initData sets its label from the order status, and its click listener acts only on the
     * labels "取消" (status 1) and "去支付" (status 5); initData disables it for every other known
     * status.
     */
    private Button btn_cancleOrfinish;
    /**
     * Declared as a Button even though its prefix is tv_; initData shows it only for statuses 3
     * and 6.
     */
    private Button tv_pingjia;
    private ImageView iv_back;
    /**
     * Second cancel control, visible only when the access order has status 2 and ctype "6";
     * initData attaches its listener in that same case.
     */
    private TextView tv_cancle;

    /**
     * Driver panel (name, plate, brand, rating); initData hides it for statuses 0 and 1, where no
     * driver data is shown.
     */
    private RelativeLayout rl_personal;
    private RatingBar rb_rating;
    private ImageView iv_dianhua;
    /**
     * Read from the "order" extra; when it is non-null every branch uses it and mainOrder is
     * ignored.
     */
    private Order_AccessBean order;
    /**
     * Read from the "mainOrder" extra; used only when order is null. Its status is a String, while
     * order's status is an int.
     */
    private OrderBean mainOrder;

    /**
     * Message code sent by the driver-fetch thread so that initData runs on the handler's thread.
     */
    private final int FINISH = 1;
    /**
     * Written by the fetch thread and read by initData (statuses 2 to 6), by the rating listener
     * and by the phone listener; stays null until the fetch completes.
     */
    private DriverBean driverBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // initView must run first because it loads order and mainOrder, which getCarInfo's thread
        // reads; the listeners are registered while the fetch is still running.
        super.onCreate(savedInstanceState);
        initView();
        getCarInfo();
        initEvent();
    }

    /**
     * Posts the access token and order number to get_cat_by_order on a new thread, then hands the
     * parsed driver over to the handler.
     */
    private void getCarInfo() {

        new Thread() {

            @Override
            public void run() {
                // Raw response body; it stays "" if neither order nor mainOrder is present.
                String driver = "";
                if (order != null) {
                    driver = HttpUtils_2.postRequest("https://api.ride-service.example/index.php?s=/Api/Car/get_cat_by_order", "access_token:" + MyContant.customerBean.getAccess_token(), "order_number:" + order.getOrder_number());
                } else if (mainOrder != null) {
                    driver = HttpUtils_2.postRequest("https://api.ride-service.example/index.php?s=/Api/Car/get_cat_by_order", "access_token:" + MyContant.customerBean.getAccess_token(), "order_number:" + mainOrder.getOrder_number());
                }
                // The response is an InternateData envelope whose data field holds a second JSON
                // text, which is parsed into DriverBean.
                InternateData internateData = JSONObject.parseObject(driver, InternateData.class);
                driverBean = JSONObject.parseObject(internateData.getData(), DriverBean.class);
                // The thread does not touch the views itself; the FINISH message defers initData
                // to the handler's looper.
                handler.sendEmptyMessage(FINISH);

            }
        }.start();

    }

    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * thread that built the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH:
                    // Runs only after driverBean has been assigned, which is why initData can read
                    // it for statuses that have a driver.
                    initData();
                    break;
            }
        }

        ;
    };


    private void initEvent() {

        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the screen without any request.
                finish();
            }
        });

        btn_cancleOrfinish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {//取消或付款
                // isFastDoubleClick filters repeated taps so one press does not start two requests
                // or two payment screens.
                if (!CommenUtils.isFastDoubleClick()) {
                    // The action is chosen by comparing the label text set in initData; "取消"
                    // appears only for status 1, so the confirmation dialog opens only for
                    // unaccepted orders.
                    if (btn_cancleOrfinish.getText().equals("取消")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyShunfengcheInfo.this);
                        builder.setTitle("提示");
                        builder.setMessage("确认取消?");

                        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "关闭" only closes the dialog; nothing is sent.
                                dialog.dismiss();
                            }
                        });

                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, int which) {

                                // The network call runs on a new thread after the user confirms
                                // with "确定".
                                new Thread() {
                                    public void run() {
                                        // The status change is sent as a pair, new status 0 (shown
                                        // as cancelled) and expected old status 1 (the only status
                                        // labelled "取消"). The request identifies the order by its
                                        // id, not by its order number. A main order is cancelled
                                        // through Api/Order/update.
                                        String json = order != null ? HttpUtils_2.postRequest("https://api.ride-service.example/index.php?s=/Api/Order/order_access_update_status", "access_token:" + MyContant.customerBean.getAccess_token(), "id:" + order.getId(), "status:0", "status_old:1")
                                                : HttpUtils_2.postRequest("https://api.ride-service.example/index.php?s=/Api/Order/update", "access_token:" + MyContant.customerBean.getAccess_token(), "id:" + mainOrder.getId(), "status:0");
                                        // Only the code string "1" counts as success; any other
                                        // code falls through to the failure message.
                                        InternateData inter = JSONObject.parseObject(json, InternateData.class);
                                        if (inter.getCode().equals("1")) {
                                            ShowToast.show(MyShunfengcheInfo.this, "取消成功!");
                                            dialog.dismiss();
                                            // After a successful cancel the detail screen is
                                            // closed instead of being redrawn as cancelled.
                                            finish();
                                        } else {
                                            // Any non-"1" code is reported as the driver having
                                            // already accepted the order, whatever the server's
                                            // actual message was.
                                            ShowToast.show(MyShunfengcheInfo.this, "取消失败!司机已接单!");
                                            dialog.dismiss();
                                        }

                                    }
                                }.start();
                            }
                        });

                        builder.show();
                    } else if (btn_cancleOrfinish.getText().equals("去支付")) {
                        // The payment screen is started from a new thread; the extras come only
                        // from the order bean, not from driverBean.
                        new Thread() {
                            public void run() {
                                if (order != null) {
                                    Intent intent = new Intent(MyShunfengcheInfo.this, ShoppingCartActivity.class);
                                    // The order number is passed as a String and the cost as
                                    // String.valueOf(cost); the title joins the two places with a
                                    // dash, so starting point "A" and end point "B" give "A-B".
                                    intent.putExtra("orderNum", order.getOrder_number() + "");
                                    intent.putExtra("price", String.valueOf(order.getCost()));
                                    intent.putExtra("title", order.getStarting_point() + "-" + order.getEnd_point());
                                    intent.putExtra("type", "订单支付");
                                    // carType is copied as-is from the order's ctype.
                                    intent.putExtra("carType", order.getCtype());
                                    startActivity(intent);
                                } else if (mainOrder != null) {
                                    Intent intent = new Intent(MyShunfengcheInfo.this, ShoppingCartActivity.class);
                                    intent.putExtra("orderNum", mainOrder.getOrder_number() + "");
                                    intent.putExtra("price", String.valueOf(mainOrder.getCost()));
                                    // A main order uses origin and destination for the title
                                    // instead of starting and end point.
                                    intent.putExtra("title", mainOrder.getOrigin() + "-" + mainOrder.getDestination());
                                    intent.putExtra("type", "订单支付");
                                    intent.putExtra("carType", mainOrder.getCtype());
                                    startActivity(intent);
                                }
                            }

                            ;
                        }.start();
                    }
                }
            }
        });

        tv_pingjia.setOnClickListener(new View.OnClickListener() {//评价

            @Override
            public void onClick(View v) {
                // Opens the rating screen with whichever order bean is present plus the fetched
                // driver.
                Intent intent = new Intent(MyShunfengcheInfo.this, PingjiaActivity.class);
                if (order != null) {
                    intent.putExtra("order", order);
                    // A remark containing "司机" marks an order the driver added; the toast is shown
                    // and the method returns before startActivity, so no rating screen opens.
                    if (order.getRemark() != null && order.getRemark().contains("司机")) {//是司机自己下单,不能评价
                        ShowToast.show(MyShunfengcheInfo.this, "司机自加客人，不能评价自己");
                        return;
                    }
                } else if (mainOrder != null) {
                    // Main orders have no remark check and always reach the rating screen.
                    intent.putExtra("mainOrder", mainOrder);
                }
                intent.putExtra("driver", driverBean);
                startActivity(intent);
            }
        });

        iv_dianhua.setOnClickListener(new View.OnClickListener() {//拨打司机电话

            @Override
            public void onClick(View v) {
                // ACTION_CALL dials driverBean's tel number straight away instead of opening the
                // dialer, which on Android needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + driverBean.getTel()));
                startActivity(intent);
            }
        });


    }

    /**
     * Maps order status to the screen: 0 cancelled, 1 cancellable, 2 accepted, 3 paid, 4
     * completed, 5 awaiting payment, 6 awaiting rating. Any other value leaves the button and
     * panels as the layout defines them.
     */
    @SuppressLint("NewApi")
    private void initData() {
        if (order != null) {

            tv_start.setText(order.getStarting_point());
            tv_end.setText(order.getEnd_point());
            // x_time is passed to CommenUtils.getTimeByChuo for the displayed date.
            tv_date.setText(CommenUtils.getTimeByChuo(order.getX_time()));

            // Seat count and total are shown with fixed suffixes; for example num 2 and cost 30
            // give "2人" and "总金额：30元".
            tv_people.setText(order.getNum() + "人");
            tv_totalprice.setText("总金额：" + order.getCost() + "元");
            tv_mark.setText(order.getRemark());
            // Cancelled: no driver panel, no rating, and the button is shown with the
            // btn_wangxiachuan_bg drawable and disabled.
            if (order.getStatus() == 0) {

                rl_personal.setVisibility(View.GONE);
                btn_cancleOrfinish.setText("已取消");
                btn_cancleOrfinish.setBackground(getResources().getDrawable(R.drawable.btn_wangxiachuan_bg));
                btn_cancleOrfinish.setEnabled(false);
                tv_pingjia.setVisibility(View.GONE);
            } else if (order.getStatus() == 1) {
                rl_personal.setVisibility(View.GONE);
                btn_cancleOrfinish.setText("取消");
                tv_pingjia.setVisibility(View.GONE);

            } else if (order.getStatus() == 2) {//已接单
                rl_personal.setVisibility(View.VISIBLE);
                tv_sjname.setText(driverBean.getName() + "-" + driverBean.getLicenseplate());
                iv_carname.setText(driverBean.getBrand());
                rb_rating.setRating(driverBean.getAvgscore());
                tv_score.setText(driverBean.getAvgscore() + "");
                btn_cancleOrfinish.setText("已接单");
                btn_cancleOrfinish.setBackground(getResources().getDrawable(R.drawable.btn_wangxiachuan_bg));
                btn_cancleOrfinish.setEnabled(false);
                // Orders with ctype "6" can still be cancelled after acceptance through tv_cancle;
                // this condition must match the visibility rule in initView.
                if (order.getCtype().equals("6")) {
                    tv_cancle.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MyShunfengcheInfo.this);
                            builder.setTitle("提示");
                            builder.setMessage("确认取消?");

                            builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(final DialogInterface dialog, int which) {

                                    new Thread() {
                                        public void run() {
                                            // maby_can_cancel is sent the order id, and the server
                                            // decides whether cancellation is allowed.
                                            String driver = HttpUtils_2.postRequest("https://api.ride-service.example/index.php?s=/Api/Order/maby_can_cancel", "access_token:" + MyContant.customerBean.getAccess_token(), "id:" + order.getId());
                                            Log.e("ZYN", "driver:" + driver);
                                            InternateData internateData = JSONObject.parseObject(driver, InternateData.class);
                                            if (internateData.getCode().equals("1")) {
                                                // The server's own msg is shown in both outcomes;
                                                // only a code of "1" also closes the screen.
                                                ShowToast.show(MyShunfengcheInfo.this, JSONObject.parseObject(driver, InternateData.class).getMsg());
                                                dialog.dismiss();
                                                finish();
                                            } else {
                                                ShowToast.show(MyShunfengcheInfo.this, JSONObject.parseObject(driver, InternateData.class).getMsg());
                                                dialog.dismiss();
                                            }
                                        }

                                        ;
                                    }.start();
                                }
                            });

                            builder.show();
                        }
                    });
                }
                tv_pingjia.setVisibility(View.GONE);
            } else if (order.getStatus() == 3) {
                rl_personal.setVisibility(View.VISIBLE);
                tv_sjname.setText(driverBean.getName() + "-" + driverBean.getLicenseplate());
                iv_carname.setText(driverBean.getBrand());
                rb_rating.setRating(driverBean.getAvgscore());
                tv_score.setText(driverBean.getAvgscore() + "");
                btn_cancleOrfinish.setText("已付款");
                btn_cancleOrfinish.setBackground(getResources().getDrawable(R.drawable.btn_wangxiachuan_bg));
                btn_cancleOrfinish.setEnabled(false);
                tv_pingjia.setVisibility(View.VISIBLE);


            } else if (order.getStatus() == 4) {
                rl_personal.setVisibility(View.VISIBLE);
                tv_sjname.setText(driverBean.getName() + "-" + driverBean.getLicenseplate());
                iv_carname.setText(driverBean.getBrand());
                rb_rating.setRating(driverBean.getAvgscore());
                tv_score.setText(driverBean.getAvgscore() + "");
                btn_cancleOrfinish.setText("已完成");
                btn_cancleOrfinish.setBackground(getResources().getDrawable(R.drawable.btn_wangxiachuan_bg));
                btn_cancleOrfinish.setEnabled(false);
                tv_pingjia.setVisibility(View.GONE);
            } else if (order.getStatus() == 5) {
                rl_personal.setVisibility(View.VISIBLE);
                tv_sjname.setText(driverBean.getName() + "-" + driverBean.getLicenseplate());
                iv_carname.setText(driverBean.getBrand());
                rb_rating.setRating(driverBean.getAvgscore());
                tv_score.setText(driverBean.getAvgscore() + "");
                tv_pingjia.setVisibility(View.GONE);
                btn_cancleOrfinish.setText("去支付");
            } else if (order.getStatus() == 6) {
                rl_personal.setVisibility(View.VISIBLE);
                tv_sjname.setText(driverBean.getName() + "-" + driverBean.getLicenseplate());
                iv_carname.setText(driverBean.getBrand());
                rb_rating.setRating(driverBean.getAvgscore());
                tv_score.setText(driverBean.getAvgscore() + "");
                btn_cancleOrfinish.setText("等待评价");
                btn_cancleOrfinish.setBackground(getResources().getDrawable(R.drawable.btn_wangxiachuan_bg));
                btn_cancleOrfinish.setEnabled(false);
                tv_pingjia.setVisibility(View.VISIBLE);
            }

        } else if (mainOrder != null) {
            tv_start.setText(mainOrder.getOrigin());
            tv_end.setText(mainOrder.getDestination());
            // release_time is a String and goes through Integer.parseInt, so a non-numeric value
            // throws NumberFormatException here.
            tv_date.setText(CommenUtils.getTimeByChuo(Integer.parseInt(mainOrder.getRelease_time())));
            tv_people.setText(mainOrder.getNumber() + "人");
            tv_totalprice.setText("总金额：" + mainOrder.getCost() + "元");
            tv_mark.setText("无");
            // Same cancelled layout as the access-order case.
            if (mainOrder.getStatus().equals("0")) {

                rl_personal.setVisibility(View.GONE);
                btn_cancleOrfinish.setText("已取消");
                btn_cancleOrfinish.setBackground(getResources().getDrawable(R.drawable.btn_wangxiachuan_bg));
                btn_cancleOrfinish.setEnabled(false);
                tv_pingjia.setVisibility(View.GONE);
            } else if (mainOrder.getStatus().equals("1")) {
                btn_cancleOrfinish.setText("取消");
                rl_personal.setVisibility(View.GONE);
                tv_pingjia.setVisibility(View.GONE);

            } else if (mainOrder.getStatus().equals("2")) {//已接单
                rl_personal.setVisibility(View.VISIBLE);
                tv_sjname.setText(driverBean.getName() + "-" + driverBean.getLicenseplate());
                iv_carname.setText(driverBean.getBrand());
                rb_rating.setRating(driverBean.getAvgscore());
                tv_score.setText(driverBean.getAvgscore() + "");
                btn_cancleOrfinish.setText("已接单");
                btn_cancleOrfinish.setBackground(getResources().getDrawable(R.drawable.btn_wangxiachuan_bg));
                btn_cancleOrfinish.setEnabled(false);
                tv_pingjia.setVisibility(View.GONE);

            } else if (mainOrder.getStatus().equals("3")) {
                rl_personal.setVisibility(View.VISIBLE);
                tv_sjname.setText(driverBean.getName() + "-" + driverBean.getLicenseplate());
                iv_carname.setText(driverBean.getBrand());
                rb_rating.setRating(driverBean.getAvgscore());
                tv_score.setText(driverBean.getAvgscore() + "");
                btn_cancleOrfinish.setText("已付款");
                tv_pingjia.setVisibility(View.GONE);

                btn_cancleOrfinish.setBackground(getResources().getDrawable(R.drawable.btn_wangxiachuan_bg));
                btn_cancleOrfinish.setEnabled(false);
                tv_pingjia.setVisibility(View.VISIBLE);


            } else if (mainOrder.getStatus().equals("4")) {
                rl_personal.setVisibility(View.VISIBLE);
                tv_sjname.setText(driverBean.getName() + "-" + driverBean.getLicenseplate());
                iv_carname.setText(driverBean.getBrand());
                rb_rating.setRating(driverBean.getAvgscore());
                tv_score.setText(driverBean.getAvgscore() + "");
                btn_cancleOrfinish.setText("已完成");
                tv_pingjia.setVisibility(View.GONE);
                btn_cancleOrfinish.setBackground(getResources().getDrawable(R.drawable.btn_wangxiachuan_bg));
                btn_cancleOrfinish.setEnabled(false);
                tv_pingjia.setVisibility(View.GONE);
            } else if (mainOrder.getStatus().equals("5")) {
                rl_personal.setVisibility(View.VISIBLE);
                tv_sjname.setText(driverBean.getName() + "-" + driverBean.getLicenseplate());
                iv_carname.setText(driverBean.getBrand());
                rb_rating.setRating(driverBean.getAvgscore());
                tv_score.setText(driverBean.getAvgscore() + "");
                tv_pingjia.setVisibility(View.GONE);
                btn_cancleOrfinish.setText("去支付");
            } else if (mainOrder.getStatus().equals("6")) {
                rl_personal.setVisibility(View.VISIBLE);
                tv_sjname.setText(driverBean.getName() + "-" + driverBean.getLicenseplate());
                iv_carname.setText(driverBean.getBrand());
                rb_rating.setRating(driverBean.getAvgscore());
                tv_score.setText(driverBean.getAvgscore() + "");
                btn_cancleOrfinish.setText("等待评价");
                btn_cancleOrfinish.setBackground(getResources().getDrawable(R.drawable.btn_wangxiachuan_bg));
                btn_cancleOrfinish.setEnabled(false);
                tv_pingjia.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads both Intent extras before inflating the layout; the getCarInfo thread depends on these
     * two fields.
     */
    private void initView() {

        order = (Order_AccessBean) getIntent().getSerializableExtra("order");
        mainOrder = (OrderBean) getIntent().getSerializableExtra("mainOrder");
        setContentView(R.layout.activity_myshunfengcheinfo);

        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        // tv_cancle is hidden in every case except access-order status 2 with ctype "6", the same
        // case in which initData attaches its cancel listener.
        if (order != null && order.getStatus() == 2 && order.getCtype().equals("6")) {
            tv_cancle.setVisibility(View.VISIBLE);
        } else {
            tv_cancle.setVisibility(View.GONE);
        }
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_end = (TextView) findViewById(R.id.tv_end);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_people = (TextView) findViewById(R.id.tv_people);
        tv_totalprice = (TextView) findViewById(R.id.tv_totalprice);
        tv_mark = (TextView) findViewById(R.id.tv_mark);
        // Its label and enabled state are set later by initData, so until the fetch finishes it
        // shows the layout's default text.
        btn_cancleOrfinish = (Button) findViewById(R.id.btn_cancleOrfinish);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_pingjia = (Button) findViewById(R.id.tv_pingjia);

        rl_personal = (RelativeLayout) findViewById(R.id.rl_personal);
        tv_sjname = (TextView) findViewById(R.id.tv_sjname);
        iv_carname = (TextView) findViewById(R.id.iv_carname);
        rb_rating = (RatingBar) findViewById(R.id.rb_rating);
        tv_score = (TextView) findViewById(R.id.tv_score);
        // Phone icon; its listener needs driverBean, which exists only after the fetch has
        // finished.
        iv_dianhua = (ImageView) findViewById(R.id.iv_dianhua);
    }

}

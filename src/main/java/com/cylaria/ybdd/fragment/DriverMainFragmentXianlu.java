/*
 * Shows a driver's route dashboard and lets the driver go out, add walk-up passengers, view
 * orders, depart or stop. On creation it inflates the layout, starts GetOrderService if it is not
 * running, registers a receiver for the service's broadcasts, starts periodic location updates and
 * requests the driver record. Each HTTP POST runs on a worker thread, is parsed with fastjson into
 * driverBean or routeBean, and reaches the views through handler messages, because views may only
 * be touched on the main thread. The driver's route status decides whether route info is fetched,
 * and route info sends the startJiedan broadcast. After that, the service's uploadUI broadcasts
 * set the visible state, and the click handlers read that state back from the view texts to decide
 * what is allowed.
 */
package com.cylaria.ybdd.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.activities.XianLuShengqingActivity;
import com.cylaria.ybdd.activities.XianluDriverLookOrderActivity;
import com.cylaria.ybdd.domain.DriverBean;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.RouteBean;
import com.cylaria.ybdd.service.GetOrderService;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.HttpUtils_2;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.ServiceUtils;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.SoundUtils;
import com.cylaria.ybdd.utils.StartActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class DriverMainFragmentXianlu extends Fragment {
    /**
     * Message code posted by getDriverInfo once driverBean has been filled, so the handler can
     * read it without a null check.
     */
    protected static final int SIJIINFO = 6;
    private View view;
    private LocationClient mLocationClient;
    private MyLocationConfiguration.LocationMode mLocationMode;  // 定位图层显示方式
    private MyLocationListener mLocationListener;
    private String startAddr;
    private String city;
    private String district;
    private TextView tv_allnum;
    private Button btn_shoucar;
    private TextView tv_daojishi, tv_add, tv_yuyueNum, tv_title, tv_title2;
    private RelativeLayout rl_look;
    /**
     * Null until getRouteInfo gets code "1". It is replaced on each later successful fetch and
     * read by initData, startJieDan and the add-passenger and order-view handlers.
     */
    private RouteBean routeBean;
    protected static final int HASORDER = 5;
    protected static final int CHUCHESUCCESS = 1;
    protected static final int CHUCHEERROR = 2;
    protected static final int CANTJIEDAN = 3;
    protected static final int NOORDER = 4;
    private CountDownTimer timer;
    /**
     * Posted by getRouteInfo after routeBean is assigned; the handler then broadcasts startJiedan
     * and shows the route.
     */
    protected static final int ROUTEINFO = 7;
    /**
     * Posted only when route_paiban_get answers code "-1" from the go-out click, prompting the
     * driver to pick a route.
     */
    protected static final int SELECTROUTE = 8;
    private TextView tv_start, tv_end;
    private List<AlertDialog> jiedanDialogs = new ArrayList<AlertDialog>();
    /**
     * Filled by getDriverInfo and also stored on MyContant.customerBean through setCar; the
     * order-view click reads its route status.
     */
    private DriverBean driverBean;
    private LinearLayout ll_addr;
    private Button btn_fache;
    private String current_price;
    private static int allPeople = 0;
    private static int allOrder = 0;
    private LinearLayout ll_chucar;
    private TextView tv_type, tv_selfnum;
    /**
     * Created with the no-argument constructor while the fragment is built, so it is bound to the
     * main looper, and worker threads post here to update views.
     */
    private Handler handler = new Handler() {

        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SIJIINFO:
                    // driverBean is non-null here because SIJIINFO is sent only right after it is
                    // assigned.
                    handleRouteStatus(driverBean.getRoute_status());
                    break;
                case ROUTEINFO:
                    // startJieDan must see the routeBean that getRouteInfo just stored; both calls
                    // run on the main thread, after that assignment.
                    startJieDan();
                    initData();
                    break;
                case SELECTROUTE:
                    // Shown on the main thread because the request that detects "-1" runs on a
                    // worker thread.
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("你还未选择线路，是否去选择？");
                    builder.setNegativeButton("取消", null);
                    builder.setPositiveButton("现在去选择", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StartActivityUtils.startActivity(getActivity(),
                                    XianLuShengqingActivity.class);
                        }
                    });
                    builder.show();
                    break;
            }
        }

        ;
    };

    private CommandReceiver cmdReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view fields must exist before the receiver is registered or any request starts,
        // since both paths write to them.
        initView();
        // Checks by the service's class name, so a second start command is not sent to a running
        // service.
        if (!ServiceUtils.isServiceRunning(getActivity(), "com.cylaria.ybdd.service.GetOrderService")) {
            startService();
        }

        // These actions are what the service uses to push state; the receiver is registered on the
        // activity and must be unregistered in onDestroy.
        cmdReceiver = new CommandReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cylaria.service.uploadUI-1");
        filter.addAction("com.cylaria.service.uploadUI1");
        filter.addAction("com.cylaria.service.uploadUI2");
        filter.addAction("com.cylaria.service.uploadUI3");
        filter.addAction("com.cylaria.service.uploadUI4");
        filter.addAction("com.cylaria.service.fache");
        filter.addAction("com.cylaria.service.timeUpload");
        filter.addAction("com.cylaria.service.Time");
        getActivity().registerReceiver(cmdReceiver, filter);


        // initLocation creates mLocationClient, so it must run before the isStarted check.
        initLocation();
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        // Starts the chain: driver record, then route status, then route info, then startJiedan.
        getDriverInfo();

        initEvent();
        return view;

    }

    /**
     * Status 1 or 2 shows the address row and fetches the route, so the startJiedan broadcast
     * follows once the route arrives. Status 0 resets every counter to "-", re-enables go-out and
     * disables depart. Other values change nothing. Example: status 2 leads to getRouteInfo, then
     * ROUTEINFO, then startJieDan and initData.
     */
    public void handleRouteStatus(int routeStatus) {
        Log.e("ZYN", "status:" + routeStatus);
        switch (routeStatus) {
            case 1:
            case 2:

                ll_addr.setVisibility(View.VISIBLE);
                getRouteInfo();
                break;
            case 0:
                tv_title.setText("未出车");
                tv_yuyueNum.setText("-");
                tv_daojishi.setText("-");
                tv_selfnum.setText("-");
                tv_allnum.setText("-");
                tv_type.setText("立刻出车");
                tv_type.setEnabled(true);
                ll_chucar.setBackgroundResource(R.drawable.ll_circle2);

                btn_fache.setText("发车");
                btn_fache.setBackgroundResource(R.drawable.btn_jiedan_bg_gray);
                btn_fache.setEnabled(false);
                // Unlike startJieDan, this broadcast carries no seat, time or location extras.
                Intent myIntent = new Intent();
                myIntent.setAction("com.cylaria.service.startJiedan");
                getActivity().sendBroadcast(myIntent);
                break;
            default:
                break;
        }
    }

    public void initData() {
        // Joins departure and destination with a dash; for example "A" and "B" show as "A-B".
        tv_start.setText(routeBean.getDeparture() + "-" + routeBean.getDestination());
    }

    private void initEvent() {
        tv_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order: the title must read "接单中...", which only uploadUI2 and
                // uploadUI3 set, then seats must not be full, then the car must not have departed.
                if(!tv_title.getText().toString().equals("接单中...")){
                    ShowToast.show(getActivity(),"接单中才能加人");
                }else if(tv_allnum.getText().equals(String.valueOf(routeBean.getQuasi_carrier())) && !tv_allnum.getText().equals("0")){
                    ShowToast.show(getActivity(),"人数已满，请立即发车");
                }else if(btn_fache.getText().equals("发车成功")){
                    ShowToast.show(getActivity(),"已发车，不能添加客人");
                }else{
                final AlertDialog.Builder addNumDialogBuilder = new AlertDialog.Builder(getActivity());
                View addNumView = View.inflate(getActivity(),R.layout.dialog_addnum_xianlu_siji,null);
                addNumDialogBuilder.setView(addNumView);
                final Button btn_reduce  = (Button) addNumView.findViewById(R.id.btn_reduce);
                Button btn_add = (Button) addNumView.findViewById(R.id.btn_add);
                final EditText et_num = (EditText) addNumView.findViewById(R.id.et_num);
                Button btn_cancle = (Button) addNumView.findViewById(R.id.btn_cancle);
                Button btn_ok = (Button) addNumView.findViewById(R.id.btn_ok);
                final Dialog addNumDialog = addNumDialogBuilder.create();
                addNumDialog.show();
                btn_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addNumDialog.dismiss();
                    }
                });
                btn_reduce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keeps the count at 1 or more and rejects an empty field; "3" becomes
                        // "2", and "1" stays "1" with a toast.
                        if(et_num.getText().length() == 0 || Integer.parseInt(et_num.getText().toString()) == 1){
                            ShowToast.show(getActivity(),"最少为1人");
                        }else{
                            et_num.setText((Integer.parseInt(et_num.getText().toString())-1)+"");
                        }
                    }
                });
                btn_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(et_num.getText().length() == 0){
                            ShowToast.show(getActivity(),"最少为1人");
                        }else if(Integer.parseInt(et_num.getText().toString())>= routeBean.getQuasi_carrier() - Integer.parseInt(tv_allnum.getText().toString())){
                            ShowToast.show(getActivity(),"人数超过剩余座位!");
                        }else{
                            et_num.setText((Integer.parseInt(et_num.getText().toString())+1)+"");
                        }
                    }
                });
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request runs off the main thread, and the dialog is dismissed right
                        // away without waiting for it.
                        new Thread() {
                            public void run() {
                                // The response is not read, so the shown passenger count does not
                                // change here.
                                HttpUtils_2
                                        .postRequest(
                                                "https://server.example/index.php?s=/Api/Order/route_car_add_order",
                                                "access_token:"
                                                        + MyContant.customerBean.getAccess_token(),
                                                "num:"
                                                        + et_num.getText().toString()
                                        );
                                super.run();
                            }

                            ;
                        }.start();
                       addNumDialog.dismiss();
                    }
                });

            }
            }
        });
        ll_chucar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // isFastDoubleClick drops rapid repeat taps, so a double tap does not send two go-out
            // requests.
            if(!CommenUtils.isFastDoubleClick())
                {
                    // Acts only in the not-out state, because "立刻出车" is set only by status 0 and
                    // by uploadUI-1.
                    if (tv_type.getText().equals("立刻出车")) {
                        new Thread() {
                            public void run() {
                                String result = HttpUtils_2
                                        .postRequest(
                                                "https://server.example/index.php?s=/Api/Order/route_paiban_get",
                                                "access_token:"
                                                        + MyContant.customerBean.getAccess_token()
                                        );
                                InternateData internateData = JSONObject.parseObject(
                                        result, InternateData.class);
                                // Code "0" shows the server message, "1" plays the start sound and
                                // reloads the route, "-1" asks the driver to choose a route, and
                                // any other code does nothing.
                                if (internateData.getCode().equals("0")) {
                                    ShowToast.show(getActivity(), internateData.getMsg());
                                }else if (internateData.getCode().equals("1")) {
                                    SoundUtils.playSound("start_paiban.mp3", getActivity());
                                    // getRouteInfo sends the same request again on its own thread,
                                    // this time to store routeBean and continue to startJieDan.
                                    getRouteInfo();
                                    ShowToast.show(getActivity(), "出车成功");
                                }else if(internateData.getCode().equals("-1")){
                                    handler.sendEmptyMessage(SELECTROUTE);
                                }
                            }
                            ;
                        }.start();
                    }
                }

            }
        });
        // Sends the stop-route request; the server message is shown either way, and the stop sound
        // plays only on code "1".
        btn_shoucar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    public void run() {
                        String result = HttpUtils_2
                                .postRequest(
                                        "https://server.example/index.php?s=/Api/Order/set_back_route",
                                        "access_token:"
                                                + MyContant.customerBean.getAccess_token()
                                );
                        InternateData internateData = JSONObject.parseObject(
                                result, InternateData.class);
                        if (internateData.getCode().equals("1")) {
                            SoundUtils.playSound("stop_paiban.mp3", getActivity());
                            ShowToast.show(getActivity(), internateData.getMsg());
                        } else {
                            ShowToast.show(getActivity(), internateData.getMsg());
                        }
                    }
                    ;
                }.start();

            }
        });
        rl_look.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "-" is the placeholder the reset paths write, and "0" means no passengers yet;
                // both count as having no orders.
                if (tv_allnum.getText().equals("0") || tv_allnum.getText().equals("-")) {
                    ShowToast.show(getActivity(), "还没有订单！");
                } else {
                    Intent intent = new Intent(getActivity(),
                            XianluDriverLookOrderActivity.class);
                    // Passes the route, the driver's route status and the shown count so the order
                    // screen can use them without fetching again.
                    intent.putExtra("routeOrder", routeBean);
                    intent.putExtra("driver_status", driverBean.getRoute_status());
                    intent.putExtra("hasNum",tv_allnum.getText().toString());
                    startActivity(intent);
                }
            }
        });
        // The depart button is enabled only by uploadUI2 or uploadUI3 when current_count is at
        // least 1; the tap still asks for confirmation first.
        btn_fache.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!CommenUtils.isFastDoubleClick()){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("提示");
                    builder.setMessage("是否确认发车?");
                    builder.setPositiveButton("发车", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new Thread(){
                                @Override
                                public void run() {
                                    // endTime is written as 0 before the request, so it is cleared
                                    // even if the server refuses the departure.
                                    SharedPreferences sp = getActivity().getSharedPreferences("SharedPreferencesName", Context.MODE_PRIVATE);
                                    sp.edit().putLong("endTime", 0).commit();
                                    String result = HttpUtils_2
                                            .postRequest(
                                                    "https://server.example/index.php?s=/Api/Order/set_out_route",
                                                    "access_token:"
                                                            + MyContant.customerBean.getAccess_token()
                                            );
                                    InternateData internateData = JSONObject.parseObject(
                                            result, InternateData.class);
                                    // On code "1" the service's static flags are cleared, a sound
                                    // plays, the driver record is reloaded and the service's timer
                                    // is cancelled; otherwise only the server message is shown.
                                    if(internateData.getCode().equals("1")) {
                                        GetOrderService.isJieDan = false;
                                        try {
                                            // prepare is synchronous on this worker thread; any
                                            // failure is only logged, so the flag and timer resets
                                            // below still run.
                                            AssetFileDescriptor fd = getActivity().getAssets().openFd("fachevoice.mp3");
                                            MediaPlayer mPlayer = new MediaPlayer();
                                            mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(),
                                                    fd.getLength());
                                            mPlayer.setVolume(1, 1);
                                            mPlayer.prepare();
                                            mPlayer.start();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        GetOrderService.isNoticeFache = false;
                                        GetOrderService.isPlay = false;
                                        GetOrderService.isPlay2= false;
                                        // The reloaded record comes back through SIJIINFO, so
                                        // handleRouteStatus reapplies the dashboard for the new
                                        // status.
                                        getDriverInfo();
                                        // The timer is cancelled and then nulled, so a later null
                                        // check in this code skips it instead of cancelling twice.
                                        if (GetOrderService.timer != null) {
                                            GetOrderService.timer.cancel();
                                            GetOrderService.timer = null;
                                        }
                                    }else{
                                            ShowToast.show(getActivity(),internateData.getMsg());
                                    }
                                };
                            }.start();
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.show();

                }

            }
        });
    }


    /**
     * Tells the service to start taking orders with all_num as quasi_carrier, time as the route's
     * minute value, and city and district from the latest location fix, which stay null until the
     * first callback. Any exception is logged and no broadcast is sent.
     */
    private void startJieDan() {
        try {
            Intent myIntent = new Intent();
            myIntent.setAction("com.cylaria.service.startJiedan");
            myIntent.putExtra("all_num", routeBean.getQuasi_carrier());
            myIntent.putExtra("time", routeBean.getMinute());
            myIntent.putExtra("city", city);
            myIntent.putExtra("district", district);
            getActivity().sendBroadcast(myIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses an explicit intent for GetOrderService; onCreateView calls this only when the
     * running-service check fails.
     */
    private void startService() {
        Intent service = new Intent(getActivity(), GetOrderService.class);
        getActivity().startService(service);
    }


    private void initView() {
        // Inflated without a parent; this is the view that onCreateView returns.
        view = View.inflate(getActivity(),
                R.layout.fragment_driver_xianlu, null);
        ll_chucar = (LinearLayout) view.findViewById(R.id.ll_chucar);
        btn_shoucar = (Button) view.findViewById(R.id.btn_shoucar);
        tv_yuyueNum = (TextView) view.findViewById(R.id.tv_yuyueNum);
        tv_allnum = (TextView) view.findViewById(R.id.tv_allnum);
        tv_daojishi = (TextView) view.findViewById(R.id.tv_daojishi);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
        tv_add = (TextView) view.findViewById(R.id.tv_add);
        rl_look = (RelativeLayout) view.findViewById(R.id.rl_look);
        tv_type = (TextView) view.findViewById(R.id.tv_type);
        tv_selfnum = (TextView) view.findViewById(R.id.tv_selfnum);
        tv_start = (TextView) view.findViewById(R.id.tv_start);
        ll_addr = (LinearLayout) view.findViewById(R.id.ll_addr);
        btn_fache = (Button) view.findViewById(R.id.btn_fache);
    }

    /**
     * Only code "1" stores a new routeBean and posts ROUTEINFO. Other codes are ignored, and parse
     * or network exceptions are logged, so the dashboard keeps its previous route.
     */
    public void getRouteInfo() {
        new Thread() {
            public void run() {
                try {
                    String result = HttpUtils_2
                            .postRequest(
                                    "https://server.example/index.php?s=/Api/Order/route_paiban_get",
                                    "access_token:"
                                            + MyContant.customerBean.getAccess_token()
                            );
                    Log.e("ZYN", "route:" + result);
                    InternateData internateData = JSONObject.parseObject(result, InternateData.class);
                    if (internateData.getCode().equals("1")) {

                        routeBean = JSONObject.parseObject(
                                internateData.getData(), RouteBean.class);
                        handler.sendEmptyMessage(ROUTEINFO);

                    }
                } catch (Exception e) {
                    Log.e("ZYN", "getRouteInfo:" + e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Sends the access token and the customer's c_id. On code "1" it stores the car record both
     * here and on the shared customer bean before posting SIJIINFO.
     */
    public void getDriverInfo() {
        new Thread() {
            public void run() {
                String result = HttpUtils_2
                        .postRequest(
                                "https://server.example/index.php?s=/Api/Car/findbyid",
                                "access_token:"
                                        + MyContant.customerBean.getAccess_token(),
                                "id:"
                                        + MyContant.customerBean.getC_id());
                Log.e("ZYN", "driver:" + result);
                InternateData internateData = JSONObject.parseObject(result, InternateData.class);
                if (internateData.getCode().equals("1")) {
                    driverBean = JSONObject.parseObject(
                            internateData.getData(), DriverBean.class);
                    MyContant.customerBean.setCar(driverBean);
                    handler.sendEmptyMessage(SIJIINFO);
                }
            }
        }.start();

    }

    /*
       * 初始化定位
       */
    private void initLocation() {
        // 初始化定位变量
        mLocationMode = MyLocationConfiguration.LocationMode.NORMAL;

        // 初始化定位客户端
        mLocationClient = new LocationClient(getActivity());

        // 初始化定位的位置回调函数
        mLocationListener = new MyLocationListener();
        // Registered here, before onCreateView starts the client, so the first fix reaches the
        // listener.
        mLocationClient.registerLocationListener(mLocationListener);

        LocationClientOption option = new LocationClientOption();
        // The address fields read in MyLocationListener are filled only because address info is
        // requested below.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true); // 设置是否需要地址信息
        option.setOpenGps(true); // 设置是否使用GPS
        // A span of 1000 ms gives a location callback about once a second while the client runs.
        option.setScanSpan(1000); // 设置发起定位请求的间隔时间

        mLocationClient.setLocOption(option);// 将选项设置进去
    }

    /**
     * Each callback overwrites the cached address, city and district, so startJieDan sends
     * whichever fix arrived last.
     */
    private class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            startAddr = location.getAddrStr();// 地址描述
            city = location.getCity();
            district = location.getDistrict();
        }

    }

    /**
     * Registered without a handler, so onReceive runs on the main thread and can write views
     * directly.
     */
    private class CommandReceiver extends BroadcastReceiver {
        @SuppressLint("NewApi")
        @Override
        public void onReceive(Context context, Intent intent) {
            // The same reset as route status 0 in handleRouteStatus, but without sending
            // startJiedan.
            if (intent.getAction().equals(
                    "com.cylaria.service.uploadUI-1")) {
                tv_title.setText("未出车");
                tv_yuyueNum.setText("-");
                tv_daojishi.setText("-");
                tv_selfnum.setText("-");
                tv_allnum.setText("-");
                tv_type.setText("立刻出车");
                tv_type.setEnabled(true);
                ll_chucar.setBackgroundResource(R.drawable.ll_circle2);

                btn_fache.setText("发车");
                btn_fache.setBackgroundResource(R.drawable.btn_jiedan_bg_gray);
                btn_fache.setEnabled(false);
            } else if (intent.getAction().equals(
                    "com.cylaria.service.uploadUI1")) {
                // Queued state: only the count of drivers ahead is shown, and depart and go-out
                // stay disabled.
                String forward_car = intent.getStringExtra("forward_car");
                tv_title.setText("排班中...");
                tv_title2.setText("前排司机人数：");
                tv_yuyueNum.setText(forward_car);
                tv_daojishi.setText("-");
                tv_allnum.setText("-");
                tv_type.setText("出车中");
                tv_type.setEnabled(false);
                ll_chucar.setBackgroundResource(R.drawable.ll_circle_gray);

                btn_fache.setText("发车");
                btn_fache.setBackgroundResource(R.drawable.btn_jiedan_bg_gray);
                btn_fache.setEnabled(false);
            } else if (intent.getAction().equals(
                    "com.cylaria.service.uploadUI2")) {
                // Taking orders. Depart is enabled when current_count is 1 or more and disabled
                // otherwise; for example, "0" gives the gray disabled button and "2" the active
                // one.
                String forward_car = intent.getStringExtra("forward_car");
                String current_count = intent.getStringExtra("current_count");
                String current_num = intent.getStringExtra("current_num");
                String ziyou_count = intent.getStringExtra("ziyou_count");
                tv_title.setText("接单中...");
                tv_title2.setText("前排司机人数：");
                tv_yuyueNum.setText(forward_car);
                tv_selfnum.setText(ziyou_count);
                tv_allnum.setText(current_num);
                tv_type.setText("出车中");
                tv_type.setEnabled(false);
                ll_chucar.setBackgroundResource(R.drawable.ll_circle_gray);

                if (Integer.parseInt(current_count) >= 1) {
                    btn_fache.setText("发车");
                    btn_fache.setBackgroundResource(R.drawable.btn_jiedan_bg);
                    btn_fache.setEnabled(true);
                } else {
                    btn_fache.setText("发车");
                    btn_fache.setBackgroundResource(R.drawable.btn_jiedan_bg_gray);
                    btn_fache.setEnabled(false);
                }

            } else if (intent.getAction().equals(
                    "com.cylaria.service.uploadUI3")) {
                // Same as uploadUI2, except that a count below 1 leaves the depart button as it
                // was instead of disabling it.
                String forward_car = intent.getStringExtra("forward_car");
                String current_count = intent.getStringExtra("current_count");
                String current_num = intent.getStringExtra("current_num");
                String ziyou_count = intent.getStringExtra("ziyou_count");
                tv_title.setText("接单中...");
                tv_title2.setText("前排司机人数：");
                tv_yuyueNum.setText(forward_car);
                tv_selfnum.setText(ziyou_count);
                tv_allnum.setText(current_num);
                tv_type.setText("出车中");
                tv_type.setEnabled(false);
                ll_chucar.setBackgroundResource(R.drawable.ll_circle_gray);

                if (Integer.parseInt(current_count) >= 1) {
                    btn_fache.setText("发车");
                    btn_fache.setBackgroundResource(R.drawable.btn_jiedan_bg);
                    btn_fache.setEnabled(true);
                }
            } else if (intent.getAction().equals(
                    "com.cylaria.service.uploadUI4")) {
                String forward_car = intent.getStringExtra("forward_car");
                String current_count = intent.getStringExtra("current_count");
                String current_num = intent.getStringExtra("current_num");
                String ziyou_count = intent.getStringExtra("ziyou_count");
                // Departed state; "发车成功" is the text the add-passenger click checks to refuse new
                // passengers.
                tv_title.setText("发车中...");
                tv_title2.setText("前排司机人数：");
                tv_yuyueNum.setText(forward_car);
                tv_selfnum.setText(ziyou_count);
                tv_allnum.setText(current_num);
                tv_type.setText("发车中");
                tv_type.setEnabled(false);
                ll_chucar.setBackgroundResource(R.drawable.ll_circle_gray);
                tv_daojishi.setText("-");
                btn_fache.setText("发车成功");
                btn_fache.setEnabled(false);
                btn_fache.setBackgroundResource(R.drawable.btn_jiedan_bg_gray);
            } else if (intent.getAction().equals(
                    "com.cylaria.service.fache")) {
                // Changes only the go-out label and its background; the counters keep their
                // values.
                tv_type.setText("发车");
                tv_type.setBackground(getActivity().getResources().getDrawable(R.drawable.ll_circle2));
            } else if (intent.getAction().equals(
                    "com.cylaria.service.timeUpload")) {
                // Shows the countdown text exactly as the service sent it.
                String time = intent.getStringExtra("time");
                tv_daojishi.setText(time);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Undoes onCreateView's setup: stops location updates and unregisters the receiver before
        // the fragment goes away.
        mLocationClient.stop();
        getActivity().unregisterReceiver(cmdReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}

/*
 * Shows a pull-to-refresh list of ride orders, each paired with its driver, fetched by a POST that
 * carries the user's access token. The matches can then be filtered by the start and end text
 * fields. `onActivityCreated` resets both lists, starts `getorder`, then looks up views and binds
 * the list. The response callback parses the data into `orders` and `listdriver`, which are kept
 * index-aligned, rebinds the list, and sends LOADFINISH. The handler then drops rides that fail
 * the text filter and shows a result toast. The search button and `onResume` both call `getorder`
 * again. With no logged-in user, the login screen opens and no request is made.
 */
package com.cylaria.ybdd.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cylaria.ybdd.R;
import com.cylaria.ybdd.activities.LoginActivity;
import com.cylaria.ybdd.activities.ShunfengOrder;
import com.cylaria.ybdd.adapter.ShunfengcheAdapter;
import com.cylaria.ybdd.domain.DriverBean;
import com.cylaria.ybdd.domain.InternateData;
import com.cylaria.ybdd.domain.OrderBean;
import com.cylaria.ybdd.utils.CommenUtils;
import com.cylaria.ybdd.utils.MyContant;
import com.cylaria.ybdd.utils.SharedPreferencesUtil;
import com.cylaria.ybdd.utils.ShowToast;
import com.cylaria.ybdd.utils.StartActivityUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;

import zrc.widget.SimpleFooter;
import zrc.widget.SimpleHeader;
import zrc.widget.ZrcListView;

public class ShunfengFragment extends Fragment implements View.OnClickListener {
    private ShunfengcheAdapter adapter;
    private View view;
    private ZrcListView lv_sf;
    private EditText et_shunfeng_start;
    private EditText et_shunfeng_end;
    private Button btn_search;
    private SharedPreferencesUtil util;
    public String startPlace;
    public String endPlace;
    /**
     * Message code sent to the handler after every successful response.
     */
    private final int LOADFINISH = 1;
    public static String sf_mainorder = "https://api.hitchride.example/index.php?s=/Api/Order/select_shun";
    /**
     * Parallel to listdriver: element i of listdriver is the driver for order i. expressItemClick
     * and the filter both depend on this.
     */
    private List<OrderBean> orders = new ArrayList<OrderBean>();
    private List<DriverBean> listdriver = new ArrayList<DriverBean>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.layout_shunfengche, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fresh, empty lists each time the activity is created; the request started next fills
        // them later.
        orders = new ArrayList<OrderBean>();
        listdriver = new ArrayList<DriverBean>();
        getorder();
        initView();
        setListener();
        refreshView();
    }

    // 初始化页面
    public void initView() {
        if (orders.size()>=0){
            adapter = new ShunfengcheAdapter(getActivity(), orders, listdriver);
        }

        lv_sf = (ZrcListView) view.findViewById(R.id.lv_sf);
        et_shunfeng_start = (EditText) view.findViewById(R.id.shunfeng_start);
        et_shunfeng_end = (EditText) view.findViewById(R.id.shunfeng_end);
        btn_search = (Button) view.findViewById(R.id.btn_search);
        util = new SharedPreferencesUtil(getActivity());
    }

    public void setListener() {
        btn_search.setOnClickListener(this);
    }

    private void refreshView() {

        // Binds the list to the current lists, which are still empty at this point. A successful
        // response replaces this adapter.
        lv_sf.setAdapter(new ShunfengcheAdapter(getActivity(), orders, listdriver));

        lv_sf.setOnItemClickListener(new ZrcListView.OnItemClickListener() {
            @Override
            public void onItemClick(ZrcListView parent, View view, int position, long id) {
                switch (parent.getId()) {
                    case R.id.lv_sf:
                        // Records the current field texts in the public startPlace/endPlace before
                        // the order screen opens.
                        getplace();
                        expressItemClick(position);
                        break;
                }
            }
        });
    }

    /**
     * The same position indexes both lists, so the order and its driver arrive together as extras.
     */
    public void expressItemClick(int postion) {
        Intent intent = new Intent(getActivity(), ShunfengOrder.class);
        intent.putExtra("order", orders.get(postion));
        intent.putExtra("driver", listdriver.get(postion));
        startActivity(intent);
    }

    public void getplace() {

        startPlace = et_shunfeng_start.getText().toString();
        endPlace = et_shunfeng_end.getText().toString();

    }

    public void getorder() {
        // Without a login, no request is sent, the lists stay as they are and LOADFINISH is not
        // sent.
        if (MyContant.customerBean==null){
            StartActivityUtils.startActivity(getActivity(),LoginActivity.class);
            ShowToast.show(getActivity(),"请先登录，再操作");
        }else{
            AsyncHttpClient client = new AsyncHttpClient();
            String token =MyContant.customerBean.getAccess_token();
            RequestParams params = new RequestParams();
            params.put("access_token", token);
            params.put("ctype", 3);
            params.put("status", "1");
            client.post(sf_mainorder, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // The response bytes are decoded with the platform default charset.
                    String json = new String(response);
                    InternateData data = JSONObject.parseObject(json, InternateData.class);
                    // Only code "1" fills the lists. Code "0" logs the message and empties both lists;
                    // any code still ends with LOADFINISH.
                    if (data.getCode().equals("1")) {
                        String d = data.getData();
                        try {
                            // Usually data is a JSON array. Each element's "car" field is parsed
                            // as a driver; an order without a car gets an empty driver, so both
                            // lists stay index-aligned.
                            JSONArray array = JSONArray.parseArray(d);
                            listdriver = new ArrayList<DriverBean>();
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject ob = (JSONObject) array.get(i);
                                String carString = ob.getString("car");
                                DriverBean driverBean = JSONObject.parseObject(carString, DriverBean.class);
                                listdriver.add(driverBean != null ? driverBean : new DriverBean());
                            }
                            // Orders are parsed from the same array string, so their count and
                            // order match listdriver.
                            orders = JSONArray.parseArray(d, OrderBean.class);

                        } catch (Exception e) {

                            // 数据不是数组而是对象时，取键"1"下的订单
                            org.json.JSONObject d2 = null;
                            try {
                                // If d is neither an array nor an object with key "1", a
                                // JSONException is printed and the lists keep their previous
                                // contents. The list is still rebound below.
                                d2 = new org.json.JSONObject(d);
                                String carString = d2.getString("1");
                                org.json.JSONObject carJson = new org.json.JSONObject(carString);
                                // The driver comes from the order object's own "car" field, and
                                // the whole object is parsed as the order.
                                String car = carJson.getString("car");
                                orders = new ArrayList<OrderBean>();// 换成这一条订单，不接在上次的列表后
                                listdriver = new ArrayList<DriverBean>();
                                listdriver.add(JSONObject.parseObject(car, DriverBean.class));
                                orders.add(JSONObject.parseObject(carString, OrderBean.class));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        // The refresh header and footer are set again on every successful load.
                        setListViewStyle();
                        adapter = new ShunfengcheAdapter(getActivity(), orders, listdriver);
                        lv_sf.setAdapter(adapter);
                        lv_sf.refresh();
                        lv_sf.startLoadMore();
                    } else if (data.getCode().equals("0")) {
                        Log.e("ZYN", data.getMsg());
                        orders.clear();// 列表上的适配器用的就是这两个列表
                        listdriver.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Sent for every successful response, whatever the code, so the filter and
                    // toasts always follow a load.
                    handler.sendEmptyMessage(LOADFINISH);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // Failures are only logged: no LOADFINISH is sent, so the list and toasts stay
                    // unchanged.
                    Log.e("TestActivity3", errorResponse == null ? "" : new String(errorResponse), e);
                }
            });
        }
    }

    // 设置刷新
    private void setListViewStyle() {
        // 设置下拉刷新
        SimpleHeader header = new SimpleHeader(getActivity());
        // Colours are ARGB ints with full alpha.
        header.setTextColor(0xFF0066AA);
        header.setCircleColor(0xFF33bbee);
        lv_sf.setHeadable(header);
        // 设置加载更多
        SimpleFooter footer = new SimpleFooter(getActivity());
        footer.setCircleColor(0xFF33bbee);
        lv_sf.setFootable(footer);
        // 配置一个从上方飞入的动画效果
        lv_sf.setItemAnimForTopIn(R.anim.topitem_in);
        // 配置一个从下方飞入的动画效果
        lv_sf.setItemAnimForBottomIn(R.anim.bottomitem_in);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADFINISH:
                    // Filtering runs if either field is non-blank. With start "A" and end blank,
                    // contains("") is true for every destination, so only rides whose origin
                    // contains "A" are kept.
                    if ((!et_shunfeng_start.getText().toString().trim().equals(""))
                            || (!et_shunfeng_end.getText().toString().trim().equals(""))) {

                        // A ride and its driver are removed together, so both lists stay index-aligned.
                        for (int i = orders.size() - 1; i >= 0; i--) {
                            OrderBean order = orders.get(i);
                            // A ride is kept only when its origin contains the start text and its
                            // destination contains the end text. Removals change the fetched
                            // lists, so cleared fields bring rides back only after the next
                            // getorder.
                            if (!((order.getOrigin().contains(et_shunfeng_start.getText().toString().trim())
                                    && (order.getDestination().contains(et_shunfeng_end.getText().toString().trim()))))) {
                                orders.remove(i);
                                listdriver.remove(i);
                            }
                        }
                        // If the filter left nothing, a "no route" toast is shown; otherwise the
                        // adapter is notified and a "search done" toast is shown.
                        if (orders.size() == 0) {
                            ShowToast.show(getActivity(), "没有找到该条线路");
                        } else {
                            adapter.notifyDataSetChanged();
                            ShowToast.show(getActivity(), "搜索完成");
                        }
                    } else {
                        // With no filter, a toast is shown only when the server returned no rides.
                        if (orders.size() == 0) {
                            ShowToast.show(getActivity(), "暂时没有数据哦");
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                // Rapid repeat taps are ignored so they do not start overlapping requests.
                if (!CommenUtils.isFastDoubleClick()) {
                    checkOrder();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Searching fetches the data again. The filter runs on LOADFINISH using the field texts at
     * that moment.
     */
    private void checkOrder() {
        getorder();
    }

    @Override
    public void onResume() {
        // Fetches again on every resume. On first display this is a second request after the one
        // from onActivityCreated. adapter is non-null here because initView has already run.
        getorder();
        adapter.notifyDataSetChanged();
        super.onResume();
    }
}

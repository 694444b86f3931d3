/*
 * Holds the server endpoint addresses the app calls as string constants, plus one shared static
 * flag and two per-instance fields. Every URL targets the same host's index.php and picks a
 * handler through the s query parameter, in the form /Api/Module/action. Moving the server
 * therefore means editing each string. The constants are compile-time constants, so callers get
 * the text inlined and must be rebuilt after a change.
 */
package com.cylaria.ybdd.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 接口地址配置
 */
public class WebConfig {
    /**
     * Process-wide mutable flag, false until some caller sets it; being static, every caller sees
     * one shared value.
     */
    public static boolean isChuche=false;
    /**
     * Per-instance fields, unlike everything else here; each new WebConfig starts with both null.
     */
    public ProgressDialog m_pDialog;
    public Context context;
    /**
     * Routes in the Public module, such as register and login, sit under /Api/Public/; the others
     * name their own module, for example User or Order.
     */
    public static final String URL_REGISTER_STRING = "https://service.example/index.php?s=/Api/Public/register";
    public static final String URL_LOGIN_STRING = "https://service.example/index.php?s=/Api/Public/login";
    public static final String URL_MOBILE_STRING = "https://service.example/index.php?s=/Api/Public/sendusersms";
    public static final String URL_UPPWD_STRING = "https://service.example/index.php?s=/Api/User/profile";
    /**
     * Two price routes live in the Region module: total_price here and get_region_price under
     * URL_CHARGE.
     */
    public static final String URL_GETCOST = "https://service.example/index.php?s=/Api/Region/total_price";
    public static final String URL_MESSAGE = "https://service.example/index.php?s=/Api/Message/client_select";
    public static final String URL_DRIVERINFO = "https://service.example/index.php?s=/Api/Car/findbyid";
    /**
     * From here most constants target the Order module; only the action after the last slash tells
     * them apart.
     */
    public static final String URL_SHUNFENG_MAINORDER="https://service.example/index.php?s=/Api/Order/select_shun";
    public static final String URL_SHUNFENG_ORDER="https://service.example/index.php?s=/Api/Order/order_access_add";

    /**
     * Payment, withdrawal and recharge sit in three different modules: Order, Withdrawals and
     * Recharge.
     */
    public static final String URL_PAY="https://service.example/index.php?s=/Api/Order/order_pay_success";
    public static final String URL_WITHDRA="https://service.example/index.php?s=/Api/Withdrawals/add";
    public static final String URL_CHONGZHI="https://service.example/index.php?s=/Api/Recharge/add";
    public static final String URL_DRIVER2CUS="https://service.example/index.php?s=/Api/public/push_transmission_message";

    /**
     * Password update goes through Public/update_pwd, while URL_UPPWD_STRING points to
     * User/profile.
     */
    public static final String URL_UPDATEPWD="https://service.example/index.php?s=/Api/Public/update_pwd";
    public static final String URL_SHOUCAR="https://service.example/index.php?s=/Api/Order/set_back_route";
    public static final String URL_NOTICE_PAY="https://service.example/index.php?s=/Api/Order/route_notice_pay";

    public static final String URL_CHARGE="https://service.example/index.php?s=/Api/Region/get_region_price";

    /**
     * Logout, head image upload, profile update and info fetch that follow all sit under
     * /Api/User/.
     */
    public static final String URL_ADDPINGLUN="https://service.example/index.php?s=/Api/Comment/add";
    public static final String URL_USER_EXIT = "https://service.example/index.php?s=/Api/User/logout";
    public static final String URL_UPLOADIMG = "https://service.example/index.php?s=/Api/User/uploadheadimg";
    public static final String URL_UPLOADINFO = "https://service.example/index.php?s=/Api/User/update";
    public static final String URL_USER_INFO = "https://service.example/index.php?s=/Api/User/getinfo";
    /**
     * Order/index, Order/add, Order/findbyid and Order/update are distinct actions; callers pick
     * one by constant name.
     */
    public static final String URL_USER_ALLORDERS = "https://service.example/index.php?s=/Api/Order/index";
    public static final String URL_USER_ORDER = "https://service.example/index.php?s=/Api/Order/add";
    public static final String URL_USER_ORDERINFO = "https://service.example/index.php?s=/Api/Order/findbyid";
    public static final String URL_USER_UPDATEORDER = "https://service.example/index.php?s=/Api/Order/update";
    /**
     * Order lookups here go through Order, while URL_LOCAL_CAR below queries car positions through
     * the Public module.
     */
    public static final String URL_ORDER_CAR = "https://service.example/index.php?s=/Api/Order/get_near_order";
    public static final String URL_ORDER_UPDATE = "https://service.example/index.php?s=/Api/Order/get_order";
    public static final String URL_LOCAL_CAR = "https://service.example/index.php?s=/Api/Public/get_loc_car_position";

    /**
     * The coin balance, coin log and coin payment routes all use the User module rather than
     * Order.
     */
    public static final String URL_GETCOIN = "https://service.example/index.php?s=/Api/User/getcost";
    public static final String URL_GETCOINLOG = "https://service.example/index.php?s=/Api/User/get_cost_log";
    public static final String URL_MEIBIPAY = "https://service.example/index.php?s=/Api/User/pay_by_cion";
    public static final String URL_HUABAN = "https://service.example/index.php?s=/Api/Order/route_lost_order";
    public static final String URL_FACHE= "https://service.example/index.php?s=/Api/Order/set_out_route";
    public static final String URL_PAIBANJIANCE = "https://service.example/index.php?s=/Api/Order/route_paiban_get";
    public static final String URL_CHANGEORDERSTATUS = "https://service.example/index.php?s=/Api/Order/update_status";
    public static final String URL_CHANGEORDERSTATUSXIANLU = "https://service.example/index.php?s=/Api/Order/order_access_update";
    public static final String URL_CHECKDINGDAN = "https://service.example/index.php?s=/Api/Order/order_route_new";

    /**
     * Holds the same route, order_route_new, as URL_CHECKDINGDAN; changing one string leaves the
     * other as it was.
     */
    public static final String URL_GETORDERPAIBAN = "https://service.example/index.php?s=/Api/Order/order_route_new";
    public static final String URL_GETMYCHILDENR = "https://service.example/index.php?s=/Api/Order/order_access_select_client";
    public static final String URL_UPDATEMYCHILDENR = "https://service.example/index.php?s=/Api/Order/order_access_update_status";
    public static final String URL_GETORDER = "https://service.example/index.php?s=/Api/Order/select";

    public static final String URL_GETDRIVERORDER = "https://service.example/index.php?s=/Api/Order/driver_select";
    /**
     * Position-based route lookup, apply and add_route sit in the Route module, while the cancel
     * check between them stays in Order.
     */
    public static final String URL_GETROATE = "https://service.example/index.php?s=/Api/Route/get_route_by_postion";
    public static final String URL_ROUTECANCLE = "https://service.example/index.php?s=/Api/Order/maby_can_cancel";
    public static final String URL_SHENQINGXIANLI = "https://service.example/index.php?s=/Api/Route/apply";
    public static final String URL_NEWROUTESHENQING="https://service.example/index.php?s=/Api/Route/add_route";
    public static final String URL_SHUNLIST="https://service.example/index.php?s=/Api/Order/select_shun_list";
    public static final String URL_XIANLUADDORDER="https://service.example/index.php?s=/Api/Order/add_order_route";
    public static final String URL_XIANLU_GETALLORDERS="https://service.example/index.php?s=/Api/Order/order_route_all";
    /**
     * order_access_add_to_daba and daba_order_add are separate Order actions; the
     * select_chang_list and daba_select_route lookups follow.
     */
    public static final String URL_CHANGTUZI_ORDER="https://service.example/index.php?s=/Api/Order/order_access_add_to_daba";
    public static final String URL_CHANGTU_ORDER="https://service.example/index.php?s=/Api/Order/daba_order_add";
    public static final String URL_CHANGTU_LISTORDER="https://service.example/index.php?s=/Api/Order/select_chang_list";
    public static final String URL_CHANGTU_GETORDER="https://service.example/index.php?s=/Api/Order/daba_select_route";
    public static final String URL_SHUNFENGCHEFINISH="https://service.example/index.php?s=/Api/Order/order_status_finish";
    /**
     * Driver lookup by order goes through the Car module, as URL_DRIVERINFO does with findbyid.
     */
    public static final String URL_GETDRIVERMSG = "https://service.example/index.php?s=/Api/Car/get_cat_by_order";

    /**
     * The action client_select appears twice, here under Order and in URL_MESSAGE under Message,
     * so the two reach different handlers.
     */
    public static final String URL_GETALLORDER = "https://service.example/index.php?s=/Api/Order/client_select";
    public static final String URL_GETCHILDORDERBYID = "https://service.example/index.php?s=/Api/Order/order_access_get";
    public static final String URL_GETCHILDRENORDER = "https://service.example/index.php?s=/Api/Order/order_access_by_main";

    public static final String URL_UNFINISH = "https://service.example/index.php?s=/Api/Order/select_order_count";
    public static final String URL_GUANGGAO = "https://service.example/index.php?s=/Api/Resource/select";


    /**
     * Edition/index is the only route in the Edition module.
     */
    public static final String URL_UPDATE = "https://service.example/index.php?s=/Api/Edition/index";
}

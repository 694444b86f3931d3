package com.cylaria.ybdd.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 接口地址配置
 */
public class WebConfig {
    public static boolean isChuche=false;
    public ProgressDialog m_pDialog;
    public Context context;
    public static final String URL_REGISTER_STRING = "http://service.example/index.php?s=/Api/Public/register";
    public static final String URL_LOGIN_STRING = "http://service.example/index.php?s=/Api/Public/login";
    public static final String URL_MOBILE_STRING = "http://service.example/index.php?s=/Api/Public/sendusersms";
    public static final String URL_UPPWD_STRING = "http://service.example/index.php?s=/Api/User/profile";
    public static final String URL_GETCOST = "http://service.example/index.php?s=/Api/Region/total_price";
    public static final String URL_MESSAGE = "http://service.example/index.php?s=/Api/Message/client_select";
    public static final String URL_DRIVERINFO = "http://service.example/index.php?s=/Api/Car/findbyid";
    public static final String URL_SHUNFENG_MAINORDER="http://service.example/index.php?s=/Api/Order/select_shun";
    public static final String URL_SHUNFENG_ORDER="http://service.example/index.php?s=/Api/Order/order_access_add";

    public static final String URL_PAY="http://service.example/index.php?s=/Api/Order/order_pay_success";
    public static final String URL_WITHDRA="http://service.example/index.php?s=/Api/Withdrawals/add";
    public static final String URL_CHONGZHI="http://service.example/index.php?s=/Api/Recharge/add";
    public static final String URL_DRIVER2CUS="http://service.example/index.php?s=/Api/public/push_transmission_message";

    public static final String URL_UPDATEPWD="http://service.example/index.php?s=/Api/Public/update_pwd";
    public static final String URL_SHOUCAR="http://service.example/index.php?s=/Api/Order/set_back_route";
    public static final String URL_NOTICE_PAY="http://service.example/index.php?s=/Api/Order/route_notice_pay";

    public static final String URL_CHARGE="http://service.example/index.php?s=/Api/Region/get_region_price";

    public static final String URL_ADDPINGLUN="http://service.example/index.php?s=/Api/Comment/add";
    public static final String URL_USER_EXIT = "http://service.example/index.php?s=/Api/User/logout";
    public static final String URL_UPLOADIMG = "http://service.example/index.php?s=/Api/User/uploadheadimg";
    public static final String URL_UPLOADINFO = "http://service.example/index.php?s=/Api/User/update";
    public static final String URL_USER_INFO = "http://service.example/index.php?s=/Api/User/getinfo";
    public static final String URL_USER_ALLORDERS = "http://service.example/index.php?s=/Api/Order/index";
    public static final String URL_USER_ORDER = "http://service.example/index.php?s=/Api/Order/add";
    public static final String URL_USER_ORDERINFO = "http://service.example/index.php?s=/Api/Order/findbyid";
    public static final String URL_USER_UPDATEORDER = "http://service.example/index.php?s=/Api/Order/update";
    public static final String URL_ORDER_CAR = "http://service.example/index.php?s=/Api/Order/get_near_order";
    public static final String URL_ORDER_UPDATE = "http://service.example/index.php?s=/Api/Order/get_order";
    public static final String URL_LOCAL_CAR = "http://service.example/index.php?s=/Api/Public/get_loc_car_position";

    public static final String URL_GETCOIN = "http://service.example/index.php?s=/Api/User/getcost";
    public static final String URL_GETCOINLOG = "http://service.example/index.php?s=/Api/User/get_cost_log";
    public static final String URL_MEIBIPAY = "http://service.example/index.php?s=/Api/User/pay_by_cion";
    public static final String URL_HUABAN = "http://service.example/index.php?s=/Api/Order/route_lost_order";
    public static final String URL_FACHE= "http://service.example/index.php?s=/Api/Order/set_out_route";
    public static final String URL_PAIBANJIANCE = "http://service.example/index.php?s=/Api/Order/route_paiban_get";
    public static final String URL_CHANGEORDERSTATUS = "http://service.example/index.php?s=/Api/Order/update_status";
    public static final String URL_CHANGEORDERSTATUSXIANLU = "http://service.example/index.php?s=/Api/Order/order_access_update";
    public static final String URL_CHECKDINGDAN = "http://service.example/index.php?s=/Api/Order/order_route_new";

    public static final String URL_GETORDERPAIBAN = "http://service.example/index.php?s=/Api/Order/order_route_new";
    public static final String URL_GETMYCHILDENR = "http://service.example/index.php?s=/Api/Order/order_access_select_client";
    public static final String URL_UPDATEMYCHILDENR = "http://service.example/index.php?s=/Api/Order/order_access_update_status";
    public static final String URL_GETORDER = "http://service.example/index.php?s=/Api/Order/select";

    public static final String URL_GETDRIVERORDER = "http://service.example/index.php?s=/Api/Order/driver_select";
    public static final String URL_GETROATE = "http://service.example/index.php?s=/Api/Route/get_route_by_postion";
    public static final String URL_ROUTECANCLE = "http://service.example/index.php?s=/Api/Order/maby_can_cancel";
    public static final String URL_SHENQINGXIANLI = "http://service.example/index.php?s=/Api/Route/apply";
    public static final String URL_NEWROUTESHENQING="http://service.example/index.php?s=/Api/Route/add_route";
    public static final String URL_SHUNLIST="http://service.example/index.php?s=/Api/Order/select_shun_list";
    public static final String URL_XIANLUADDORDER="http://service.example/index.php?s=/Api/Order/add_order_route";
    public static final String URL_XIANLU_GETALLORDERS="http://service.example/index.php?s=/Api/Order/order_route_all";
    public static final String URL_CHANGTUZI_ORDER="http://service.example/index.php?s=/Api/Order/order_access_add_to_daba";
    public static final String URL_CHANGTU_ORDER="http://service.example/index.php?s=/Api/Order/daba_order_add";
    public static final String URL_CHANGTU_LISTORDER="http://service.example/index.php?s=/Api/Order/select_chang_list";
    public static final String URL_CHANGTU_GETORDER="http://service.example/index.php?s=/Api/Order/daba_select_route";
    public static final String URL_SHUNFENGCHEFINISH="http://service.example/index.php?s=/Api/Order/order_status_finish";
    public static final String URL_GETDRIVERMSG = "http://service.example/index.php?s=/Api/Car/get_cat_by_order";

    public static final String URL_GETALLORDER = "http://service.example/index.php?s=/Api/Order/client_select";
    public static final String URL_GETCHILDORDERBYID = "http://service.example/index.php?s=/Api/Order/order_access_get";
    public static final String URL_GETCHILDRENORDER = "http://service.example/index.php?s=/Api/Order/order_access_by_main";

    public static final String URL_UNFINISH = "http://service.example/index.php?s=/Api/Order/select_order_count";
    public static final String URL_GUANGGAO = "http://service.example/index.php?s=/Api/Resource/select";


    public static final String URL_UPDATE = "http://service.example/index.php?s=/Api/Edition/index";
}

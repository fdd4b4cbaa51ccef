package com.example.phone.net_http;

import java.util.List;

/**
 * Process-wide settings kept in mutable static fields. Nothing here is synchronized, and every
 * value goes back to these defaults when the process restarts.
 */
public class Api {
    public static String str_type = "兑换券";      // 兑换券  购物款
    public static String dex_token = "";
    public static String WX_APP_ID = "";
    public static String WX_SECRET = "";
    public static String APP_ID ="";
    /**
     * Prefix for every request URL built in Http_Request as BIZ + path + "/" + action. Nothing is
     * inserted between BIZ and the path, so any separator there must come from one of the two.
     */
    public static String BIZ = "";
    /**
     * Base URL of the storage bucket that OssService PUTs objects under; empty means the bucket's
     * own host at the endpoint that the caller names.
     */
    public static String OSS = "";
    public static int TXD = 2;
    public static String HEAD = "";
    public static int int_type = 2;         // 登录方式  int_type 1 友盟 token 三方登录之后  | 2-手机号
    public static String smallshop = "2";   // 小铺赠送方式  1-分钱  2-排单
    public static int sj_index = -1;
    public static String memo;
    public static boolean self_action_call = false; // 是否加载广告页 true加载 false 不加载
    public static boolean user_up_vip = true; // 用户升级处理 true false false的时候关闭购物节升级
    public static boolean friend_open = false;// 交友广告开关
    public static List<String> adList;   // 广告列表
    /**
     * These switches are strings "1" or "0", so compare them with equals, not ==.
     */
    public static String call = "1";     // 是否开启电话功能 1显示该功能  0不显示改功能
    public static String pdd = "1";      // 是否开启拼多多功能 1显示该功能  0不显示改功能
    public static String jd = "1";       // 是否开启京东功能 1显示该功能  0不显示改功能
    public static String organize = "1"; // 是否开启组织功能 1显示该功能  0不显示改功能
    public static String wechatMini = "1";  // 是否微信小程序唤醒
    public static String IMEI = "";  // 设备imei
    public static long f_start_time = 0; // 远程投屏开始时间
    public static long f_end_time = 0; // 远程投屏结束时间
    public static float f_limit_time = 0; // 远程投屏限制时间
    // faceSet  是否校验人脸识别 1是不校验  0是校验
    public static String faceSet = "1";
    public static String audit = "1";   // 审核1随便填写idcard input  2需要填写idcard input 3不用填写idcard input
    public static String vip = "1";     // 新升级版

    /**
     * Comma-separated list with no spaces between entries.
     */
    public static String mid_ui = "doujuan,usershop,trader";  // 中间版块
    public static String home_ui = "traderUi";  // 第一屏

    public static boolean friend_open_boton = false;  // 交友首页insert_ui广告
    public static boolean is_logout = false; // 是否注销  true 开启注销功能
    public static String xiaomi_id = "";  // appsid ,
    public static String xiaomi_pwd = "";  // appkey ,
    /**
     * Filled by DemoMessageReceiver only after a register result with code 0 and a non-empty id.
     * Otherwise it stays empty.
     */
    public static String xiaomi_Arg = "";  // token,
    /**
     * Set by HW_Service.onNewToken, which skips empty tokens.
     */
    public static String huawei_Arg = "";  // 华为
    public static String is_open_card = "1";// 1为开启实名认证 0为关闭实名认证
    public static String oil_pay_way;
    public static String wx_pay = "";
    public static String id_card;
    public static String hua_wei = "";
    //0是全开，1是打单（可以打单和佣金），2是创客（不用实名认证不用打单不用交易大厅不用店铺），3是店铺，4是小铺  5是省钱全店  到会员升级改造还是这么多状态
    public static String equity;
    public static String traderAgreement="";  // 商家协议
    public static String use_gas_limit = "0" ;  // 使用加油券额度限制
    public static String sys_agreement = "";   // 系统的协议地址
    public static String kf_phone = "";
    public static String inviteCodeMod="0";  //添加邀请码  null 不传 0 必须输入
    public static boolean is_company = false;
    public static String agentLevelMod="one"; //商家协议:one 普通商家协议 two 稍微复杂的商家协议   普通用户协议：普通用户协议
    public static String sysAgreementSecond = "20"; //用户协议同意确认秒数
    public static boolean isHide = false;
    //收益模式
    public static String profitMod = "0";// 0为默认模式 1为拼赚模式
    /**
     * The value carries a unit suffix, so it will not parse as a number as it stands.
     */
    public static String self_action_call_time = "10秒"; //代表几秒
    public static String shopMoneyMod = "0";
    public static String call_out_type ;
}

/*
 * Keeps the user's session, account and settings in one shared object whose public fields any
 * screen can read or change. Paired methods move groups of fields to and from the default
 * SharedPreferences. The main login group uses keys taken from string resources, while the company
 * account, call setting and merchant groups use literal key names. Nothing loads automatically:
 * after instance(), callers must run the matching get method to replace the declared defaults, and
 * a save method for changes to outlast a restart. exit clears the session in memory and blanks its
 * stored keys.
 */
package com.example.phone.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.example.phone.R;

/**
 * 配置文件存储在SharedPreferences
 */
public class UserConfig {
    /**
     * Created on the first call to instance() and returned on every later call, so all callers
     * share one set of fields.
     */
    private static UserConfig instance;
    private SharedPreferences share;
    public boolean IS_FIRST_LAUNCH = true;
    public boolean IS_FIRST_AGREEMENT = true;
    public String nickname; // 登录昵称。
    public String icon;     // 登录使用的头像。
    /**
     * Persisted by saveUserConfig and exit under the icallstorage_login key; false when nothing is
     * stored.
     */
    public boolean isLogin = false;
    public boolean isFirst=true;
    /**
     * isloaded, isLive and showNotice live only in memory: no method here stores them, and exit
     * resets them.
     */
    public boolean isloaded=false; //是否成功加载用户信息，否的情况下不允许调用通话
    public boolean isLive=false;    //用户是否启用
    public boolean showNotice=true;
    public boolean isWXLogin = false;
    public boolean linphone_status = false; //判断linphone登录状态 true代表成功
    public String phone = "";   // 登录使用的手机号。
    public String password;     // 登录使用的密码
    public String trader_order = "";    //电商提成记录

    /**
     * Persisted by saveUserConfig, and blanked both in memory and in storage by exit.
     */
    public String token = "";   //加密字符串
    public String uid = "";     //用户获得的id
    public String encode_uid;   //加密用户的id
    public String openId="";    //微信openid
    public String unionId="";   //微信信息

    public String lv_logo = "";         //等级logo

    public String campany_id = "";      //公司id

    public String oss_prefix = "";      //oss标志，用于区分测试生产环境
    public String man_des = "";         //性别名称

    /**
     * Not touched by exit, so it keeps its value across a logout within the same process.
     */
    public String pay_mod = "alipay";   //钱包营收 支付标识   alipay /weixin

    public String pre = "";             //风险拦截折扣
    public String validate = "";        //验证码后期输入传接口

    public boolean isupdate = false;    //是否强制更新
    public String update_url = "";      //更新链接
    public String hotline = "";         //拨号热线
    public String sound = "";           //首页推送顶部声音
    /**
     * This default stays in memory only; no method here loads, saves or resets it.
     */
    public String found_url = "www.baidu.com";         //发现url

    public String shop_token = "";      //用户获得微店登录imei(新)
    public String contentString = "";   //用户登录信息meta-data(新)
    public String title = "";           //搜索框填充
    public String user_icon_l = "";     //微店头像
    public String nickname_l = "";      //微店昵称
    /**
     * Part of the merchant group, which saveSJConfig and getSJConfig move under literal keys such
     * as "SJisLogin".
     */
    public boolean SJisLogin = false;   //是否登录商家 true 为商家登录，false 为代理登录商家
    public String SJnick_name = "";     //商家昵称
    public String SJcommission = "0.0"; //商家余额(已废弃)
    public String SJtrader_id = "";     //商家的id
    public String SJlogin_name = "";    //商家登录名称
    public String SJpwd="";             //商家登录密码
    public boolean IsDL = true;         //是否是代理登录
    public String total = "";           //订单数量
    public String effective = "";       //订单数量
    public String settlement = "";      //结算积分
    public String auditing = "";        //待结算积分

    public String agent_id = "";        //代理id
    public String user_total = "";      //当前用户的下级代理数量 （商家/代理登录返回）
    public String user_effective = "";  //当前用户的下有效代理数量（商家/代理登录返回） 暂时不用？
    public String user_settlement = ""; //当前用户的下结算帐号数量（商家/代理登录返回）暂时不用？
    public String user_auditing = "";   //当前用户的下待结算帐号数量（商家/代理登录返回）暂时不用？

    /**
     * exit sets this to an empty string rather than back to "1".
     */
    public String apply_status = "1";   //申成商家状态 1 未申请 2审核中 0 未通过

    public String sheng = "";           //省id
    public String shi = "";             //市id
    public String xian = "";            //区id
    public String zhen = "";            //街道id
    public String street = "";          //请道门牌号
    public String street_no = "";       //村

    /**
     * lat, lnt and the new_* location fields start at 0 or null and are never stored or cleared
     * here.
     */
    public float lat;                   //纬度
    public float lnt;                   //经度

    public float new_lat;
    public float new_lnt;

    public String new_country;          //国家 中国
    public String new_sheng;            //省
    public String new_shi;              //市
    public String new_xian;             //区

    public String packages;
    public String packages_time;

    public String http_url ="";         //服务器地址
    /**
     * company_account, company_pwd and company_save are filled only by getUser_Account.
     * saveUser_Account stores its arguments and does not change these fields.
     */
    public String company_account = "";
    public String company_pwd = "";
    public boolean company_save = true;
    public String new_money = "";       //面值
    public String agent_shop_money = "";    //商家营收
    public String line_money_tx = "";
    public String new_gold = "0";       //新的会员积分 废弃
    public boolean isFans_order = false;    //是否关注营销vip微信，true 是 false 不是关注

    public String tb_model = "";  //0 手机App；1 手机h5；2 PC自动识别；3 PCjs
    public String share_url = "";   //分享经济人链接
    public String share_pic = "";   //分享经济人图片
    public String depart_name = "";   //经济人名称
    public String coupon_short_url = "";   //大淘客或者10K淘客链接
    public String app_id = "";   //大淘客或者10K淘客链接渠道id
    public String share_text = "";   //大淘客或者10K淘客链接转链口令
    public String QrCode = "";   //大淘客渠道id QrCode
    public String rs_status = "";   //部分接口属性用于区分参数
    public String wx_open_id = "";   //用户登录的openid
    public String wx_num = "";   //是否绑定微信 1 代表绑定
    public String user_type = "";   //用户id前缀

    /**
     * Changed only by getCall_setting; saveCall_setting stores its argument without updating this
     * field.
     */
    public String call_type_sel="1";//默认通话类型 1 卡密呼叫、2系统免费通话、3voip、4普通电话
    public String company_status="1"; //1正常，0封存
    public String level_id_dl="";     //代理等级id，没等级默认展示级别名称：代理，有展示具体等级名称
    public String level_name_dl="";   //代理等级名称，默认代理
    /**
     * exit sets this to an empty string, not back to "代理".
     */
    public String level_name_dl_first="代理";
    public String invite_code="";    //邀请码
    public boolean dl_and_sj = false;       //此人是否同时拥有代理和商家身份

    public String balance = "";
    public String user_jf = "";
    public String balance_time = "";
    public String line_money = "";
    public String gold = "";
    public String call_fee = "";
    public String up_call_fee = "";
    public String hold_msm = "";
    public String can_recharge = "";
    public String is_vifter = "";
    public String campany_name = "";
    public String signCustomer = "";    //0 无授权为加密显示写的
    public String phoneEncode ="0";
    public String level_tips_name ="";
    /**
     * level_id and level_name start null, unlike most string fields here, and become empty strings
     * only after exit.
     */
    public String level_id;
    public String level_name;
    public String user_fee = ""; //token 过期时间
    /**
     * card_status and card_status_be are never stored or reset here.
     */
    public int card_status = 1;   //总查询开关
    public int card_status_be = 1;   //详查询开关
    public boolean isJD = false;    //是否是医药电商 true 是医药电商

    /**
     * The delivery fields and email live in memory only and are not cleared by exit.
     */
    public String userAddress = "";        //收货地址
    public String userPhone = "";  //收货电话
    public String userUsername = "";  //收货姓名
    public String email = "";  //用户邮箱

    /**
     * Private, so instance() is the only way to get an object.
     */
    private UserConfig() {

    }


    /**
     * 获取应用配置的Singleton对象。
     */
    public static UserConfig instance() {
        if (instance == null) {
            instance = new UserConfig();
        }
        return instance;
    }

    /**
     * 获取应用配置。
     */
    public void getUserConfig(Context context) {
        // With a null context the method returns early and every field keeps its current value.
        if (context == null) {
            return;
        }

        // Each key is the text of a string resource, so changing that resource's value leaves
        // earlier stored data unreachable under the new key.
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(context);
        // Absent keys fall back to these defaults: isLogin false, isFirst true.
        isLogin = share.getBoolean(context.getString(R.string.icallstorage_login), false);
        isFirst = share.getBoolean(context.getString(R.string.icallstorage_first), true);

        // Absent string keys come back as an empty string, so these fields are non-null after a
        // load even if they were null before.
        phone = share.getString(context.getString(R.string.icallstorage_pho), "");
        token = share.getString(context.getString(R.string.icallstorage_token), "");     //加密字符串
        user_type = share.getString(context.getString(R.string.icallstorage_user_type), "");     //用户id前缀
        password = share.getString(context.getString(R.string.icallstorage_pwd), "");
        uid = share.getString(context.getString(R.string.icallstorage_uid), "");    //用户的id
        encode_uid = share.getString(context.getString(R.string.encode_uid), "");    //加密用户的id
        sound = share.getString(context.getString(R.string.icallstorage_sound_url), "");   //首页顶部推送声音
        nickname = share.getString(context.getString(R.string.icallstorage_nickname), "");

        // Reads the key from R.string.first, which saveUserConfig writes as false on every save.
        IS_FIRST_LAUNCH = share.getBoolean(context.getString(R.string.first), true);
        IS_FIRST_AGREEMENT = share.getBoolean(context.getString(R.string.first_agreement), true);
        //用户获得微店登录imei(其它)
        shop_token = share.getString(context.getString(R.string.icallstorage_shop_token), "");
        //微店头像
        user_icon_l = share.getString(context.getString(R.string.icallstorage_shop_icon), "");
        //微店昵称
        nickname_l = share.getString(context.getString(R.string.icallstorage_shop_name), "");
        isWXLogin = share.getBoolean(context.getString(R.string.is_wx_login), false);  //是否微信登录
    }

    /**
     * 保存应用配置。
     */
    public void saveUserConfig(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences share = PreferenceManager
                .getDefaultSharedPreferences(context);
        // All puts go into one editor and reach storage together when commit runs, synchronously
        // on the calling thread.
        SharedPreferences.Editor edit = share.edit();
        // Writes the login group from the current fields. A null string such as an unset icon or
        // password is handed to putString, which removes that key.
        edit.putBoolean(context.getString(R.string.icallstorage_login), isLogin);
        edit.putString(context.getString(R.string.icallstorage_pho), phone);
        edit.putString(context.getString(R.string.icallstorage_token), token);
        edit.putString(context.getString(R.string.icallstorage_user_type), user_type);
        edit.putBoolean(context.getString(R.string.icallstorage_first), isFirst);
        edit.putString(context.getString(R.string.icallstorage_pwd), password);
        edit.putString(context.getString(R.string.icallstorage_uid), uid);
        edit.putString(context.getString(R.string.encode_uid), encode_uid);
        edit.putBoolean(context.getString(R.string.first), IS_FIRST_LAUNCH);
        edit.putBoolean(context.getString(R.string.first_agreement), IS_FIRST_AGREEMENT);
        edit.putString(context.getString(R.string.icallstorage_icon), icon);
        edit.putString(context.getString(R.string.icallstorage_nickname), nickname);
        edit.putString(context.getString(R.string.icallstorage_sound_url), sound);
        // Uses the same key as the IS_FIRST_LAUNCH put above. The later put replaces it, so the
        // committed value is always false.
        edit.putBoolean(context.getString(R.string.first),false);

        edit.putString(context.getString(R.string.icallstorage_shop_token), shop_token);
        edit.putString(context.getString(R.string.icallstorage_shop_icon), user_icon_l);
        edit.putString(context.getString(R.string.icallstorage_shop_name), nickname_l);
        edit.putBoolean(context.getString(R.string.is_wx_login), isWXLogin);
        edit.commit();
    }

    /**
     * 保存用户账号信息
     */
    public void saveUser_Account(Context context, String account, String pwd, boolean save) {
        if (context == null) {
            return;
        }
        SharedPreferences share = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = share.edit();
        // Literal keys, shared with getUser_Account; the stored values are the arguments, not the
        // company_* fields.
        edit.putString("company_account", account);
        edit.putString("company_pwd", pwd);
        edit.putBoolean("company_save", save);
        edit.commit();
    }
    /**
     * 获取用户账号
     */
    public void getUser_Account(Context context) {
        // Fills only the three company_* fields; no other field is touched.
        if (context == null) {
            return;
        }
        SharedPreferences share = PreferenceManager
                .getDefaultSharedPreferences(context);
        // Defaults when absent: an empty account and password, and company_save true, matching the
        // field initializers.
        company_account = share.getString("company_account", "");
        company_pwd = share.getString("company_pwd", "");
        company_save = share.getBoolean("company_save", true);

    }

    /**
     * 保存通话设置
     */
    public void saveCall_setting(Context context,String call_sel) {
        if (context == null) {
            return;
        }
        SharedPreferences share = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = share.edit();
        // Only the preference changes; call getCall_setting to copy the stored value into
        // call_type_sel.
        edit.putString("call_type_sel", call_sel);
        edit.commit();
    }
    /**
     * 获取通话设置
     */
    public void getCall_setting(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences share = PreferenceManager
                .getDefaultSharedPreferences(context);
        // "1" when nothing has been stored yet.
        call_type_sel= share.getString("call_type_sel", "1");
    }

    /**
     * 保存商家 属性
     */
    public void saveSJConfig(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences share = PreferenceManager
                .getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = share.edit();
        // Writes the merchant group, SJpwd included, from the current fields under literal keys.
        edit.putBoolean("SJisLogin", SJisLogin);
        edit.putString("SJnick_name", SJnick_name);
        edit.putString("SJcommission", SJcommission);
        edit.putString("SJtrader_id", SJtrader_id);
        edit.putString("SJlogin_name", SJlogin_name);
        // agent_id is stored under "SJAgent_id", the same key getSJConfig reads it back from.
        edit.putString("SJAgent_id", agent_id);
        edit.putString("SJpwd", SJpwd);
        edit.putBoolean("IsDL", IsDL);
        edit.commit();
    }

    /**
     * 获取商家属性
     */
    public void getSJConfig(Context context) {
        if (context == null) {
            return;
        }
        // Overwrites all eight merchant fields, agent_id among them.
        SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(context);
        // Each default equals the field's declared initial value, so loading with nothing stored
        // leaves the merchant fields as a fresh instance has them.
        SJisLogin = share.getBoolean("SJisLogin", false);
        SJnick_name = share.getString("SJnick_name", "");
        SJcommission = share.getString("SJcommission", "0.0");
        SJtrader_id = share.getString("SJtrader_id", "");
        SJlogin_name = share.getString("SJlogin_name", "");
        agent_id = share.getString("SJAgent_id", "");
        SJpwd = share.getString("SJpwd", "");
        IsDL = share.getBoolean("IsDL", true);

    }

    /**
     * 退出登陆。
     */
    public void exit(Context context) {
        // With a null context neither memory nor storage is cleared.
        if (context == null) {
            return;
        }
        SharedPreferences share = PreferenceManager
                .getDefaultSharedPreferences(context);
        //普通用户
        SharedPreferences.Editor edit = share.edit();
        // Memory fields are reset first; the stored keys are blanked afterwards, in a single
        // commit.
        isLogin = false;
        isLive=false;
        isloaded=false;
        showNotice=true;
        uid="";
        encode_uid="";
        phone="";
        token = "";
        user_type = "";
        password = "";
        user_icon_l = "";
        nickname_l="";
        nickname="";
        icon="";
        user_jf = "";
        //普通用户
        isWXLogin = false;//判断是否是微信登录
        //商家微店->代理->     提成所需2部分数据
        user_total = "";
        user_effective = "";
        user_settlement = "";
        user_auditing = "";
        apply_status = "";
        //用户
        total = "";
        effective = "";
        settlement = "";
        auditing = "";
        trader_order="";
        dl_and_sj = false;

        new_money = "";
        agent_shop_money = "";
        line_money_tx="";
        // Set to an empty string, though its initial value is "0".
        new_gold = "";

        tb_model = "";
        share_url = "";
        share_pic = "";

        coupon_short_url = "";
        app_id = "";
        share_text = "";
        QrCode = "";
        rs_status = "";
        wx_open_id = "";
        wx_num = "";
        invite_code="";

        level_name="";
        level_name_dl="";
        level_name_dl_first="";

        balance="";
        balance_time="";
        line_money="";
        gold="";
        call_fee="";
        up_call_fee="";
        hold_msm="";
        can_recharge="";
        is_vifter="";
        signCustomer = "";
        // Also becomes an empty string rather than its initial "0".
        phoneEncode = "";
        user_fee = "";

        level_id_dl="";
        level_id="";
        lv_logo="";

        level_tips_name = "";

        pre = "";


        // Only the keys written below are blanked. The shop token, sound, first-run and agreement
        // flags, merchant keys, company account and call setting stay stored.
        edit.putBoolean(context.getString(R.string.icallstorage_login),false);
        edit.putString(context.getString(R.string.icallstorage_pho), "");
        edit.putString(context.getString(R.string.icallstorage_token), "");
        edit.putString(context.getString(R.string.icallstorage_user_type), "");
        edit.putString(context.getString(R.string.icallstorage_pwd),"");
        edit.putString(context.getString(R.string.icallstorage_uid), "");
        edit.putString(context.getString(R.string.encode_uid), "");
        edit.putString(context.getString(R.string.icallstorage_icon), "");
        edit.putString(context.getString(R.string.icallstorage_nickname), "");

        edit.putString(context.getString(R.string.icallstorage_shop_icon), "");
        edit.putString(context.getString(R.string.icallstorage_shop_name), "");
        edit.putBoolean(context.getString(R.string.is_wx_login), false);

        edit.commit();

    }
}

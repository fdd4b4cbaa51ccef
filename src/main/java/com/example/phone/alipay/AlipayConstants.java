package com.example.phone.alipay;

/**
 * 请参考 Android平台SDK文档
 *
 */
public class AlipayConstants {

	// 合作者身份ID
	public static String PARTNER = "";
	// 商户收款账号
	public static String SELLER = "";
	// 商户私钥，pkcs8格式
	public static String RSA_PRIVATE = "";
	// 支付宝公钥
	public static String RSA_PUBLIC = "";

}

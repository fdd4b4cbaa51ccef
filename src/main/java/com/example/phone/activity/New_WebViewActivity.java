package com.example.phone.activity;

/**
 * 网页支付: the web page that the payment screens open for a result; they re-read their data on
 * any return.
 */
public class New_WebViewActivity extends WebActivity {
}

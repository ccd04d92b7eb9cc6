/*
 * Six public String fields and no logic; other code fills and reads them directly.
 */
package com.ixnotix.secondphone.api.param;

/**
 * 微信支付参数，由页面传入
 */
public class WxPayParam {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String paySign;
}

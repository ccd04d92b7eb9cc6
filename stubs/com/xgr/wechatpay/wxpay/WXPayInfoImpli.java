package com.xgr.wechatpay.wxpay;

/**
 * Stand-in for EasyPay's WeChat Pay order (billing is not rebuilt): takes the order's fields.
 */
public class WXPayInfoImpli {
    public void setTimestamp(String timestamp) {}

    public void setSign(String sign) {}

    public void setPrepayId(String prepayId) {}

    public void setPartnerid(String partnerid) {}

    public void setAppid(String appid) {}

    public void setNonceStr(String nonceStr) {}

    public void setPackageValue(String packageValue) {}
}

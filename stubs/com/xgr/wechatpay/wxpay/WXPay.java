package com.xgr.wechatpay.wxpay;

import android.app.Activity;
import android.content.Context;

import com.xgr.easypay.callback.IPayCallback;

/**
 * Stand-in for EasyPay's WeChat Pay (billing is not rebuilt): every payment answers unpaid.
 */
public class WXPay {
    public static WXPay getInstance(Context context, String appId) {
        return new WXPay();
    }

    public void pay(Activity activity, WXPayInfoImpli info, IPayCallback callback) {
        callback.failed();
    }
}

package com.xgr.alipay.alipay;

import android.app.Activity;

import com.xgr.easypay.callback.IPayCallback;

/**
 * Stand-in for EasyPay's Alipay (billing is not rebuilt): every payment answers unpaid.
 */
public class AliPay {
    public void pay(Activity activity, String orderInfo, IPayCallback callback) {
        callback.failed();
    }
}

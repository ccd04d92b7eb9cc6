package com.xgr.easypay.callback;

/**
 * Stand-in for EasyPay's payment callback (billing is not rebuilt).
 */
public interface IPayCallback {
    void success();

    void failed();

    void cancel();

    void resultStatusCallback(String result);
}

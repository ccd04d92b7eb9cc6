/*
 * Keeps the running Application in a static field for code without a Context, sets up ToastUtil,
 * then initialises JPush.
 */
package com.ixnotix.secondphone;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.ixnotix.supports.utils.ToastUtil;

public class App extends Application {
    public static App instance;
    public static String jpushRegId;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastUtil.init(this);
        JPushInterface.init(this);
    }
}

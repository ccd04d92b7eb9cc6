/*
 * Holds an application Context and a main-looper Handler in static fields; each show method posts
 * its work to that Handler, so a call from any thread produces the toast on the main thread.
 * App.onCreate calls init before anything else in the app runs.
 */
package com.ixnotix.supports.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 在主线程显示Toast，使用前在Application中调用init
 */
public class ToastUtil {
    private static Context context;
    /**
     * Both stay null until init, so a show call before init throws a NullPointerException.
     */
    private static Handler handler;

    public static void init(Context appContext) {
        context = appContext;
        handler = new Handler(Looper.getMainLooper());
    }

    public static void showShortToast(String text) {
        handler.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    //图标在上、文字在下的Toast
    public static void showToastWithImage(String text, int resId) {
        handler.post(() -> {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextColor(Color.WHITE);
            // Black with alpha 0xCC, about 80 percent opaque.
            view.setBackgroundColor(0xCC000000);
            view.setPadding(40, 30, 40, 30);
            view.setGravity(Gravity.CENTER);
            view.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            // The custom view replaces the default toast layout; the text passed to makeText is
            // not what is displayed.
            toast.setView(view);
            toast.show();
        });
    }
}

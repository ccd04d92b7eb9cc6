/*
 * Handles JPush broadcasts: it records the device registration ID, turns task notifications into
 * ReceiveTaskToWebEvent posts on the default EventBus, and opens MainActivity when a notification
 * is tapped. onReceive reads the JSON extra once, then checks the action against the registration,
 * message, notification-received and notification-opened constants in turn. A registration ID that
 * is found and not empty is copied into the static App.jpushRegId, where other code can read it.
 * printBundle formats every bundle entry as text and expands the JSON extra key by key.
 */
package com.ixnotix.secondphone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ixnotix.secondphone.App;
import com.ixnotix.secondphone.MainActivity;
import com.ixnotix.secondphone.event.ReceiveTaskToWebEvent;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import xsf.zeuslibrary.zeusLog.ZeusLog;

/**
 * 自定义接收器
 */
public class JPushMsgReceiver extends BroadcastReceiver {
    /**
     * An empty string means no ID was obtained; onReceive publishes the value only when it is not
     * empty.
     */
    private String jpush_regId = "";
    Intent jumpIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String action = intent.getAction();
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        ZeusLog.i("wen", extra);

        // The registration broadcast carries the ID in its bundle; for a custom message the ID is
        // asked from JPushInterface instead.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            jpush_regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            //获取id
            jpush_regId = JPushInterface.getRegistrationID(context);
        }
        //消息到达通知栏
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            // The extra must be a JSON object with a type field, and only type "task" is
            // forwarded, e.g. {"type":"task","txt":"abc"} posts an event whose taskJson is "abc".
            // A missing field or non-JSON extra throws JSONException, which is printed, and
            // nothing is posted.
            try {
                JSONObject json = new JSONObject(extra);
                String type = json.getString("type");
                if ("task".equals(type)) {//是任务推送
                    String txt = json.getString("txt");
                    EventBus.getDefault().post(new ReceiveTaskToWebEvent(txt));

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // FLAG_ACTIVITY_NEW_TASK is required because the context here is not an activity.
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            context.startActivity(new Intent(context, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        // Only a non-empty ID overwrites App.jpushRegId, so broadcasts that yield no ID leave the
        // stored value as it was.
        if(!"".equals(jpush_regId)){
            App.jpushRegId = jpush_regId;
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one "\nkey:..., value:..." line per bundle key, using getInt for the notification
        // ID and getBoolean for the connection flag so that each value is read with its matching
        // type.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra is logged and skipped; otherwise each top-level JSON key gets its
                // own line, read through optString so that non-string values are printed as text
                // too.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i("ContentValues", "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));

                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // Malformed extra JSON is only logged; lines already appended stay in the
                    // result.
                    Log.e("ContentValues", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}

/*
 * Shares text to WeChat by launching one of its screens directly with an ACTION_SEND text/plain
 * intent. The two public methods differ only in the target screen, chat or timeline. Uses
 * App.instance, so App.onCreate must have run; without WeChat installed it shows a toast and
 * starts nothing.
 */
package com.ixnotix.secondphone.util;

import android.content.ComponentName;
import android.content.Intent;

import com.ixnotix.secondphone.App;
import com.ixnotix.secondphone.ui.JSObject;
import com.ixnotix.supports.utils.ToastUtil;

/**
 * 微信分享
 */
public class ShareUtils {

    //分享给微信好友
    public static void shareWechat(String title, String desc, String url, String pic) {
        share("com.tencent.mm.ui.tools.ShareImgUI", title, desc, url);
    }

    //分享到朋友圈
    public static void shareFri(String title, String desc, String url, String pic) {
        share("com.tencent.mm.ui.tools.ShareToTimeLineUI", title, desc, url);
    }

    private static void share(String screen, String title, String desc, String url) {
        if (!JSObject.checkApkExist(App.instance, "com.tencent.mm")) {
            ToastUtil.showShortToast("本机未安装微信应用");
            return;
        }
        App.instance.startActivity(new Intent(Intent.ACTION_SEND)
                .setComponent(new ComponentName("com.tencent.mm", screen))
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, title + "\n" + desc + "\n" + url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

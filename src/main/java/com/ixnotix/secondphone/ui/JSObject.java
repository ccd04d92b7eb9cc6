/*
 * Bridge exposed to JavaScript in a BaseWebActivity's web view: script calls its
 * @JavascriptInterface methods to show a dialog, close the page, or send JSON commands through
 * webviewEvent. webviewEvent parses a message shaped like {"event":..., "params":...} and
 * dispatches on the event name, mostly to MainActivity methods, so those branches require the held
 * activity to be a MainActivity. Parameters are read with handlerParam, which falls back to a
 * given default when a key is missing. The WeChat branch stores the parsed payment data in a field
 * before wxpay reads it, and both payment callbacks tell MainActivity on success.
 */
package com.ixnotix.secondphone.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import com.ixnotix.secondphone.MainActivity;
import com.ixnotix.secondphone.R;
import com.ixnotix.secondphone.api.param.WxPayParam;
import com.ixnotix.secondphone.base.BaseWebActivity;
import com.ixnotix.secondphone.util.ShareUtils;
import com.ixnotix.supports.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xgr.alipay.alipay.AliPay;
import com.xgr.easypay.callback.IPayCallback;
import com.xgr.wechatpay.wxpay.WXPay;
import com.xgr.wechatpay.wxpay.WXPayInfoImpli;

import org.json.JSONException;
import org.json.JSONObject;

import xsf.zeuslibrary.zeusLog.ZeusLog;

/**
 * Js Native交互类
 *
 */
public class JSObject {

    /**
     * Host activity; it is also the context for dialogs, intents, toasts and the payment SDK
     * calls.
     */
    private BaseWebActivity activity;

    /**
     * Set by the wx_pay branch just before wxpay() runs, and wxpay reads it, so that order must be
     * kept.
     */
    private WxPayParam wxPayParam;

    public JSObject(BaseWebActivity context) {
        activity = context;
    }

    /**
     * js代码弹窗提醒
     *
     * @param msg 提醒内容
     */
    @JavascriptInterface
    public void showDialog(String msg) {
        // JavaScript interface methods run off the UI thread, so the dialog is built and shown
        // through runOnUiThread.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setMessage(msg)
                .setPositiveButton("确定", null).show());
    }

    /**
     * js调用返回键
     */
    @JavascriptInterface
    public void back() {
        // Finishes the whole host activity rather than stepping back through the web view's
        // history.
        activity.finish();
    }

    /**
     * js调起功能代码，测试方法
     *
     * @return
     */
    @JavascriptInterface
    public String start() {
        // Returns a fixed JSON object string with Username and Password keys, or null only if
        // building it throws.
        try {
            JSONObject obj = new JSONObject();
            obj.put("Username", "demo_user");
            obj.put("Password", "PASSWORD_PLACEHOLDER");
            return obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    @JavascriptInterface
    public String webviewEvent(String msg) {
        // Always returns an empty string; the page sees results only through side effects on the
        // activity.
        ZeusLog.a("webviewEvent" + msg);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            JSONObject jsonParamsObject = null;
            // params is parsed on its own so that a missing or malformed params prints a trace
            // instead of aborting the dispatch; jsonParamsObject then stays null.
            try {
                jsonParamsObject = new JSONObject(
                        jsonObject.getString("params"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A missing event key throws JSONException, which is caught below and ignores the
            // message; unknown event names reach default and do nothing.
            switch (jsonObject.getString("event")) {
                case "native_get_version":
                    ((MainActivity) activity).setVersion();
                    break;
                case "native_upload_img":
                    // Each missing key defaults to 1, and an Integer default makes handlerParam
                    // use get(), so the value is taken as stored in JSON, e.g. {"maxnum":3} gives
                    // maxNum 3; note that the album key feeds type.
                    int maxNum = handlerParam(1, jsonParamsObject, "maxnum");
                    int type = handlerParam(1, jsonParamsObject, "album");
                    int isCrop = handlerParam(1, jsonParamsObject, "isCrop");
                    uploadImg(type, maxNum, isCrop);
                    break;
                case "native_open_qq":
                    // A missing qq_num defaults to an empty string, which jumpQQ puts into the
                    // chat URI unchanged.
                    String qqNum = handlerParam("", jsonParamsObject, "qq_num");
                    jumpQQ(qqNum);
                    break;
                //打开淘宝
                case "native_open_taobao":
                    // An empty item_link makes openTaoBao launch the app's start screen instead of
                    // a link.
                    String itemLink = handlerParam("", jsonParamsObject, "item_link");
                    openTaoBao(itemLink);
                    break;

                case "get_jpush":
                    ((MainActivity) activity).uploadRegistrationID();
                    break;
                case "native_post_share":
                    // Only weixinShare and friendCircleShare are handled, and any other type does
                    // nothing; both read the same four keys, each defaulting to an empty string.
                    String shareType = handlerParam("", jsonParamsObject, "type");
                    if ("weixinShare".equals(shareType)) {
                        ShareUtils.shareWechat(
                                handlerParam("", jsonParamsObject, "share_title"),
                                handlerParam("", jsonParamsObject, "desc"),
                                handlerParam("", jsonParamsObject, "share_url"),
                                handlerParam("", jsonParamsObject, "basc_pic")
                        );
                    } else if ("friendCircleShare".equals(shareType)) {
                        ShareUtils.shareFri(
                                handlerParam("", jsonParamsObject, "share_title"),
                                handlerParam("", jsonParamsObject, "desc"),
                                handlerParam("", jsonParamsObject, "share_url"),
                                handlerParam("", jsonParamsObject, "basc_pic")
                        );
                    }
                    break;

                case "logout":
                    logout();
                    break;
                case "mobile":
                    String mobile = handlerParam("", jsonParamsObject, "mobile");
                    ((MainActivity)activity).callPhone(mobile);
                    break;
                //获取缓存
                case "native_get_cache":
                    ((MainActivity) activity).setCache();
                    break;
                //清除缓存
                case "native_clean_cache":
                    clearCache();
                    break;
                //微信支付
                case "wx_pay":
                    // Unlike the other branches, params is read from the outer object as a string
                    // and mapped by Gson onto WxPayParam, which wxpay() reads next.
                    wxPayParam = new Gson().fromJson(handlerParam("", jsonObject, "params"),
                            new TypeToken<WxPayParam>() {
                            }.getType());
                    wxpay();
                    break;
                //支付宝
                case "ali_pay":
                    // The raw params string is handed over as the order info; if it is empty,
                    // alipay returns early.
                    alipay(handlerParam("",jsonObject,"params"));
                    break;
                default:
                    break;
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return "";

    }

    /**
     * Clears through MainActivity, reinitialises the web view, performs a back press, then shows a
     * completion toast.
     */
    private void clearCache() {
        ((MainActivity) activity).clearCache();
        activity.initWebView();
        activity.onBackPressed();
        ToastUtil.showToastWithImage("缓存清理完成", R.mipmap.icon_right_white);
    }

    /**
     * 判断是否安装某软件
     * @param context 上下文
     * @param apkPackageName 包名
     * @return Boolean 是否安装
     */
    public static boolean checkApkExist(Context context, String apkPackageName) {
        // A null or empty name counts as not installed without querying the package manager.
        if (apkPackageName == null || "".equals(apkPackageName))
            return false;
        try {
            // NameNotFoundException signals not installed; GET_UNINSTALLED_PACKAGES also matches
            // apps that were removed but kept their data.
            context.getPackageManager()
                    .getApplicationInfo(apkPackageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开淘宝
     * @param url
     */
    public void openTaoBao(String url) {
        boolean flag = checkApkExist(activity, "com.taobao.taobao");
        if (flag) {
            Intent intent = new Intent();
            if ("".equals(url)) {
                intent = activity.getPackageManager().getLaunchIntentForPackage("com.taobao.taobao");
            } else {
                String path = "taobao://" + url;
                Uri uri = Uri.parse(path);
                intent.setData(uri);
            }
            intent.setAction(Intent.ACTION_VIEW);
            activity.startActivity(intent);
        } else {
            ToastUtil.showShortToast("本机未安装淘宝应用");
        }

    }

    /**
     * 打开qq专属客服
     *
     * @param qqNum qq号
     */
    public void jumpQQ(String qqNum) {
        boolean flag = checkApkExist(activity, "com.tencent.mobileqq");
        if (flag) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qqNum + "&version=1")));
        } else {
            ToastUtil.showShortToast("本机未安装QQ应用");
        }

    }

    //上传图片
    private void uploadImg(int type, int maxNum, int isCrop) {
        ((MainActivity) activity).uploadPic(type, maxNum, isCrop);
    }

    //退出
    private void logout() {
        // Removing all cookies drops the web session before the web view is reinitialised.
        CookieManager.getInstance().removeAllCookies(null);
        activity.initWebView();
    }


    //获取JS传过来的字典值，缺少时返回默认值
    private <T> T handlerParam(T defaultValue, JSONObject jsonParamsObject, String key) {
        // Returns defaultValue when the key is missing. A String default selects getString, which
        // coerces the value to text; any other default selects get, and the raw JSON value is cast
        // unchecked to T.
        T value = defaultValue;
        try {
            if (defaultValue instanceof String) {
                value = (T) jsonParamsObject.getString(key);
            } else {
                value = (T) jsonParamsObject.get(key);
            }

        } catch (JSONException e) {
            ZeusLog.a("缺少" + key + "参数");
        }
        return value;
    }

    private void wxpay() {

        String wxAppId = "WECHAT_APP_ID_PLACEHOLDER";

        WXPay wxPay = WXPay.getInstance(activity, wxAppId);
        // Copies each field of wxPayParam into the SDK's order object, with packageValue fixed to
        // Sign=WXPay.
        WXPayInfoImpli wxPayInfoImpli = new WXPayInfoImpli();
        wxPayInfoImpli.setTimestamp(wxPayParam.timestamp);
        wxPayInfoImpli.setSign(wxPayParam.paySign);
        wxPayInfoImpli.setPrepayId(wxPayParam.prepayid);
        wxPayInfoImpli.setPartnerid(wxPayParam.partnerid);
        wxPayInfoImpli.setAppid(wxPayParam.appid);
        wxPayInfoImpli.setNonceStr(wxPayParam.noncestr);
        wxPayInfoImpli.setPackageValue("Sign=WXPay");

        // Success notifies MainActivity through paySucces; failure and cancel only show a toast,
        // and the raw result is just logged.
        wxPay.pay(activity, wxPayInfoImpli, new IPayCallback() {
            @Override
            public void success() {
                ZeusLog.d("支付成功");
                ((MainActivity) activity).paySucces();
            }

            @Override
            public void failed() {
                ToastUtil.showShortToast("支付失败");
            }

            @Override
            public void cancel() {
                ToastUtil.showShortToast("支付取消");
            }

            @Override
            public void resultStatusCallback(String result) {
                Log.d("wen", "微信支付 Result:" + result);
            }
        });
    }

    private void alipay(String param) {
        // A null or empty order string returns before any SDK call.
        if (TextUtils.isEmpty(param))
            return;

        AliPay aliPay = new AliPay();
        // Same callbacks as in wxpay, except that the raw result status is ignored.
        aliPay.pay(activity, param, new IPayCallback() {
            @Override
            public void success() {
                ZeusLog.d("支付成功");
                ((MainActivity) activity).paySucces();
            }

            @Override
            public void failed() {
                ToastUtil.showShortToast("支付失败");
            }

            @Override
            public void cancel() {
                ToastUtil.showShortToast("支付取消");
            }

            @Override
            public void resultStatusCallback(String result) {

            }
        });

    }

}

/*
 * Robolectric tests that drive MainActivity the way the page would. Each event goes through the
 * JSObject registered as android via webviewEvent; the main looper is then idled, and results are
 * read from the last URL the WebView loaded, from started intents or from toasts. Helpers back
 * content URIs with in-memory PNGs and build camera-style Bitmaps in a data extra. Push handling
 * is exercised by broadcasting JPush actions to the app.
 */
package com.ixnotix.secondphone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.ixnotix.secondphone.ui.JSObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Expected home page URL: loaded at start and expected again after logout and after cache
     * cleaning.
     */
    private static final String HOME = "http://localhost:8080/";
    private MainActivity activity;
    private WebView webView;
    private JSObject js;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The WebView is the only child of the content frame because BaseWebActivity passes it to
        // setContentView.
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The object BaseWebActivity registered with addJavascriptInterface under the name
        // android.
        js = (JSObject) shadowOf(webView).getJavascriptInterface("android");
        // Runs queued work so each test starts with the home page already loaded.
        idle();
    }

    private static void idle() {
        // Posted work, such as ToastUtil's handler posts and EventBus MAIN deliveries from other
        // threads, runs only when the paused main looper is idled, so every action is followed by
        // idle before results are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void event(String event, String params) {
        // params is spliced in as raw JSON, so callers pass an object, or a quoted string as in
        // the ali_pay test.
        js.webviewEvent("{\"event\":\"" + event + "\",\"params\":" + params + "}");
        idle();
    }

    private String lastJs() {
        // callJs and page loads both go through loadUrl, so this is either the latest javascript:
        // call or a page URL.
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static void install(String packageName) {
        // A registered package makes the installed-app check succeed.
        shadowOf(App.instance.getPackageManager()).addPackage(packageName);
    }

    private static Intent nextStarted() {
        return shadowOf(App.instance).getNextStartedActivity();
    }

    @Test
    public void appStartsWithHomePageAndBridge() {
        assertEquals(HOME, lastJs());
    }

    @Test
    public void dialogStartAndBack() {
        js.showDialog("hello");
        idle();
        assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The test expects the start reply to mention demo_user and back() to finish the activity.
        assertTrue(js.start().contains("demo_user"));
        js.back();
        assertTrue(activity.isFinishing());
    }

    private Intent pick(String params) {
        event("native_upload_img", params);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private void answer(Intent request, Intent result) {
        // The result goes to onActivityResult with the request code recorded for that intent,
        // which selects the album, camera or crop branch.
        shadowOf(activity).receiveResult(request, MainActivity.RESULT_OK, result);
        idle();
    }

    private Uri image(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A real 2x2 PNG so BitmapFactory.decodeStream can decode it.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        Uri uri = Uri.parse("content://images/" + name);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(out.toByteArray()));
        return uri;
    }

    private static Intent photo() {
        // Mimics a camera or crop answer: a Bitmap under data, which onActivityResult prefers over
        // URIs.
        return new Intent().putExtra("data", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
    }

    private int uploaded() {
        // callJs quotes the JSON array, so its inner quotes appear escaped.
        assertTrue(lastJs().startsWith("javascript:native_upload_img(\"[\\\"data:image"));
        // Counts separators: two images split the URL into three parts, giving 2.
        return lastJs().split("jpeg;base64,").length - 1;
    }

    @Test
    public void albumUploadsAtMostMaxnumImages() {
        Intent picker = pick("{\"maxnum\":2,\"album\":1,\"isCrop\":0}");
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        ClipData clip = ClipData.newRawUri("", image("a"));
        clip.addItem(new ClipData.Item(image("b")));
        // Three images against maxnum 2 checks the cap in onActivityResult.
        clip.addItem(new ClipData.Item(image("c")));
        Intent result = new Intent();
        result.setClipData(clip);
        answer(picker, result);
        assertEquals(2, uploaded());
    }

    @Test
    public void singleAlbumImageIsCroppedFirst() {
        // One album image with isCrop 1 must trigger a crop request instead of an upload.
        answer(pick("{\"maxnum\":1,\"album\":1,\"isCrop\":1}"), new Intent().setData(image("a")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop answer carries a Bitmap, so exactly one image is uploaded.
        answer(crop, photo());
        assertEquals(1, uploaded());
    }

    @Test
    public void cameraPhotoIsUploaded() {
        Intent camera = pick("{\"maxnum\":1,\"album\":0,\"isCrop\":0}");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        answer(camera, photo());
        assertEquals(1, uploaded());
    }

    /**
     * Without the app the event must show the missing toast; after install the same event must
     * start an intent with the expected data.
     */
    private void opensOrSaysMissing(String event, String params, String app, String missing, String opened) {
        event(event, params);
        assertEquals(missing, ShadowToast.getTextOfLatestToast());
        install(app);
        event(event, params);
        assertEquals(opened, nextStarted().getDataString());
    }

    @Test
    public void qqOpensChatOrSaysMissing() {
        opensOrSaysMissing("native_open_qq", "{\"qq_num\":\"12345\"}", "com.tencent.mobileqq",
                "本机未安装QQ应用", "mqqwpa://im/chat?chat_type=wpa&uin=12345&version=1");
    }

    @Test
    public void taobaoOpensLinkOrSaysMissing() {
        opensOrSaysMissing("native_open_taobao", "{\"item_link\":\"item.taobao.com/1\"}", "com.taobao.taobao",
                "本机未安装淘宝应用", "taobao://item.taobao.com/1");
    }

    @Test
    public void shareGoesToWechatScreens() {
        // Common tail of the params JSON: it closes the type string and adds the share fields.
        String share = "\",\"share_title\":\"T\",\"desc\":\"D\",\"share_url\":\"http://u\",\"basc_pic\":\"\"}";
        event("native_post_share", "{\"type\":\"weixinShare" + share);
        assertEquals("本机未安装微信应用", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        event("native_post_share", "{\"type\":\"weixinShare" + share);
        Intent chat = nextStarted();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", chat.getComponent().getClassName());
        // Checks the three-line share text built by ShareUtils.
        assertEquals("T\nD\nhttp://u", chat.getStringExtra(Intent.EXTRA_TEXT));
        event("native_post_share", "{\"type\":\"friendCircleShare" + share);
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", nextStarted().getComponent().getClassName());
    }

    @Test
    public void versionThenLogoutReloadsHome() {
        // Set first so the test can see logout clear it.
        CookieManager.getInstance().setCookie(HOME, "session=1");
        event("native_get_version", "{}");
        assertEquals("javascript:native_get_version(\"1.0\")", lastJs());
        event("logout", "{}");
        assertNull(CookieManager.getInstance().getCookie(HOME));
        assertEquals(HOME, lastJs());
    }

    @Test
    public void mobileOpensDialler() {
        event("mobile", "{\"mobile\":\"10086\"}");
        assertEquals("tel:10086", nextStarted().getDataString());
    }

    @Test
    public void cacheSizeThenCleanCache() throws Exception {
        File file = new File(activity.getCacheDir(), "web/a.bin");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[3000]);
        event("native_get_cache", "{}");
        // Expected size uses the same Formatter, so locale-dependent units do not matter.
        assertEquals("javascript:native_get_cache(\"" + Formatter.formatFileSize(activity, 3000) + "\")", lastJs());
        event("native_clean_cache", "{}");
        assertFalse(file.exists());
        // Cleaning must clear the WebView cache, reload the home page and report completion.
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        assertEquals(HOME, lastJs());
        assertEquals("缓存清理完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentsAnswerUnpaid() {
        // An empty order string must show no toast; the AliPay stub fails every real order.
        event("ali_pay", "\"\"");
        assertNull(ShadowToast.getLatestToast());
        event("ali_pay", "\"order\"");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Clears the Alipay toast so the WeChat assertion cannot pass on a leftover.
        ShadowToast.reset();
        // A partial order, with timestamp as a number, must still end in the failure toast.
        event("wx_pay", "{\"appid\":\"a\",\"prepayid\":\"w\",\"timestamp\":1,\"paySign\":\"s\"}");
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registrationIdGoesToPage() {
        String id = JPushInterface.getRegistrationID(activity);
        assertFalse(id.isEmpty());
        // The id is expected to have reached App.jpushRegId once the app has started.
        assertEquals(id, App.jpushRegId);
        event("get_jpush", "{}");
        assertEquals("javascript:get_jpush(\"" + id + "\")", lastJs());
    }

    private static void push(String action, String extra) {
        // The payload goes in EXTRA_EXTRA; no target package is set.
        App.instance.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        idle();
    }

    @Test
    public void taskNotificationGoesToPage() {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"news\",\"txt\":\"x\"}");
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "not json");
        // A non-task type and invalid JSON must leave the page untouched.
        assertEquals(HOME, lastJs());
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":\"task\",\"txt\":\"t7\"}");
        // Only type task is forwarded, with txt passed as a quoted string.
        assertEquals("javascript:receiveTask(\"t7\")", lastJs());
    }

    @Test
    public void openedNotificationStartsMainActivity() {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

/*
 * Links the web page shown by BaseWebActivity to phone features: each public method either starts
 * a system screen (dialer, picker, camera, crop) or answers the page through callJs with a named
 * JS function. Pushed tasks arrive over EventBus on the main thread between onCreate and onDestroy
 * and go to the page's receiveTask. Picking images spans two calls: uploadPic stores maxNum and
 * isCrop, and onActivityResult reads them, sometimes after a crop round trip, then sends base64
 * JPEG data URLs to native_upload_img.
 */
package com.ixnotix.secondphone;

import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Base64;

import com.ixnotix.secondphone.base.BaseWebActivity;
import com.ixnotix.secondphone.event.ReceiveTaskToWebEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseWebActivity {
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CAMERA = 2;
    private static final int REQUEST_CROP = 3;

    /**
     * Set by uploadPic and read in onActivityResult, so a second uploadPic before the first result
     * arrives replaces them.
     */
    private int maxNum;
    private int isCrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //收到推送的任务，交给页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveTask(ReceiveTaskToWebEvent event) {
        // callJs quotes taskJson, so the page receives a string, not an object.
        callJs("receiveTask", event.taskJson);
    }

    public void setVersion() {
        try {
            callJs("native_get_version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void uploadRegistrationID() {
        // A null id makes callJs load get_jpush() with no argument.
        callJs("get_jpush", App.jpushRegId);
    }

    public void callPhone(String mobile) {
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile)));
    }

    public void setCache() {
        callJs("native_get_cache", Formatter.formatFileSize(this, cacheSize(getCacheDir(), false)));
    }

    public void clearCache() {
        // WebView calls must run on the UI thread; the file deletion below runs on the calling
        // thread.
        runOnUiThread(() -> webView.clearCache(true));
        cacheSize(getCacheDir(), true);
    }

    public void paySucces() {
        callJs("paySucces", null);
    }

    //选择图片：type为1时从相册选，否则拍照
    public void uploadPic(int type, int maxNum, int isCrop) {
        this.maxNum = maxNum;
        this.isCrop = isCrop;
        if (type == 1) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxNum > 1), REQUEST_ALBUM);
        } else {
            // Without EXTRA_OUTPUT the camera returns only a small Bitmap in the data extra, which
            // is read below.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel or an empty result the page gets no reply.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // Multiple picks arrive as ClipData; getData is used only when there is no ClipData, so no
        // image is added twice.
        ClipData clip = data.getClipData();
        for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
            uris.add(clip.getItemAt(i).getUri());
        }
        if (clip == null && data.getData() != null) {
            uris.add(data.getData());
        }
        // Only a single album pick is cropped; the crop answer comes back here with REQUEST_CROP
        // and, because return-data is set, a Bitmap in data, so it goes on to the upload below.
        if (requestCode == REQUEST_ALBUM && isCrop == 1 && uris.size() == 1) {
            startActivityForResult(new Intent("com.android.camera.action.CROP")
                    .setDataAndType(uris.get(0), "image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    .putExtra("crop", "true").putExtra("return-data", true), REQUEST_CROP);
            return;
        }
        JSONArray images = new JSONArray();
        Bitmap photo = data.getParcelableExtra("data");
        try {
            if (photo != null) {
                images.put(toBase64(photo));
            } else {
                // Caps the count at maxNum: picking three images with maxNum 2 uploads the first
                // two.
                for (int i = 0; i < uris.size() && i < maxNum; i++) {
                    images.put(toBase64(BitmapFactory.decodeStream(getContentResolver().openInputStream(uris.get(i)))));
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        callJs("native_upload_img", images.toString());
    }

    private static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP keeps the base64 text on one line inside the data URL.
        return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    //目录中文件的大小，delete为true时同时删除
    private static long cacheSize(File dir, boolean delete) {
        long size = 0;
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            // Recursion counts nested files, and directories add no bytes of their own:
            // cache/web/a.bin of 3000 bytes gives 3000.
            size += files[i].isDirectory() ? cacheSize(files[i], delete) : files[i].length();
            if (delete) {
                // Runs after the recursive call, so a directory is already empty when deleted;
                // File.delete removes only empty directories.
                files[i].delete();
            }
        }
        return size;
    }
}

/*
 * Checks a server for a newer build of the app, offers it in a dialog, downloads the APK on a
 * background thread and hands it to the system installer once its package name and MD5 match. A
 * check starts with checkUpdate or checkUpdateWithListener, and directCheck picks between reading
 * a version file over HTTP on a new thread and posting JSON to a version endpoint. Either path
 * stores downloadUrl, expectedMd5 and forceUpgrade in fields, then sends message 1 to the
 * main-thread handler or calls the listener. Confirming the dialog starts DownloadTask, which
 * reports progress (3), errors (2) and completion (4) back through the same handler. Completion
 * runs installApk on the file kept in downloadedFile.
 */
package app.meeting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import session.UserSession;

import com.pelrolin.R;
import com.selbemex.SELBEMEXPreferences;
import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.parser.Protocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.pelrolin.util.HttpUtil;

import app.net.LogUtils;
import app.net.LocalHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.Request;

public class UpdateManager {
    /**
     * True selects the version-file check and the plain AlertDialog. False selects the JSON
     * endpoint and the full-screen dialog.
     */
    private boolean directCheck;
    /**
     * When false, a "no update" result is silent: neither message 0 nor onNoUpdate is produced.
     */
    private boolean showNoUpdate;
    /**
     * Set by the force_upgrade file check or by miniSupportVersion, and never set back to false in
     * this class. When true, it removes the ignore or cancel option and makes the update dialog
     * non-cancelable.
     */
    private boolean forceUpgrade = false;
    /**
     * Written by whichever check ran last and read by DownloadTask when the user confirms, so a
     * check must have filled it before the download starts.
     */
    private String downloadUrl = "";
    private int defaultVersion = 1999;
    private Dialog progressDialog;
    private TextView progressText;
    private ProgressBar progressBar;
    private File downloadedFile;
    /**
     * Compared in installApk against the lowercase hex digest from computeMd5. On the version-file
     * path it is the text before the first '/' of the file's first line.
     */
    private String expectedMd5 = "";
    /**
     * Filled only by the JSON check and shown as the body of the full-screen dialog.
     */
    private String updateContent = "";

    /**
     * Bound to the main looper, so the worker thread and the HTTP callback post results here and
     * all dialog and view work runs on the UI thread. msg.what codes: 0 no update, 1 update found,
     * 2 error text, 3 download fraction, 4 download finished.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //无更新
                    ZjMainActivity.getInstance().showToastRes(R.string.main_tips_no_new_version);
                    break;
                case 1: //版本更新
                    // directCheck decides which dialog presents the same version: the simple alert
                    // or the full-screen one with updateContent.
                    if (directCheck) {
                        // On the version-file path obj is an Integer, so String.valueOf turns it
                        // into the text the dialog shows.
                        showUpdateDialog(String.valueOf(msg.obj));
                    } else {
                        showForceUpdateDialog(String.valueOf(msg.obj), updateContent);
                    }
                    break;
                case 2: // 错误提示
                    ZjMainActivity.getInstance().showToast(msg.obj.toString());
                    // The progress dialog is non-cancelable, so on an error it is closed here
                    // after the toast.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    break;
                //下载进度
                case 3:
                    // obj is the fraction of bytes written so far. For example, 512000 of 1024000
                    // bytes gives 0.5, which becomes 50 for both the label and the bar, whose max
                    // is 100.
                    double count = Double.parseDouble(msg.obj.toString());
                    int progress = (int) (count * 100);
                    progressText.setText(ZjMainActivity.getInstance().getString(R.string.main_downloading) + progress + "%");
                    progressBar.setProgress(progress);
                    break;
                case 4:
                    // DownloadTask sets downloadedFile before sending code 4, so the file is
                    // already in place when this runs.
                    installApk(downloadedFile);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public UpdateManager(boolean direct, boolean showNoUpdate) {
        this.directCheck = direct;
        this.showNoUpdate = showNoUpdate;
    }

    /**
     * apk安装包安装apk包名
     *
     * @param apkPath apk路径
     */
    public static String getApkPackageName(String apkPath) {
        // Returns an empty string when the main activity is not available. installApk treats that
        // the same as a wrong package.
        if (!ZjMainActivity.isInstantiated()) return "";
        String packageName = "";

        PackageManager pm = ZjMainActivity.getInstance().getPackageManager();
        // Parses the APK file on disk without installing it. The result is null when the file is
        // not a readable package archive.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (info != null) {
            packageName = info.applicationInfo.packageName;
        }
        return packageName;
    }

    /**
     * 点插入显示
     */

    private String dotSeparate(String stringVersion) {
        StringBuilder sb = new StringBuilder();
        char[] chars = stringVersion.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (i == chars.length - 1) {
                sb.append(chars[i]);
            } else {
                sb.append(chars[i]).append(".");
            }
        }
        return sb.toString();
    }

    /**
     * 计算Md5码值,返回字符串
     */
    public static String computeMd5(File file) {
        // Returns null for a missing path or a directory. installApk then sees a mismatch, because
        // expectedMd5.equals(null) is false.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            // The file is read in 1024-byte chunks, and each chunk is fed to the digest, so the
            // whole APK is never held in memory.
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or reading the file also yields null.
            return null;
        }
        // An MD5 digest is 16 bytes, so the result is 32 lowercase hex characters.
        return toHex(digest.digest());
    }


    /**
     * 以/分割Url地址
     */
    private String[] splitUrlPath(String url) {
        // For example, "abc/app.apk" gives ["abc", "app.apk"]. The callers take index 0 as the MD5
        // and index 1 as the file name. String.split drops trailing empty pieces.
        String[] list = url.split("/");

        return list;
    }


    /**
     * Runs on the thread started by checkUpdate. It reads the remote version file line by line:
     * the first line is "md5/filename", the second is an integer version, and an optional third
     * line is an app id. With three or more lines, the app id must also match; with fewer, only
     * the version is compared.
     */
    private void checkWebRtcVersion() {
        LogUtils.debug("oemId_checkVersion: " + UserSession.getInstance().getOemId());
        //获取在线更新版本号
        List<String> webRtcVersionList = HttpUtil.readSmallFileByLine("https://" + Protocol.getApiServer() + "/packages/webrtc/" + UserSession.getInstance().getOemId() + "/WebRTC" + ".ver", "WebRTC.ver");

        // A null list (the read failed) reports nothing, not even the no-update toast.
        if (null != webRtcVersionList) {
            if (webRtcVersionList.size() >  2) {
                //拆分版本信息
                int version = Integer.parseInt(webRtcVersionList.get(1));

                // Used only in the check below against the fixed package name.
                String appId = webRtcVersionList.get(2);
                //拆分Url
                String[] urlList = splitUrlPath(webRtcVersionList.get(0));

                // The MD5 is taken before the version comparison, so it is stored even when no
                // update is offered.
                this.expectedMd5 = webRtcVersionList.get(0).split("/")[0];
                //构建下载路径

                downloadUrl = "https://" + Protocol.getApiServer() + "/packages/webrtc/" + UserSession.getInstance().getOemId() + "/" + urlList[1];
                LogUtils.debug("获取的版本"+version+ "本地版本57400");
                // An update is offered only when the version exceeds the fixed threshold 57400 and
                // the app id line matches. For example, version 57500 with a matching id sends
                // message 1 with obj 57500.
                if (version > 57400 && "com.ixvatix".equals(appId)) {
                  //构建下载路径
                  String downFile =  "https://" + Protocol.getApiServer() + "/packages/webrtc/" + UserSession.getInstance().getOemId() + "/force_upgrade";
                    // The force flag is read from whether the server has a force_upgrade file. It
                    // is set before message 1 is sent, so the dialog already sees it.
                    forceUpgrade = HttpUtil.checkFileIsExit(downFile, "force_upgrade");
                    Message message = Message.obtain();
                    message.what = 1;
                    // The version is boxed as an Integer here; the handler converts it to text.
                    message.obj = version;
                    handler.sendMessage(message);

                } else {
                    // A version at or below the threshold, or a different app id, counts as no
                    // update.
                    if (showNoUpdate) {
                        handler.sendEmptyMessage(0);
                    }
                }
            } else {
                //拆分版本信息
                int version = Integer.parseInt(webRtcVersionList.get(1));

                //拆分Url
                String[] urlList = splitUrlPath(webRtcVersionList.get(0));

                this.expectedMd5 = webRtcVersionList.get(0).split("/")[0];
                //构建下载路径

                downloadUrl = "https://" + Protocol.getApiServer() + "/packages/webrtc/" + UserSession.getInstance().getOemId() + "/" + urlList[1];
                //构建下载路径
                String downFile =  "https://" + Protocol.getApiServer() + "/packages/webrtc/" + UserSession.getInstance().getOemId() + "/force_upgrade";

                // In this branch there is no app id line, so only the version number decides.
                if (version > 57400) {
                    forceUpgrade = HttpUtil.checkFileIsExit(downFile, "force_upgrade");
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = version;
                    handler.sendMessage(message);

                } else {
                    if (showNoUpdate) {
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        }
    }

    /**
     * Same parsing and rules as checkWebRtcVersion, but results go to the listener instead of the
     * handler. Those listener calls run on the worker thread that checkUpdateWithListener started,
     * not on the main thread.
     */
    private void checkWebRtcVersionAsync(UpdateListener listener) {
        //获取在线更新版本号
        List<String> webRtcVersionList = HttpUtil.readSmallFileByLine("https://" + Protocol.getApiServer() + "/packages/webrtc/" + UserSession.getInstance().getOemId() + "/WebRTC" + ".ver", "WebRTC.ver");

        if (null != webRtcVersionList) {
            if (webRtcVersionList.size() >  2) {

                //拆分版本信息
                int version = Integer.parseInt(webRtcVersionList.get(1));

                String appId = webRtcVersionList.get(2);
                //拆分Url
                String[] urlList = splitUrlPath(webRtcVersionList.get(0));

                this.expectedMd5 = webRtcVersionList.get(0).split("/")[0];
                //构建下载路径

                downloadUrl = "https://" + Protocol.getApiServer() + "/packages/webrtc/" + UserSession.getInstance().getOemId() + "/" + urlList[1];

                if (version > 57400 && "com.ixvatix".equals(appId)) {
                    //构建下载路径
                    String downFile =  "https://" + Protocol.getApiServer() + "/packages/webrtc/" + UserSession.getInstance().getOemId() + "/force_upgrade";
                    forceUpgrade = HttpUtil.checkFileIsExit(downFile, "force_upgrade");
                    // The version is passed as its decimal text, for example "57500".
                    listener.onUpdateAvailable(String.valueOf(version));

                } else {
                    if (showNoUpdate) {
                        listener.onNoUpdate();
                    }
                }
            } else {
                //拆分版本信息
                int version = Integer.parseInt(webRtcVersionList.get(1));

                //拆分Url
                String[] urlList = splitUrlPath(webRtcVersionList.get(0));

                this.expectedMd5 = webRtcVersionList.get(0).split("/")[0];
                //构建下载路径

                downloadUrl = "https://" + Protocol.getApiServer() + "/packages/webrtc/" + UserSession.getInstance().getOemId() + "/" + urlList[1];

                if (version > 57400) {
                    forceUpgrade = HttpUtil.checkFileIsExit("https://" + Protocol.getApiServer() + "/packages/webrtc/" + UserSession.getInstance().getOemId()
                            + "/force_upgrade", "force_upgrade");
                    listener.onUpdateAvailable(String.valueOf(version));
                } else {
                    if (showNoUpdate) {
                        listener.onNoUpdate();
                    }
                }
            }
        }
    }

    /**
     * Posted to the main looper from installApk, which may be called off the UI thread.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes the progress dialog first, so the toast is not hidden behind the full-screen dialog.
     */
    private void showPackageMismatch() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ZjMainActivity.getInstance().showToast("包名匹配失败，请检查是否为同一个app");
    }

    private void showDownloadCorrupt() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ZjMainActivity.getInstance().showToast("下载出现丢包，请重新下载更新");
    }



    /**
     * The download dialog is built and the download started before this prompt closes.
     */
    private void onInstallConfirm(String stringVersion, DialogInterface dialog, int i) {
        showDownloadProgress(stringVersion);
        dialog.dismiss();
    }

    private static void onCancelClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Same as onInstallConfirm, for the full-screen dialog's confirm text.
     */
    private void onInstallClick(String stringVersion, Dialog dialog, View v) {
        showDownloadProgress(stringVersion);
        dialog.dismiss();
    }

    /**
     * 弹窗提示更新
     */
    private void showUpdateDialog(final String stringVersion) {
        // No dialog is possible without the main activity, so the result is dropped.
        if (!ZjMainActivity.isInstantiated()) return;

        AlertDialog.Builder alert = new AlertDialog.Builder(
                ZjMainActivity.getInstance());
        alert.setTitle(R.string.main_tips);
        alert.setMessage(ZjMainActivity.getInstance().getString(R.string.main_find_new_version)
                + dotSeparate(stringVersion)
                + ZjMainActivity.getInstance().getString(R.string.main_update_now));
        alert.setPositiveButton(R.string.main_update, (dialog, id) -> {
            onInstallConfirm(stringVersion, dialog, id);
        });
        // The ignore button exists only when the update is not forced, so a forced update has the
        // update button as its only choice.
        if (!forceUpgrade) {
            alert.setNegativeButton(R.string.main_ignore, (dialog, id) -> {
                onCancelClick(dialog, id);
            });
        }
        // The dialog built here is discarded. show() below builds a new one from the builder, so
        // the cancelable setting made after this line still applies.
        alert.create();
        if (forceUpgrade) {
            alert.setCancelable(false);
        }
        // While the conference activity is alive, the prompt is skipped entirely. The result is
        // not kept for later; a new check is needed.
        if (ZJConferenceActivity.isActivityAlive()) {
            return;
        }
        alert.show();
    }

    /**
     * Kept across calls, so a second check finds the dialog still showing and does not stack
     * another one.
     */
    Dialog upgradeDialog = null;

    private void showForceUpdateDialog(final String stringVersion, final String content) {
        if (!ZjMainActivity.isInstantiated()) return;

        // Returns without change if the full-screen prompt is already up, or if a download is in
        // progress.
        if (null != upgradeDialog && upgradeDialog.isShowing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        LayoutInflater inflater = ZjMainActivity.getInstance().getLayoutInflater();
        View updateView = inflater.inflate(R.layout.dialog_update_force, null);
        upgradeDialog = new Dialog(ZjMainActivity.getInstance(), R.style.Dialog_FS);
        upgradeDialog.setCancelable(false);
        // The dialog is sized to the full display width and height.
        int width = ZjMainActivity.getInstance().getWindowManager().getDefaultDisplay().getWidth();
        int height = ZjMainActivity.getInstance().getWindowManager().getDefaultDisplay().getHeight();
        upgradeDialog.setContentView(updateView, new ViewGroup.LayoutParams(width, height));
        if (null != upgradeDialog.getWindow()) {
            upgradeDialog.getWindow().setBackgroundDrawable(null);
        }
        StringBuilder toUpdateText = new StringBuilder(content);
        TextView updateContentTxt = updateView.findViewById(R.id.upContent);
        TextView updateVersionTxt = updateView.findViewById(R.id.tv_version);
        updateContentTxt.setMovementMethod(ScrollingMovementMethod.getInstance());
        updateVersionTxt.setText(String.format("%s (v%s)", ZjMainActivity.getInstance().getString(R.string.main_version_update), stringVersion));
        updateContentTxt.setText(toUpdateText.toString());
        TextView cancelUpgradeTxt = updateView.findViewById(R.id.updateCancel);
        TextView confirmTxt = updateView.findViewById(R.id.installConfirm);
        // Captured as a final local, so the click lambdas close the dialog they were attached to,
        // even if a later check replaces upgradeDialog.
        final Dialog shownDialog = upgradeDialog;
        cancelUpgradeTxt.setOnClickListener(v -> {
            dismissDialog(shownDialog, v);
        });
        confirmTxt.setOnClickListener(v -> {
            onInstallClick(stringVersion, shownDialog, v);
        });
        // With forced upgrade, the cancel text is hidden. Since the dialog is also non-cancelable,
        // confirming is the only way out.
        if (forceUpgrade) {
            cancelUpgradeTxt.setVisibility(View.GONE);
        }
        if (ZJConferenceActivity.isActivityAlive()) {
            return;
        }
        upgradeDialog.show();
    }

    /**
     * Called from a dialog click on the UI thread. It builds a full-screen, non-cancelable
     * progress dialog, keeps the screen on, and then starts DownloadTask. progressText and
     * progressBar are assigned here before the thread starts, so the handler's progress updates
     * (code 3) have views to write to.
     */
    private void showDownloadProgress(String stringVersion) {
        LayoutInflater inflater = LayoutInflater.from(ZjMainActivity.getInstance());
        View progressView = inflater.inflate(R.layout.dialog_update_progress, null);

        if (ZjMainActivity.isInstantiated()) {
            ZjMainActivity.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        TextView downloadingVersionTxt = progressView.findViewById(R.id.progressVersion);
        ImageView kstIcon = progressView.findViewById(R.id.progressLogoIcon);
        if (ZjMainActivity.isInstantiated()) {
            // The platform preference decides whether the version is shown through dotSeparate or
            // as received.
            if (new SELBEMEXPreferences(ZjMainActivity.getInstance()).isShiTongPlatform()) {
                downloadingVersionTxt.setText(String.format("%s%s", ZjMainActivity.getInstance().getString(R.string.about_version), dotSeparate(stringVersion)));
            } else {
                downloadingVersionTxt.setText(String.format("%s%s", ZjMainActivity.getInstance().getString(R.string.about_version), stringVersion));
            }
        } else {
            downloadingVersionTxt.setText(String.format("%s%s", ZjMainActivity.getInstance().getString(R.string.about_version), dotSeparate(stringVersion)));
        }
        // Looks up a drawable by name in the given package. getIdentifier returns 0 when no such
        // resource exists.
        kstIcon.setImageResource(ZjMainActivity.getInstance().getResources().getIdentifier("kst_logo", "drawable", "com.ixvatix"));
        progressText = progressView.findViewById(R.id.progressValue);
        progressBar = progressView.findViewById(R.id.progressBar);
        // Max 100 matches the percentage computed in the handler.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressDialog = new Dialog(ZjMainActivity.getInstance(), R.style.dialog);
        int width = ZjMainActivity.getInstance().getWindowManager().getDefaultDisplay().getWidth();
        int height = ZjMainActivity.getInstance().getWindowManager().getDefaultDisplay().getHeight();

        progressDialog.setContentView(progressView, new ViewGroup.LayoutParams(width, height));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // A new thread per confirmation. Its results come back only through the handler.
        new Thread(new DownloadTask()).start();
    }


    /**
     * Null or empty input returns null rather than an empty string.
     */
    public static String toHex(byte[] bytes) {
        StringBuilder ret = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF removes the sign. For example, byte -1 becomes 255, which gives
            // "ff".
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Single-digit values get a leading zero. For example, 0x0A becomes "0a", so each byte
            // always takes two characters.
            if (hv.length() < 2) {
                ret.append(0);
            }
            ret.append(hv);
        }
        return ret.toString();
    }

    /**
     * Compares dot-separated numbers segment by segment, treating missing segments as 0. For
     * example, "5.7.10" vs "5.7.4" gives 1, and "5.7" vs "5.7.0" gives 0. If any compared segment
     * is not an integer, it falls back to String.compareTo, whose result can be any int, not just
     * -1, 0 or 1.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x;
            int y;
            try {
                x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
                y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            } catch (NumberFormatException e) {
                return v1.compareTo(v2);
            }
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private final int timeoutMillis = 2000;

    /**
     * 检查版本更新.
     */
    public void checkUpdate() {
        // The version-file read blocks while it fetches over the network, so it runs on its own
        // thread.
        if (directCheck) {
            new Thread(() -> checkWebRtcVersion()).start();
        } else {
            String checkVerUrl = String.format(Protocol.URL_CHECK_VERSION);
            JSONObject requestJson = new JSONObject();
            Map<String, String> header = new HashMap<>(1);
            try {
                requestJson.put("appId", "com.ixvatix");
                requestJson.put("type", "1");
                // The request body carries the fixed app id and type 1, and the header carries the
                // auth value.
                header.put("auth", "YOUR_AUTH_TOKEN");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                LocalHttpClient.getInstance().postWithParams(checkVerUrl, requestJson.toString(), header, new LocalHttpClient.ResponseCallback() {
                    // A failed request produces no message and no toast.
                    @Override
                    public void onError(String errorMsg) {

                    }

                    @Override
                    public void onSuccess(String responseString) {
                        try {
                            JSONObject responseJson = new JSONObject(responseString);
                            // Only code "200" is processed. Any other code, or a missing key that
                            // makes getString throw, ends silently in the catch below.
                            String responseCode = responseJson.getString("code");
                            if ("200".equals(responseCode)) {
                                JSONObject dataJson = responseJson.getJSONObject("data");
                                String miniSupportVersion = dataJson.getString("miniSupportVersion");
                                String version = dataJson.getString("lastVersion");
                                // Fields are stored before the version is checked, so they are
                                // overwritten even when no update is offered.
                                expectedMd5 = dataJson.optString("fileMd5");
                                updateContent = dataJson.optString("upContent");
                                // An empty or literal "null" lastVersion means the server has
                                // nothing to offer.
                                if (TextUtils.isEmpty(version) || "null".equals(version)) {
                                    if (showNoUpdate) {
                                        handler.sendEmptyMessage(0);
                                    }
                                    return;
                                }
                                // Force is decided by the minimum supported version, not the
                                // latest. For example, miniSupportVersion "5.8.0" is above
                                // "5.7.4", so the update becomes forced.
                                if (compareVersion(miniSupportVersion, "5.7.4") > 0) {
                                    forceUpgrade = true;
                                }
                                // For example, lastVersion "5.7.5" sends message 1 with obj
                                // "5.7.5", while "5.7.4" counts as no update. The download URL is
                                // stored only when an update is offered.
                                if (compareVersion(version, "5.7.4") > 0) {
                                    downloadUrl = dataJson.optString("downloadUrl");
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    message.obj = version;
                                    handler.sendMessage(message);
                                } else {
                                    if (showNoUpdate) {
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                // This only catches exceptions thrown while the request is being started, not
                // failures reported later through onError.
                if (ZjMainActivity.isInstantiated()) {
                    ZjMainActivity.getInstance().showToast("检测更新失败");
                }
            }
        }
    }

    /**
     * Same decision rules as checkUpdate, but the outcome goes to the listener and no dialog is
     * shown here. The caller is expected to present the result itself.
     */
    public void checkUpdateWithListener(UpdateListener listener) {
        if (directCheck) {
            new Thread(() -> checkWebRtcVersionAsync(listener)).start();
        } else {
            String checkVerUrl = String.format(Protocol.URL_CHECK_VERSION);
            JSONObject requestJson = new JSONObject();
            Map<String, String> header = new HashMap<>(1);
            try {
                requestJson.put("appId", "com.ixvatix");
                requestJson.put("type", "1");
                header.put("auth", "YOUR_AUTH_TOKEN");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                LocalHttpClient.getInstance().postWithParams(checkVerUrl, requestJson.toString(), header, new LocalHttpClient.ResponseCallback() {
                    @Override
                    public void onError(String errorMsg) {
                    }

                    @Override
                    public void onSuccess(String responseString) {
                        try {
                            JSONObject responseJson = new JSONObject(responseString);
                            String responseCode = responseJson.getString("code");
                            if ("200".equals(responseCode)) {
                                JSONObject dataJson = responseJson.getJSONObject("data");
                                String miniSupportVersion = dataJson.getString("miniSupportVersion");
                                String version = dataJson.getString("lastVersion");
                                // Unlike checkUpdate, this path checks the empty version first, so
                                // expectedMd5 and updateContent keep their old values when nothing
                                // is offered.
                                if (TextUtils.isEmpty(version) || "null".equals(version)) {
                                    if (showNoUpdate) {
                                        listener.onNoUpdate();
                                    }
                                    return;
                                }
                                expectedMd5 = dataJson.optString("fileMd5");
                                updateContent = dataJson.optString("upContent");
                                if (compareVersion(miniSupportVersion, "5.7.4") > 0) {
                                    forceUpgrade = true;
                                }
                                if (compareVersion(version, "5.7.4") > 0) {
                                    downloadUrl = dataJson.optString("downloadUrl");
                                    // The listener is called on whatever thread delivers the HTTP
                                    // callback.
                                    listener.onUpdateAvailable(version);
                                } else {
                                    if (showNoUpdate) {
                                        listener.onNoUpdate();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                if (ZjMainActivity.isInstantiated()) {
                    ZjMainActivity.getInstance().showToast(ZjMainActivity.getInstance().getString(R.string.fail_to_update));
                }
            }
        }
    }

    /**
     * 下载最新版本文件.
     */
    private class DownloadTask implements Runnable {

        /**
         * Kept as fields so the finally block can close whichever streams were opened before a
         * failure.
         */
        InputStream input;
        FileOutputStream output;
        private File apkFile;


        @Override
        public void run() {
            // A new client for each download, with default settings.
            OkHttpClient client = new OkHttpClient.Builder().build();
            Request.Builder builder = new Request.Builder();
            // Asking for identity encoding keeps OkHttp from decompressing gzip transparently.
            // contentLength then stays the real byte count used for the progress fraction.
            builder.addHeader("Accept-Encoding", "identity");
            Request request = builder.get().url(downloadUrl).build();
            LogUtils.debug("下載地址:" + downloadUrl);
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    long fileTotalLength = response.body().contentLength();

                    if (ZjMainActivity.isInstantiated()) {
                        // The APK is saved under the app's external files directory with a fixed
                        // name, so each download replaces the last one.
                        apkFile = new File(ZjMainActivity.getInstance().getExternalFilesDir(null), "CloudTV.apk");
                    }
                    if (apkFile.exists()) apkFile.delete();
                    output = new FileOutputStream(apkFile);
                    input = response.body().byteStream();

                    byte[] buffer = new byte[1024];
                    int count = 0;
                    // Each chunk is written and flushed, then the running byte count is sent as a
                    // fraction. For example, 1024000 bytes of 2048000 sends 0.5.
                    while (true) {
                        int len = input.read(buffer);
                        if (len != -1) {
                            try {
                                // Sleeping 1 ms per 1024-byte chunk paces the loop and the number
                                // of progress messages. An interrupt is reported as ERROR:10002.
                                Thread.sleep(1L);
                                output.write(buffer, 0, len);
                                output.flush();
                                count += len;
                                Message message = Message.obtain();
                                message.what = 3;
                                message.obj = (double) count / fileTotalLength;
                                handler.sendMessage(message);
                            } catch (InterruptedException e) {
                                Message message = Message.obtain();
                                message.what = 2;
                                message.obj = "ERROR:10002";
                                handler.sendMessage(message);
                            }
                        } else {
                            break;
                        }
                    }
                    // Set before message 4 so the handler passes the finished file to installApk.
                    downloadedFile = apkFile;
                    Message message = Message.obtain();
                    message.what = 4;
                    handler.sendMessage(message);
                } else {
                    // A non-2xx response closes the body and reports "ERROR:" plus the HTTP
                    // status, for example "ERROR:404".
                    response.close();
                    Message message = Message.obtain();
                    message.what = 2;
                    message.obj = "ERROR:" + response.code();
                    handler.sendMessage(message);
                }
            } catch (IOException e) {
                LogUtils.debug("InterruptedException:" + e.toString());
                Message message = Message.obtain();
                message.what = 2;
                message.obj = "ERROR:10003";
                handler.sendMessage(message);
            } finally {
                // Both streams are closed and cleared whether the download succeeded or failed.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    input = null;
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    output = null;
                }
            }
        }
    }


    /**
     * Runs on the main thread through handler code 4. The package name is checked first, then the
     * MD5, and only then is the installer started. Either failed check shows a toast, closes the
     * progress dialog and leaves the file on disk.
     */
    public void installApk(File apkFile) {
        UserSession.getInstance().setInstallingUpdate(true);
        String packageName = getApkPackageName(apkFile.getAbsolutePath());
        // The archive must declare exactly the fixed package name. An unreadable archive yields an
        // empty name and fails here.
        if (TextUtils.isEmpty(packageName) || !"com.ixvatix".equals(packageName)) {
            if (ZjMainActivity.isInstantiated()) {
                new Handler(Looper.getMainLooper()).post(() -> showPackageMismatch());
            }
            return;
        }

        // ===== MD5 校验 =====
        String actualMd5 = computeMd5(apkFile);
        // expectedMd5 comes from whichever check ran last: the version file's first line or the
        // JSON fileMd5 field.
        if (!expectedMd5.equals(actualMd5)) {
            if (ZjMainActivity.isInstantiated()) {
                new Handler(Looper.getMainLooper()).post(() -> showDownloadCorrupt());
            }
            return;
        }
        // The progress dialog is closed just before the installer is launched.
        new Handler(Looper.getMainLooper()).post(() -> dismissProgress());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(ZjMainActivity.getInstance(),
                    "com.ixvatix.provider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            ZjMainActivity.getInstance().startActivity(intent);

        } else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            ZjMainActivity.getInstance().startActivity(
                    Intent.createChooser(intent, "请选择安装程序"));
        }
        // After the installer is started, the main activity is finished.
        if (ZjMainActivity.isInstantiated()) {
            ZjMainActivity.getInstance().finish();
        }
    }

    /**
     * Receives results from checkUpdateWithListener. Its methods may be called off the main
     * thread, so implementations must move any UI work there themselves.
     */
    public interface UpdateListener {
        void onUpdateAvailable(String stringVersion);
        void onNoUpdate();
    }
}

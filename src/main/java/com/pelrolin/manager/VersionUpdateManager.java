/*
 * Checks a remote source for a newer app build, asks the user to update, downloads the APK while
 * showing progress, verifies it and hands it to the system installer. checkVersion reads either a
 * version file over HTTPS (when isShitongPlatform is set) or a JSON check-version response. It
 * fills the shared fields md5String, downURL, versionContent and isForce, which the later steps
 * read. A newer version goes either to mHandler as FIND_NEW, which opens one of two prompts, or to
 * an IUpdateMessage callback. Accepting a prompt calls showDownloadPop, which starts DownloadApk
 * on a worker thread; that thread reports progress, errors and completion back through mHandler,
 * and INSTALL leads to installApk.
 */
package com.pelrolin.manager;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.selbemex.SELBEMEXPreferences;

import com.pelrolin.JoinMeetModule.ZJConferenceActivity;
import com.pelrolin.R;
import com.pelrolin.ZjMainActivity;
import com.pelrolin.ZjPreferences;
import com.pelrolin.parser.Protocol;
import com.pelrolin.util.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.meeting.UpdateManager;
import app.net.LocalHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateManager {
	/**
	 * Message codes for mHandler's what field; each outcome posted from a worker thread maps to
	 * one branch of handleMessage.
	 */
	private static final int NOT_FIND = 0;
	private static final int FIND_NEW = 1;
	private static final int SHOW_ERROR = 2;
	private static final int UPDATE_UI = 3;
	private static final int INSTALL = 4;

	/**
	 * The download progress dialog created by showDownloadPop; SHOW_ERROR and installApk cancel or
	 * dismiss it, and showDialogAlrizo will not open while it is showing.
	 */
	private Dialog dialog;

	/**
	 * Progress views inside the download dialog; showDownloadPop sets them before DownloadApk
	 * starts, because UPDATE_UI writes to them without a null check.
	 */
	private TextView tvPercent;
	private ProgressBar pbUpdate;
	/**
	 * When true, the prompts offer no way to skip the update: showDialog drops the ignore button
	 * and is not cancelable, and showDialogAlrizo hides its cancel button.
	 */
	private boolean isForce = false;
	/**
	 * Download address set by checkVersion and read by DownloadApk when it runs, so a check must
	 * complete before a download starts.
	 */
	private String downURL = "";
	/**
	 * Downloaded APK handed from DownloadApk to the INSTALL branch; it is assigned before INSTALL
	 * is posted.
	 */
	private File installFile;
	private boolean isShitongPlatform;
	/**
	 * When false, "no new version" results are dropped so background checks stay silent; only a
	 * manual check gets NOT_FIND or noFindVersion.
	 */
	private boolean isManual;
	private int INSTALL_PACKAGES_REQUEST_CODE = 1999;// 安装应用的权限申请
	/**
	 * Expected MD5 of the package as text; installApk compares it case-sensitively with the
	 * lowercase hex from getFileMD5, so any other form fails the check.
	 */
	private String md5String = "";
	/**
	 * Release notes from the JSON response; only showDialogAlrizo displays them.
	 */
	private String versionContent = "";

	/**
	 * Bound to the main looper so that the version check and download threads can post UI work
	 * here.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOT_FIND:
				ZjMainActivity.getInstance().showToastRes(R.string.main_tips_no_new_version);
				break;
			case FIND_NEW:
				if (isShitongPlatform) {
					showDialog(String.valueOf(msg.obj));
				} else {
					showDialogAlrizo(String.valueOf(msg.obj), versionContent);
				}
				break;
			case SHOW_ERROR:
				ZjMainActivity.getInstance().showToast(msg.obj.toString());
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				break;
			case UPDATE_UI:
				// The ratio from DownloadApk is scaled and truncated, e.g. 0.456 becomes 45 and
				// shows as 45%.
				double p = Double.parseDouble(msg.obj.toString());
				int progress = (int) (p * 100);
				tvPercent.setText(ZjMainActivity.getInstance().getString(R.string.main_downloading) + progress + "%");
				pbUpdate.setProgress(progress);
				break;
			case INSTALL:
				// Runs installApk on the main thread with the file that DownloadApk stored.
				installApk(installFile);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Callback alternative to mHandler for checkVersion(IUpdateMessage); on the isShitongPlatform
	 * path both methods are called from the background check thread, not the main thread.
	 */
	public interface IUpdateMessage {

		void noFindVersion();// 没有版本更新

		void findNewVersion(String version);// 版本更新
	}

	public VersionUpdateManager(boolean isShitongPlatform, boolean isManual) {
		this.isShitongPlatform = isShitongPlatform;
		this.isManual = isManual;
	}

	/**
	 * Splits a "md5/fileName" entry of the version file, e.g. "abc/app.apk" gives ["abc",
	 * "app.apk"]. A line without a slash yields one element, and reading index 1 then throws.
	 */
	private String[] getMd5AndFileName(String md5AndName) {
		return md5AndName.split("/");
	}

	public void checkVersion() {
		if (isShitongPlatform) {
			// Network reads happen on a new thread; results reach the UI only through mHandler
			// messages.
			new Thread(() -> {
				Log.d("oemId_", "checkVersion: " + ZjPreferences.instance().getOemId());
				List<String> list = HttpUtil.readSmallFileByLine(
						"https://" + Protocol.getApiServer() + "/packages/webrtc/" + ZjPreferences.instance().getOemId() + "/WebRTC.ver", "WebRTC.ver");
				// A null list ends the check with no message, even for a manual check.
				if (list != null) {
					if (list.size() > 2) {
						int versionCode = Integer.parseInt(list.get(1));
                        String packageName = list.get(2);
                        String[] md5AndName = getMd5AndFileName(list.get(0));
                        md5String = list.get(0).split("/")[0];
                        downURL = "https://" + Protocol.getApiServer() + "/packages/webrtc/" + ZjPreferences.instance().getOemId() + "/" + md5AndName[1];

                        // 检查是否需要强制更新
                        if (versionCode > 57200 && "com.ixvatix".equals(packageName)) {
                            String spfile = "https://" + Protocol.getApiServer() + "/packages/webrtc/" + ZjPreferences.instance().getOemId() + "/" + "force_upgrade";
                            // The force flag follows whether a force_upgrade file is found next to
                            // the package.
                            isForce = HttpUtil.checkFileIsExit(spfile, "force_upgrade");

                            Message msg = Message.obtain();
                            msg.what = FIND_NEW;
                            // Boxed Integer; handleMessage turns it back into text with
                            // String.valueOf, e.g. 57300 becomes "57300".
                            msg.obj = versionCode;
                            mHandler.sendMessage(msg);
                        } else {
                            if (isManual) {
                                mHandler.sendEmptyMessage(NOT_FIND);
                            }
                        }
					} else {
						// Short version files skip the package-name test; at least two lines are
						// needed or get(1) throws.
						int versionCode = Integer.parseInt(list.get(1));
						String[] md5AndName = getMd5AndFileName(list.get(0));
						md5String = list.get(0).split("/")[0];
						downURL = "https://" + Protocol.getApiServer() + "/packages/webrtc/" + ZjPreferences.instance().getOemId() + "/" + md5AndName[1];
						String spfile = "https://" + Protocol.getApiServer() + "/packages/webrtc/" + ZjPreferences.instance().getOemId() + "/" + "force_upgrade";
						if (versionCode > 57200) {
							isForce = HttpUtil.checkFileIsExit(spfile, "force_upgrade");

							Message msg = Message.obtain();
							msg.what = FIND_NEW;
							msg.obj = versionCode;
							mHandler.sendMessage(msg);
						} else {
							if (isManual) {
								mHandler.sendEmptyMessage(NOT_FIND);
							}
						}
					}
				}
			}).start();
		} else {
			// 按照子晶平台处理
			String checkVersionUrl = String.format(Protocol.URL_CHECK_VERSION);
			// The JSON path posts appId and type with an auth parameter; the outcome arrives on
			// the callback, and onError does nothing with failures.
			JSONObject paramJson = new JSONObject();
			Map<String, String> paramMap = new HashMap<>(1);
			try {
				paramJson.put("appId", "com.ixvatix");
				paramJson.put("type", "1");
				paramMap.put("auth", "YOUR_AUTH_KEY");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				LocalHttpClient.getInstance().postWithParams(checkVersionUrl, paramJson.toString(), paramMap, new LocalHttpClient.ResponseCallback() {
					@Override
					public void onError(String errorLocal) {
					}

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject responseJson = new JSONObject(response);
							String code = responseJson.getString("code");
							// Only code "200" proceeds; any other code, or a missing field read
							// with getString, ends the check without a message.
							if ("200".equals(code)) {
								JSONObject data = responseJson.getJSONObject("data");
								String supportMiniVersion = data.getString("miniSupportVersion");
								String lastVersionName = data.getString("lastVersion");
								md5String = data.optString("fileMd5");
								versionContent = data.optString("upContent");

								// An empty or literal "null" lastVersion means no release is
								// published.
								if (TextUtils.isEmpty(lastVersionName) || "null".equals(lastVersionName)) {
									if (isManual) {
										mHandler.sendEmptyMessage(NOT_FIND);
									}
									return;
								}

								// A positive compareVersion result for the minimum supported
								// version against "5.7.2" makes the update forced.
								if (UpdateManager.compareVersion(supportMiniVersion, "5.7.2") > 0) {
									isForce = true;
								}

								// The download address is taken only when a newer release is
								// offered; msg.obj carries the version name string here, not an
								// integer code.
								if (UpdateManager.compareVersion(lastVersionName, "5.7.2") > 0) {
									downURL = data.optString("downloadUrl");

									Message msg = Message.obtain();
									msg.what = FIND_NEW;
									msg.obj = lastVersionName;
									mHandler.sendMessage(msg);
								} else {
									if (isManual) {
										mHandler.sendEmptyMessage(NOT_FIND);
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
					ZjMainActivity.getInstance().showToast("检测更新失败");
				}
			}

		}

	}

	/**
	 * Runs the same checks as checkVersion(), but results go to updateMessage instead of opening a
	 * prompt. Here fileMd5 and upContent are stored only after an empty lastVersion has been ruled
	 * out.
	 */
	public void checkVersion(IUpdateMessage updateMessage) {
		if (isShitongPlatform) {
			new Thread(() -> {
				List<String> list = HttpUtil.readSmallFileByLine(
						"https://" + Protocol.getApiServer() + "/packages/webrtc/" + ZjPreferences.instance().getOemId() + "/WebRTC.ver", "WebRTC.ver");

				if (list != null) {
					if (list.size() > 2) {
						int versionCode = Integer.parseInt(list.get(1));
                        String packageName = list.get(2);
                        String[] md5AndName = getMd5AndFileName(list.get(0));
                        md5String = list.get(0).split("/")[0];
                        downURL = "https://" + Protocol.getApiServer() + "/packages/webrtc/" + ZjPreferences.instance().getOemId() + "/" + md5AndName[1];

                        // 检查是否需要强制更新
                        if (versionCode > 57200 && "com.ixvatix".equals(packageName)) {
                            String spfile = "https://" + Protocol.getApiServer() + "/packages/webrtc/" + ZjPreferences.instance().getOemId() + "/" + "force_upgrade";
                            isForce = HttpUtil.checkFileIsExit(spfile, "force_upgrade");

                            // The caller receives the numeric code as text, e.g. "57300", not a
                            // dotted name.
                            updateMessage.findNewVersion(String.valueOf(versionCode));
                        } else {
                            if (isManual) {
                                updateMessage.noFindVersion();
                            }
                        }
					} else {
						int versionCode = Integer.parseInt(list.get(1));
						String[] md5AndName = getMd5AndFileName(list.get(0));
						md5String = list.get(0).split("/")[0];
						downURL = "https://" + Protocol.getApiServer() + "/packages/webrtc/" + ZjPreferences.instance().getOemId() + "/" + md5AndName[1];

						// 检查是否需要强制更新
						if (versionCode > 57200) {
							String spfile = "https://" + Protocol.getApiServer() + "/packages/webrtc/" + ZjPreferences.instance().getOemId() + "/" + "force_upgrade";
							isForce = HttpUtil.checkFileIsExit(spfile, "force_upgrade");

							updateMessage.findNewVersion(String.valueOf(versionCode));
						} else {
							if (isManual) {
								updateMessage.noFindVersion();
							}
						}
					}
				}
			}).start();
		} else {
			// 按照子晶平台处理
			String checkVersionUrl = String.format(Protocol.URL_CHECK_VERSION);
			JSONObject paramJson = new JSONObject();
			Map<String, String> paramMap = new HashMap<>(1);
			try {
				paramJson.put("appId", "com.ixvatix");
				paramJson.put("type", "1");
				paramMap.put("auth", "YOUR_AUTH_KEY");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				LocalHttpClient.getInstance().postWithParams(checkVersionUrl, paramJson.toString(), paramMap, new LocalHttpClient.ResponseCallback() {
					@Override
					public void onError(String errorLocal) {
					}

					@Override
					public void onSuccess(String response) {
						try {
							JSONObject responseJson = new JSONObject(response);
							String code = responseJson.getString("code");
							if ("200".equals(code)) {
								JSONObject data = responseJson.getJSONObject("data");
								String supportMiniVersion = data.getString("miniSupportVersion");
								String lastVersionName = data.getString("lastVersion");

								if (TextUtils.isEmpty(lastVersionName) || "null".equals(lastVersionName)) {
									if (isManual) {
										updateMessage.noFindVersion();
									}
									return;
								}

								md5String = data.optString("fileMd5");
								versionContent = data.optString("upContent");
								if (UpdateManager.compareVersion(supportMiniVersion, "5.7.2") > 0) {
									isForce = true;
								}

								if (UpdateManager.compareVersion(lastVersionName, "5.7.2") > 0) {
									downURL = data.optString("downloadUrl");

									// Here the version name, e.g. "5.8.0", is passed as it is.
									updateMessage.findNewVersion(String.valueOf(lastVersionName));
								} else {
									if (isManual) {
										updateMessage.noFindVersion();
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

	/** 提示更新Dialog */
	private void showDialog(final String version) {
		// Plain AlertDialog prompt for the isShitongPlatform path; version is the numeric code,
		// shown dotted through getCodeName. Nothing is shown without a live ZjMainActivity.
		if (ZjMainActivity.isInstantiated() == false) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(ZjMainActivity.getInstance());
		builder.setTitle(R.string.main_tips);
		builder.setMessage(ZjMainActivity.getInstance().getString(R.string.main_find_new_version) + getCodeName(version) + ZjMainActivity.getInstance().getString(R.string.main_update_now));
		builder.setPositiveButton(R.string.main_update, (dlg, which) -> {
			showDownloadPop(version);
			dlg.dismiss();
		});

		if (!isForce) {
			builder.setNegativeButton(R.string.main_ignore, (dialog, which) -> dialog.dismiss());
		}

		AlertDialog dialog = builder.create();
		if (isForce) {
			dialog.setCancelable(false);
		}

		// The dialog is built but not shown while ZJConferenceActivity is alive, so no prompt
		// appears over that activity.
		if (ZJConferenceActivity.isActivityAlive())
			return;

		dialog.show();
	}

    /**
     * The custom prompt is kept as a field so that a second FIND_NEW while it is showing does not
     * stack another one.
     */
    Dialog dialogAlrizo = null;

    /**
     * Builds a full-screen custom prompt with a title, release notes and two buttons. The back key
     * never closes it, and when isForce is set the cancel button is hidden, leaving only the
     * update button.
     */
    private void showDialogAlrizo(final String version, String content) {

        if (ZjMainActivity.isInstantiated() == false) {
            return;
        }

        if (dialogAlrizo != null && dialogAlrizo.isShowing()) {
            return;
        }

        if (dialog != null && dialog.isShowing()) {
            return;
        }

        LayoutInflater factory = ZjMainActivity.getInstance().getLayoutInflater();
        View downloadView = factory.inflate(R.layout.dialog_update, null);
        dialogAlrizo = new Dialog(ZjMainActivity.getInstance(), R.style.Dialog_FS);
        dialogAlrizo.setCancelable(false);

        // The content is sized to the full display width and height in pixels.
        Display mDisplay = ZjMainActivity.getInstance().getWindowManager().getDefaultDisplay();
        int width = mDisplay.getWidth();
        int height = mDisplay.getHeight();
        ViewGroup.LayoutParams pa = new ViewGroup.LayoutParams(width, height);
        dialogAlrizo.setContentView(downloadView, pa);
        if (dialogAlrizo.getWindow() != null) {
            dialogAlrizo.getWindow().setBackgroundDrawable(null);
        }

        StringBuilder contentBuilder = new StringBuilder(content);
        TextView tvContent = downloadView.findViewById(R.id.tv_version_content);
        TextView tvTitle = downloadView.findViewById(R.id.tv_version_title);
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvTitle.setText(String.format("%s (v%s)", ZjMainActivity.getInstance().getString(R.string.main_version_update), version));
        tvContent.setText(contentBuilder.toString());
        TextView tvCancel = downloadView.findViewById(R.id.tv_cancel);
        TextView tvSure = downloadView.findViewById(R.id.tv_sure);

        // The lambdas capture this local so they dismiss the dialog they belong to, even if
        // dialogAlrizo is replaced later.
        Dialog alrizoDialog = dialogAlrizo;
        tvCancel.setOnClickListener((view) -> {
            alrizoDialog.dismiss();
        });

        tvSure.setOnClickListener((view) -> {
            showDownloadPop(version);
            alrizoDialog.dismiss();
        });

        if (isForce) {
            tvCancel.setVisibility(View.GONE);
        }

        // Same rule as in showDialog: skipped while ZJConferenceActivity is alive. dialogAlrizo
        // then refers to an unshown dialog whose isShowing() is false, so a later FIND_NEW can
        // build a new one.
        if (ZJConferenceActivity.isActivityAlive())
            return;

        dialogAlrizo.show();
    }

	/**
	 * 请求安装包安装的权限
	 */
	private void showRequestInstall() {
		// Asks the user to allow installs from unknown sources and opens that system settings page
		// for this package; the result returns to ZjMainActivity with request code
		// GET_UNKNOWN_APP_SOURCES.
		AlertDialog.Builder builder = new AlertDialog.Builder(ZjMainActivity.getInstance());
		builder.setTitle(R.string.main_tips);
		builder.setMessage(ZjMainActivity.getInstance().getString(R.string.main_request_install_alert_window));
		builder.setPositiveButton(R.string.main_go_setting, (dialog, which) -> {
			dialog.dismiss();
			Uri packageUri = Uri.parse("package:" + ZjMainActivity.getInstance().getPackageName());
			Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
			ZjMainActivity.getInstance().startActivityForResult(intent, GET_UNKNOWN_APP_SOURCES);
		});

		builder.setNegativeButton(R.string.main_cancel, (dialog, which) -> dialog.dismiss());

		builder.setCancelable(true);

		AlertDialog dialog = builder.create();
		dialog.show();

    }

    /**
     * 从版本号中取出代码版本名称
     * 例：571->5.7.1
     */
    private String getCodeName(String version) {
        // A dot goes between every pair of adjacent characters: "571" gives "5.7.1", "57300" gives
        // "5.7.3.0.0", and an empty string gives "".
        StringBuilder stringBuilder = new StringBuilder();
        char[] chars = version.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (i == chars.length - 1) {
                stringBuilder.append(chars[i]);
            } else {
                stringBuilder.append(chars[i]);
                stringBuilder.append(".");
            }
        }
        return stringBuilder.toString();
    }

    private final int GET_UNKNOWN_APP_SOURCES = 2000;

    private void showDownloadPop(String version) {
        // Opens the non-cancelable download dialog, keeps the screen on, and starts DownloadApk.
        // The progress views must be assigned to their fields before the thread starts, since
        // UPDATE_UI messages write to them.
        View view = LayoutInflater.from(ZjMainActivity.getInstance()).inflate(R.layout.download_apk, null);
        if (ZjMainActivity.isInstantiated()) {
            ZjMainActivity.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        TextView tvVersion = view.findViewById(R.id.tv_version_num);
        ImageView ivLogo = view.findViewById(R.id.iv_logo);

        // On the isShitongPlatform path the numeric code is dotted by getCodeName; the other
        // platform already supplies a dotted name.
        if (ZjMainActivity.isInstantiated()) {
            if (new SELBEMEXPreferences(ZjMainActivity.getInstance()).isShiTongPlatform()) {
                tvVersion.setText(String.format("%s%s", ZjMainActivity.getInstance().getString(R.string.about_version), getCodeName(version)));
            } else {
                tvVersion.setText(String.format("%s%s", ZjMainActivity.getInstance().getString(R.string.about_version), version));
            }
        } else {
            tvVersion.setText(String.format("%s%s", ZjMainActivity.getInstance().getString(R.string.about_version), getCodeName(version)));
        }

        // The logo is looked up by resource name in the given package; getIdentifier returns 0 if
        // there is no such drawable.
        int appLogoId = ZjMainActivity.getInstance().getResources().getIdentifier("kst_logo", "drawable", "com.ixvatix");
		ivLogo.setImageResource(appLogoId);

        tvPercent = view.findViewById(R.id.tv_download_progress);
        pbUpdate = view.findViewById(R.id.pb_update);
        pbUpdate.setMax(100);
        pbUpdate.setProgress(0);

        // Stored in the shared dialog field so that error and install handling can close it.
        dialog = new Dialog(ZjMainActivity.getInstance(), R.style.dialog);
        Display mDisplay = ZjMainActivity.getInstance().getWindowManager().getDefaultDisplay();
        int width = mDisplay.getWidth();
        int height = mDisplay.getHeight();
        ViewGroup.LayoutParams pa = new ViewGroup.LayoutParams(width, height);
        dialog.setContentView(view, pa);
        dialog.setCancelable(false);
        dialog.show();
        new Thread(new DownloadApk()).start();
    }

	/** 下载apk */
	private class DownloadApk implements Runnable {

		/**
		 * Kept as fields so the finally block can close whichever streams were opened, then clear
		 * them.
		 */
		FileOutputStream fos;
		InputStream is;

		@Override
        public void run() {
            // Downloads downURL to CloudTV.apk in external storage, reporting progress after each
            // chunk, then posts INSTALL; a failed response or an IOException posts SHOW_ERROR with
            // an error text instead.
            OkHttpClient client = new OkHttpClient.Builder()
                    .build();
            // Asking for identity encoding stops OkHttp from transparently decompressing, so
            // contentLength matches the bytes written and the progress ratio can reach 1.
            Request request = new Request.Builder().addHeader("Accept-Encoding", "identity").get().url(downURL).build();
            Call call = client.newCall(request);
            try {
                Response response = call.execute();
                if (response.isSuccessful()) {
                    long contentSize = response.body().contentLength();
                    File file = new File(Environment.getExternalStorageDirectory(), "CloudTV.apk");
                    // Deleting the old file makes the new download start from an empty file.
                    if (file.exists()) {
                        file.delete();
                    }
                    fos = new FileOutputStream(file);
                    is = response.body().byteStream();
                    byte[] buf = new byte[1024];
                    int read;
                    int downloaded = 0;
                    while ((read = is.read(buf)) != -1) {
                        try {
                            Thread.sleep(1);
                            fos.write(buf, 0, read);
                            fos.flush();
                            downloaded += read;
                            // Example: 1,024,000 of 2,048,000 bytes gives 0.5, shown as 50%; each
                            // chunk of up to 1024 bytes posts one message.
                            double d = downloaded / (double) contentSize;
                            Message msg = Message.obtain();
                            msg.what = UPDATE_UI;
                            msg.obj = d;
                            mHandler.sendMessage(msg);
                        } catch (InterruptedException ie) {
                            Message msg = Message.obtain();
                            msg.what = SHOW_ERROR;
                            msg.obj = "ERROR:10002";
                            mHandler.sendMessage(msg);
                        }
                    }
                    // Assigned before INSTALL is posted, since the handler reads installFile when
                    // it handles that message.
                    installFile = file;
                    Message msg = Message.obtain();
                    msg.what = INSTALL;
                    mHandler.sendMessage(msg);
                } else {
                    response.close();
                    Message msg = Message.obtain();
                    msg.what = SHOW_ERROR;
                    // The HTTP status goes into the text, e.g. "ERROR:404", which SHOW_ERROR shows
                    // as a toast before closing the dialog.
                    msg.obj = "ERROR:" + response.code();
                    mHandler.sendMessage(msg);
                }
            } catch (IOException exClient) {
                Message msg = Message.obtain();
                msg.what = SHOW_ERROR;
                msg.obj = "ERROR:10003";
                mHandler.sendMessage(msg);
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    is = null;
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fos = null;
                }
            }
        }

    }

    /** 安装应用 */
    public void installApk(File installFile) {
        // Verifies the downloaded APK, then starts the system installer and finishes
        // ZjMainActivity. The package name read from the archive must equal the expected one, and
        // the file's MD5 must equal md5String. Either mismatch closes the dialog, shows a toast
        // and stops. An unreadable file gives an empty name or a null MD5, which also stops here.
        ZjPreferences.instance().setGuideLaunch(true);

		String packageName = getApkInfo(installFile.getAbsolutePath());
		if (TextUtils.isEmpty(packageName) || !("com.ixvatix".equals(packageName))) {
			if (ZjMainActivity.isInstantiated()) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ZjMainActivity.getInstance().showToast("包名匹配失败，请检查是否为同一个app");
                });
            }
            return;
        }

        String md5 = getFileMD5(installFile);
        // Exact string equality, so a null MD5 from getFileMD5 never matches.
        if (!md5String.equals(md5)) {
            if (ZjMainActivity.isInstantiated()) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ZjMainActivity.getInstance().showToast("下载出现丢包，请重新下载更新");
                });
            }
            return;
        }

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        // API 26 and later use a FileProvider content URI with a read grant for the installer;
        // older versions pass a file URI through a chooser.
        if (Build.VERSION.SDK_INT >= 26) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.addCategory(Intent.CATEGORY_DEFAULT);
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The authority must match a FileProvider declared for the app whose paths cover this
            // file, otherwise getUriForFile throws.
            Uri apkUri = FileProvider.getUriForFile(ZjMainActivity.getInstance(), "com.ixvatix.provider", installFile);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            ZjMainActivity.getInstance().startActivity(install);
        } else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(Uri.fromFile(installFile), "application/vnd.android.package-archive");
            ZjMainActivity.getInstance().startActivity(Intent.createChooser(intent, "请选择安装程序"));
        }
        // The main activity closes once the installer has been launched.
        if (ZjMainActivity.isInstantiated()) {
			ZjMainActivity.getInstance().finish();
        }
    }

    /**
     * 获取文件MD5值
     *
     * @param file 文件
     * @return MD5值
     */
    public static String getFileMD5s(File file, int r) {
        // Like getFileMD5, but the digest is first written as a non-negative number in radix r,
        // and the characters of that text are then hex-encoded; e.g. with r = 16, the digit 'a'
        // becomes "61". Returns null for a non-file or any read error.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        String str = bigInt.toString(r);

        return bytesToHexString(str.getBytes());
    }

    /**
     * 根据apk文件的本地路径获取apk的包信息
     *
     * @param absPath apk文件的本地路径
     * @return 返回包名
     */
    public static String getApkInfo(String absPath) {
        // Returns "" when ZjMainActivity is not live or the archive cannot be parsed; otherwise
        // returns the package name declared in the APK.
        if (!ZjMainActivity.isInstantiated()) {
            return "";
        }
        PackageManager pm = ZjMainActivity.getInstance().getPackageManager();
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES);
        String packageName = "", versionName = "";
        if (pkgInfo != null) {
            ApplicationInfo appInfo = pkgInfo.applicationInfo;

            packageName = appInfo.packageName; //得到包名
            versionName = pkgInfo.versionName; //得到版本信息
        }
        return packageName;
    }

    /**
     * 获取文件MD5值
     *
     * @param file 文件
     * @return MD5值
     */
    public static String getFileMD5(File file) {
        // Streams the file in 1024-byte blocks through MD5 and returns 32 lowercase hex
        // characters; returns null if the path is not a regular file or reading fails.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        //16进制转化
        return bytesToHexString(digest.digest());
    }

    /**
     * 将字节数组转换为十六进制字符串
     */
    public static String bytesToHexString(byte[] bytes) {
        // Returns null for null or empty input; otherwise returns two lowercase hex digits per
        // byte.
        StringBuilder stringBuilder = new StringBuilder("");
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns the signed byte into 0..255, so -1 gives "ff" rather than "ffffffff";
            // values below 16 get a leading zero, e.g. 10 gives "0a".
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

}

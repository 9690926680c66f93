/*
 * Builds the settings screen and wires each row to an action: clearing image caches, opening other
 * settings screens, checking for a newer version, and logging out. A version check shows a
 * cancellable wait dialog and sends this package's versionName through CheckVersionProtocol, whose
 * reply reaches CheckVersionInformer. When the reply carries a download path and the user
 * confirms, autoUpdate downloads the package while a round progress bar tracks it, copies the file
 * to external storage and opens the package installer on it. Logging out goes through a confirm
 * dialog to LogOffProtocol, and LogOffInformer clears the stored login state before closing the
 * screen.
 */
package cn.pelnevik.cailianshe.me;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pelnevik.cailianshe.R;
import cn.pelnevik.cailianshe.framework.common.AppType;
import cn.pelnevik.cailianshe.framework.common.Informer;
import cn.pelnevik.cailianshe.framework.debug.YXLog;
import cn.pelnevik.cailianshe.framework.http.HttpUtils;
import cn.pelnevik.cailianshe.framework.photo.DownLoadImage;
import cn.pelnevik.cailianshe.framework.preferences.PrefsSys;
import cn.pelnevik.cailianshe.framework.views.DialogView;
import cn.pelnevik.cailianshe.framework.views.RoundProgressBar;
import cn.pelnevik.cailianshe.framework.views.UniversalUIActivity;
import cn.pelnevik.cailianshe.framework.views.WarningView;
import cn.pelnevik.cailianshe.framework.views.YXOnClickListener;
import cn.pelnevik.cailianshe.login.DnLoginProtocol;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

import org.apache.http.Header;

//设置

public class SettingActivity extends UniversalUIActivity {
    private static final String TAG = SettingActivity.class.getSimpleName();
    /**
     * Last log-off reply, cast from the AppType handed to LogOffInformer.
     */
    private DnLoginProtocol loginResult;
    /**
     * Kept as a field because the update confirm listener reads its URL later, when the user taps
     * confirm.
     */
    private DnCheckVersionProtocol versionResult;
    private RelativeLayout setLayout, feedbackLayout, updateLayout, aboutLayout, cleancleanLayout, cleanLayout;
    private LinearLayout quitLayout;
    /**
     * Recreated on every update tap and cancelled first in CheckVersionInformer; a user cancel
     * stops the version request instead.
     */
    private Dialog mLoginProgressDialog;
    /**
     * Both fields are set in autoUpdate before the download starts, so the download callbacks can
     * move the bar and dismiss the dialog.
     */
    private Dialog dialog;
    private RoundProgressBar rpb;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView has to run after super.onCreate, because its findViewById calls need the layout
        // that initLayoutAndTitle installs.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        // The listener passed here only finishes the activity, so leaving goes straight back to
        // the previous screen.
        this.initLayoutAndTitle(R.layout.setting_activity, getResources().getString(R.string.mefragment_setting), null, new YXOnClickListener() {
            public void onNewClick(View v) {
                finish();
            }
        }, null);

        cleancleanLayout = (RelativeLayout) findViewById(R.id.relativelayout_cleanclean);
        cleancleanLayout.setOnClickListener(new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {
                // Replacing the shared map drops every in-memory image, so images are loaded again
                // the next time they are needed.
                DownLoadImage.imageCache = new HashMap<>();
                // Only the direct entries of the cache directory are removed (see
                // deleteFilesByDirectory).
                deleteFilesByDirectory(getCacheDir());

                File dir = new File(Environment.getExternalStorageDirectory().toString() + "/Cailianshe/photo/");
                deleteFilesByDirectory(dir);

                // The delete results are not checked, so this toast appears after every tap.
                new WarningView().toast(SettingActivity.this, "清除缓存成功");

            }
        });
        setLayout = (RelativeLayout) findViewById(R.id.relativelayout_set);
        setLayout.setOnClickListener(new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(SettingActivity.this, InfoSetActivity.class);
                startActivity(intent);
            }
        });

        cleanLayout = (RelativeLayout) findViewById(R.id.relativelayout_clean);
        cleanLayout.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(SettingActivity.this, GetuiSwitchActivity.class);
                startActivity(intent);
            }
        });
        feedbackLayout = (RelativeLayout) findViewById(R.id.relativelayout_feedback);
        feedbackLayout.setOnClickListener(new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ModifyPwdActivity.class);
                startActivity(intent);
            }
        });

        updateLayout = (RelativeLayout) findViewById(R.id.relativelayout_update);

        updateLayout.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                // The dialog stays up until CheckVersionInformer cancels it or the user backs out,
                // which runs the cancel listener below.
                mLoginProgressDialog = ProgressDialog.show(SettingActivity.this, SettingActivity.this.getResources().getString(R.string.please_wait), SettingActivity.this.getResources().getString(R.string.querying));
                mLoginProgressDialog.setCancelable(true);
                mLoginProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface arg0) {
                        CheckVersionProtocol.getInstance().stopLogin();
                    }
                });


                PackageInfo info = null;
                PackageManager manager = SettingActivity.this.getPackageManager();
                try {
                    // Looks up this app's own package to read the installed versionName that the
                    // server compares against.
                    info = manager.getPackageInfo(SettingActivity.this.getPackageName(), 0);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                CheckVersionProtocol.getInstance().startLogin(info.versionName, new CheckVersionInformer());
            }

        });


        aboutLayout = (RelativeLayout) findViewById(R.id.relativelayout_about);
        aboutLayout.setOnClickListener(new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        // The log-out row is set up here but hidden at the end of initView unless PrefsSys marks a
        // web login.
        quitLayout = (LinearLayout) findViewById(R.id.linearlayout_login);
        quitLayout.setOnClickListener(new YXOnClickListener() {
            @Override
            public void onNewClick(View v) {
                DialogView dv = new DialogView(SettingActivity.this,
                        new DialogView.ConfirmListener() {

                            @Override
                            public void onClick() {
                                LogOffProtocol.getInstance().startLogin(
                                        new LogOffInformer());
                            }
                        }, "是否确定退出？");
                dv.show();
                dv.setConfirmBtnText(R.string.confirm);
            }
        });
        // So log-out is offered only while PrefsSys reports a web login, which LogOffInformer
        // clears on success.
        if (!PrefsSys.getIsWebLogin()) {
            quitLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes only the top-level entries of directory and does nothing if it is null, missing or
     * not a directory; File.delete does not remove a non-empty subdirectory, so nested content
     * stays.
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();

            }
        }

    }

    /**
     * Handles the log-off reply, where result 1 means the server answered and any other code is
     * turned into a toast. Only a success value of exactly "true" clears the web-login flag, the
     * stored password and auto-login and then closes the screen; any other reply shows its
     * errorMsg.
     */
    private class LogOffInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (obj == null && result == HttpURLConnection.HTTP_BAD_REQUEST) {
                new WarningView().toast(SettingActivity.this, result, null);
            }
            if (result == 1) {// 访问服务器成功
                loginResult = (DnLoginProtocol) obj;
                if (loginResult != null
                        && "true".equals(loginResult.getSuccess())) {
                    PrefsSys.setIsWebLogin(false);
                    PrefsSys.setPassword("");
                    PrefsSys.setAutoLogin(false);
                    finish();
                } else {
                    new WarningView().toast(SettingActivity.this, loginResult == null ? null : loginResult.getErrorMsg());
                }
            } else {
                new WarningView().toast(SettingActivity.this, result, null);
            }
        }
    }

    private class CheckVersionInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            // Closed before any branch runs, so the wait dialog goes away whatever the outcome.
            mLoginProgressDialog.cancel();
            if (obj == null && result == HttpURLConnection.HTTP_BAD_REQUEST) {
                new WarningView().toast(SettingActivity.this, result, null);
            }
            if (result == 1) {// 访问服务器成功
                versionResult = (DnCheckVersionProtocol) obj;
                if (versionResult != null
                        && "true".equals(versionResult.getSuccess())) {
                    // A null or empty URL in a successful reply means no newer build, which leads
                    // to the "latest version" toast.
                    if (versionResult.getUrl() != null && !versionResult.getUrl().equals("")) {
                        DialogView dv = new DialogView(SettingActivity.this,
                                new DialogView.ConfirmListener() {

                                    @Override
                                    public void onClick() {
                                        // The reply's URL is a path that is appended to a fixed
                                        // server prefix before it is downloaded.
                                        autoUpdate("http://app.example:8080" + versionResult.getUrl());
                                    }
                                }, "检测到有新版本，是否升级？");
                        dv.show();
                        dv.setConfirmBtnText(R.string.confirm);
                    } else {
                        new WarningView().toast(SettingActivity.this, "当前是最新版本");
                    }
                } else {
                    new WarningView().toast(SettingActivity.this, versionResult == null ? null : versionResult.getErrorMsg());
                }
            } else {
                new WarningView().toast(SettingActivity.this, result, null);
                // Logs the non-success code so failed checks can be traced.
                YXLog.i(TAG, "result" + result);
            }
        }
    }

    /**
     * Shows a dialog with a round progress bar, then downloads httpUrl through a
     * FileAsyncHttpResponseHandler that writes the response into a file. onSuccess copies that
     * file to /sdcard/update/updata.apk. onFinish runs after onSuccess or onFailure and starts the
     * installer only if the copy finished.
     */
    private void autoUpdate(String httpUrl) {
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(R.layout.layout_dialog);
        rpb = (RoundProgressBar) dialog.findViewById(R.id.roundProgressBar);
        dialog.show();
        HttpUtils.get(httpUrl, new FileAsyncHttpResponseHandler(this) {
            // Set only after the whole file has been written and flushed, so onFinish never
            // installs a partly copied package.
            private boolean copied = false;

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                Log.e("onSuccess", "onSuccess");
                InputStream is = null;
                OutputStream os = null;
                int fileSize = 0;
                fileSize = (int)file.length();
                // The directory has to exist before the target file can be created in it.
                File sf= new File("/sdcard/update");
                if(!sf.exists()){
                    sf.mkdirs();
                }
                File temp = new File("/sdcard/update/updata.apk");
                if (!temp.exists()) {
                    try {
                        temp.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    is = new FileInputStream(file);
                    os = new FileOutputStream("/sdcard/update/updata.apk");
                    // Copies in 1024-byte chunks until read returns -1, writing exactly len bytes
                    // each time so the last, shorter chunk is not padded.
                    byte[] data = new byte[1024];
                    int len = 0;
                    int curSize = 0;
                    while (-1 != (len = is.read(data))) {
                        curSize += len;
                        os.write(data, 0, len);
                    }
                    os.flush();
                    // If either catch block runs, this line is skipped and copied stays false,
                    // which blocks the install in onFinish.
                    copied = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    new WarningView().toast(SettingActivity.this, "升级失败");
                } catch (IOException e) {
                    e.printStackTrace();
                    new WarningView().toast(SettingActivity.this, "升级失败");
                } finally {
                    // Both streams are closed separately in finally, so a failure closing one
                    // still lets the other close.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                // Only a toast is shown here; onFinish still runs afterwards and dismisses the
                // dialog without installing.
                new WarningView().toast(SettingActivity.this, "升级失败");

            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // Integer percentage, for example 512000 of 1024000 bytes gives 51200000 / 1024000
                // = 50.
                int progress = bytesWritten * 100 / totalSize;
                rpb.setProgress(progress);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Moves the bar to full on finish, whether the download succeeded or failed.
                rpb.setProgress(100);
                //安装最新版本
                if (copied) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Points the viewer at the copied file with the package-archive MIME type, so
                    // the system package installer handles it.
                    intent.setDataAndType(Uri.parse("file:///sdcard/update/updata.apk"), "application/vnd.android.package-archive");
                    SettingActivity.this.startActivity(intent);
                }
                // Dismissed on every path, after the installer intent (if any) has been sent.
                dialog.dismiss();
            }

        });
    }
}

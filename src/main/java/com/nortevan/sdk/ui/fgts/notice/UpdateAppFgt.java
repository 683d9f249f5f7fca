/*
 * Shows an update notice and, when its button is pressed, downloads a new APK and hands it to the
 * system installer. initView reads the GoatUpdateApp from the "GoatUpdate" argument, fills in the
 * message and decides whether the skip button is hidden. initData prepares the download directory
 * and FileDownloader. The first click starts a FileDownloader task whose listener moves the
 * progress bar and, on completion, records installApkPath, sets isDownloadFinished and launches
 * the installer. Later clicks reuse that path instead of downloading again, and onDestroy pauses
 * any started task.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.nortevan.base.phone.Device;
import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;
import com.nortevan.sdk.bean.GoatUpdateApp;
import com.nortevan.sdk.lib.moos.HorizontalProgressView;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;

public class UpdateAppFgt extends BasicFgt {

    private static final String TAG = "downloadApp";

    /**
     * Set in initData and passed to FileDownloader as a directory; the file name inside it comes
     * from the download itself.
     */
    private String downloadPath;
    /**
     * Full path of the finished APK, built in completed(); it stays null until isDownloadFinished
     * is true.
     */
    private String installApkPath;

    private TextView mTvUpdateApp;
    private TextView mBtnUpdateApp;
    private HorizontalProgressView mHorizontalProgressView;
    private BaseDownloadTask baseDownloadTask;

    private GoatUpdateApp updateApp;
    /**
     * Defaults to false, so the skip button shows unless initView finds a forced update.
     */
    private boolean isHideLeftButton = false;
    /**
     * Set only in completed(); from then on the update button installs instead of downloading.
     */
    private boolean isDownloadFinished = false;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(),"goat_view_update_app");
    }

    @Override
    public boolean hideLeftButton() {
        return isHideLeftButton;
    }

    @Override
    protected void initView() {
        mTvUpdateApp = findViewById(Resource.getId(getActivity(), "tv_goat_update_app"), TextView.class);
        mBtnUpdateApp = findViewById(Resource.getId(getActivity(), "btn_goat_update_app"), TextView.class);
        mHorizontalProgressView = findViewById(Resource.getId(getActivity(), "pv_goat_progressView_horizontal"), HorizontalProgressView.class);

        mTvUpdateApp.setMovementMethod(ScrollingMovementMethod.getInstance());
        setOnClickListener(mBtnUpdateApp);

        Bundle bundle = getArguments();
        if (bundle != null) {
            updateApp = (GoatUpdateApp) bundle.getSerializable("GoatUpdate");
            if (updateApp != null) {
                // 强制升级时隐藏跳过按钮
                int versionCode = Device.getVersionCode(activity);
                // The installed version picks the mode. With versionCode 5 and forceUpdateVersion
                // 6 the skip button is hidden. With forceUpdateVersion 3 and updateVersion 7 it
                // stays visible. At or above both, the flag keeps its false default.
                if (versionCode < updateApp.getForceUpdateVersion()) {
                    isHideLeftButton = true;
                } else if (versionCode < updateApp.getUpdateVersion()) {
                    isHideLeftButton = false;
                }

                mTvUpdateApp.setText(updateApp.getUpdateMsg());
            }
        }

        // Runs after the flag is computed, so hideLeftButton() already reflects a forced update
        // while the base setup runs.
        super.initView();
    }

    @Override
    public void initData() {
        super.initData();

        downloadPath = Utils.getFilePath(getActivity(),"download");

        // Must happen before any click reaches FileDownloader.getImpl() in onClick.
        FileDownloader.setup(getActivity());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == Resource.getId(getActivity(),"btn_goat_update_app")) {
            // Once a download has finished, a click installs again from the saved path without
            // fetching the file again.
            if (isDownloadFinished) {
                installApk(getActivity(), installApkPath);
            } else if (updateApp != null) {

                Log.d(TAG, "downloadPath=" + downloadPath);
                Log.d(TAG, "downloadUrl=" + updateApp.getDownloadUrl());

                // setPath with true treats downloadPath as a directory, so the library chooses the
                // file name and completed() has to read it back from the task.
                baseDownloadTask = FileDownloader.getImpl().create(updateApp.getDownloadUrl())
                        .setPath(downloadPath, true)
                        .setListener(new FileDownloadListener() {
                            @Override
                            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                Log.d(TAG, "pending：soFarBytes=" + soFarBytes + "，totalBytes=" + totalBytes);
                            }

                            @Override
                            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                                Log.d(TAG, "connected：soFarBytes=" + soFarBytes + "，totalBytes=" + totalBytes);
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                Log.d(TAG, "progress：soFarBytes=" + soFarBytes + "，totalBytes=" + totalBytes);

                                // Converts bytes to a percentage: 2,500,000 of 10,000,000 bytes
                                // gives 0.25 * 100 = 25. The float cast keeps the fraction, which
                                // integer division would cut to 0.
                                mHorizontalProgressView.setProgress((float)soFarBytes / totalBytes * 100);
                            }

                            @Override
                            protected void blockComplete(BaseDownloadTask task) {
                                Log.d(TAG, "blockComplete");
                            }

                            @Override
                            protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, int soFarBytes) {
                                Log.d(TAG, "retry：soFarBytes=" + soFarBytes + "，retryingTimes=" + retryingTimes);
                            }

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                Log.d(TAG, "completed");

                                isDownloadFinished = true;

                                // Sets the bar to full explicitly instead of relying on the last
                                // progress call.
                                mHorizontalProgressView.setProgress(100f);
                                mBtnUpdateApp.setText("安装应用");

                                // Joins the directory and the library-chosen file name into the
                                // path used by the installer and by later clicks.
                                installApkPath = task.getPath() + File.separator + task.getFilename();
                                installApk(getActivity(), installApkPath);
                            }

                            @Override
                            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                Log.d(TAG, "paused：soFarBytes=" + soFarBytes + "，totalBytes=" + totalBytes);
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                Log.d(TAG, "error：errorMsg=" + (e != null ? e.getMessage() : ""));

                                // Only a toast is shown; isDownloadFinished stays false, so the
                                // next click creates a fresh task.
                                Toast.makeText(getActivity(), "下载失败，网络异常或服务器异常", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            protected void warn(BaseDownloadTask task) {
                                Log.d(TAG, "warn");
                            }
                        });
                baseDownloadTask.start();
            }
        } else if (id == Resource.getId(getActivity(),"btn_header_back")) {
            popFragmentFromStack();
        }
    }


    /**
     * Makes the APK readable, then starts an ACTION_VIEW intent with the package-archive MIME type
     * so the system installer opens it.
     */
    private void installApk(Activity activity, String path) {

        File file = new File(path);

        // 修改APK权限 644
        String[] command = {"chmod", "644", file.toString()};
        ProcessBuilder builder = new ProcessBuilder(command);
        try {
            // If chmod cannot be started, the exception is only printed and the install intent is
            // still sent.
            builder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        /*
          在Android7.0之后，系统要求授权作用路径，不能使用路径
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            //使用FileProvider共享文件给其他应用使用
            Uri uriForFile = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            activity.grantUriPermission(activity.getPackageName(), uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The read permission travels with the intent so the installer can open the content
            // URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);

    }

    @Override
    public void onDestroy() {
        // The task is null if the button was never pressed; otherwise the download is paused when
        // the screen is destroyed.
        if (baseDownloadTask != null) {
            baseDownloadTask.pause();
        }
        super.onDestroy();
    }

}

/*
 * Downloads an APK described by a Version in the start intent through the system DownloadManager,
 * then opens the saved file with the package installer and stops itself. onStartCommand registers
 * a completion receiver and then calls startDownload, which stores the enqueued id in downloadId
 * for the receiver to match. Both the download destination and the install URI are built from the
 * same time prefix plus file name, so the installer is pointed at the file that was actually
 * written to the public Downloads folder.
 */
package com.calralix.bluespace.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.welsara.framework.util.DateTimeFormatter;
import com.welsara.framework.util.GlobalTime;
import com.welsara.framework.util.logger.JHTLogger;
import com.calralix.bluespace.bean.Version;

import java.io.File;

public class DownloadService extends Service{
    private BroadcastReceiver receiver;
    private long downloadId;
    private DownloadManager dm;
    /**
     * Computed once per service instance, so every download and install path in this instance
     * shares the same prefix.
     */
    private String time = DateTimeFormatter.parseTime(GlobalTime.globalTimeMillis(), "yyyy-MM-dd HH:mm:ss");

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Without a version extra nothing is registered or downloaded.
        if(intent == null || !intent.hasExtra("version")){
            return -1;
        }
        final Version version = (Version) intent.getSerializableExtra("version");
        // Only one completion receiver is kept; a repeated start replaces the old one, and the new
        // enqueue overwrites downloadId.
        if(receiver != null){
            unregisterReceiver(receiver);
        }
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                long downloadApkId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L);
                // The completion broadcast fires for any finished download, so only the last
                // enqueued id proceeds; 0 is read when the extra is absent.
                if(downloadId == downloadApkId){
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    install.setDataAndType(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), time+fileNameOf(version))),
                            "application/vnd.android.package-archive");
                    startActivity(install);
                    DownloadService.this.stopSelf();
                }
            }
        };
        // Registered before enqueueing, so a completion broadcast that arrives quickly is not
        // missed.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        startDownload(version);
        return Service.START_STICKY;

    }

    @Override
    public void onDestroy() {
        if(receiver != null){
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }


    private void startDownload(Version version) {
        dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.filePath));
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, time+fileNameOf(version));
        downloadId = dm.enqueue(request);
        JHTLogger.print("APK下载,对应id为："+downloadId);
    }

    /**
     * Keeps only the last path segment, e.g. "dir/app.apk" becomes "app.apk"; a null name becomes
     * "null" through String.valueOf.
     */
    private static String fileNameOf(Version version) {
        return new File(String.valueOf(version.fileName)).getName();
    }
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}

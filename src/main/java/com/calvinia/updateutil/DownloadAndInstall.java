/*
 * Downloads an APK from a URL on a background thread into a folder on external storage, shows a
 * dialog with a progress bar and a percentage, and then asks the system to open the file for
 * installation. showDownloadDialog must be called before the download starts, because only it
 * points progressBar and textView at the dialog's views that the handler updates. The worker
 * thread and the Handler share progress, mSavePath and cancelUpdate. Each read sends DOWNLOADING,
 * and the end of the stream sends DOWNLOAD_FINISH, which runs installApk.
 */
package com.calvinia.updateutil;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvinia.www.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/***
*下载并安装apk，和进度条
***/
public class DownloadAndInstall {
    private Context mContext;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Percentage from 0 to 100, written by the download thread and read by the handler when it
     * receives DOWNLOADING.
     */
    private int progress;
    private static final int DOWNLOADING = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private String apkPath;	//apk路径
    private String mSavePath; //apk保存路径
    private String apkName; //apk名称
    /**
     * Set by the dialog's cancel button. The download loop checks it only after writing a chunk,
     * so up to one more buffer is written after the button is pressed.
     */
    private boolean cancelUpdate;//取消下载
    public DownloadAndInstall(Context context,String apkPath,String apkName) {
        this.mContext = context;
        this.apkPath = apkPath;
        this.apkName = apkName;
        cancelUpdate = false;
        // Placeholder view; showDownloadDialog replaces it with the TextView from the inflated
        // layout.
        textView = new TextView(mContext);
    }

    /*
     *进度条
     */
    @SuppressLint("InflateParams")
    public void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("");
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.softupdate_progress, null); //加载progressbar
        progressBar = (ProgressBar) view.findViewById(R.id.update_progress); //寻找控件progressbar
        textView = (TextView) view.findViewById(R.id.progress_textview); //寻找控件textView
        builder.setView(view);
        // Cancelling dismisses the dialog and stops the copy loop. Because no DOWNLOAD_FINISH
        // follows, installApk is not called, and the partly written file stays in mSavePath.
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelUpdate = true;
            }
        });//按钮取消
        AlertDialog dialog = builder.create();
        dialog.show();
        // 启动下载线程
        downloadApk();
    }


    /*
     *下载apk
     */
     public void downloadApk() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // When external storage is not mounted, the thread ends without sending any
                    // message, so the dialog stays open at zero.
                    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ //判断SD卡是否挂载
                        String sdPath = Environment.getExternalStorageDirectory() + "/";
                        mSavePath = sdPath + "Calvinia/download";
                        URL url = new URL(apkPath);
                        // 创建连接
                        HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                        conn.connect();
                        // 获取文件大小
                        int length = conn.getContentLength();
                        System.out.println("length"+length);
                        // 创建输入流
                        InputStream is = conn.getInputStream();
                        File file = new File(mSavePath);
                        // 判断文件目录是否存在
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        File apkFile = new File(mSavePath, apkName);
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        int count = 0;
                        // 缓存
                        byte buf[] = new byte[1024];
                        // 写入到文件中
                        do {
                            int numread = is.read(buf);
                            // read returns -1 at the end of the stream, and max keeps that from
                            // lowering the byte count.
                            count += Math.max(numread, 0);
                            // 计算进度条位置
                            progress = (int) (((double) count / length) * 100);
                            System.out.println(progress);
                            // 更新进度
                            mHandler.sendEmptyMessage(DOWNLOADING);
                            // The last DOWNLOADING message, sent before this check, shows the
                            // final percentage before DOWNLOAD_FINISH starts installation.
                            if (numread <= 0) {
                                // 下载完成
                                mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                                break;
                            }
                            // 写入文件
                            fos.write(buf, 0, numread);
                        } while (!cancelUpdate);// 点击取消就停止下载.
                        fos.close();
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOADING:
                    // 正在下载
                    textView.setText(progress+"%");
                    progressBar.setProgress(progress);
                    break;
                case DOWNLOAD_FINISH:
                    // 安装文件
                	installApk();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 安装apk文件install
     */
    public void installApk(){
    	// Uses the same folder and name the download wrote to. It checks only that the file
    	// exists, not that it is complete.
    	File apkFile = new File(mSavePath, apkName);
        if (!apkFile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
    }
}

/*
 * Downloads an installer package from the "apkurl" extra on a background thread, then opens the
 * system install screen. The file goes to the external storage root, named after the address's
 * last path segment. A Handler created with the service posts the finish or error steps back to
 * the main thread, and each path stops the service when it is done.
 */
package com.obvavia.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;

import com.tools.UsualTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，下载完成后打开安装界面
 */
public class UpdateService extends Service {

	/**
	 * Created when the service object is built, on the main thread, so posted runnables run there.
	 */
	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Read on the calling thread and captured as final by the worker below.
		final String apkUrl = intent.getStringExtra("apkurl");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The name is the address's last path segment: ".../download/app.apk" is saved
					// as "app.apk", and an existing file with that name is overwritten.
					final File file = new File(
							Environment.getExternalStorageDirectory(), Uri
									.parse(apkUrl).getLastPathSegment());
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl)
							.openConnection();
					// Only connecting is limited, to 10 seconds; reading has no timeout set.
					conn.setConnectTimeout(10 * 1000);
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int length;
					while ((length = in.read(buffer)) != -1) {
						out.write(buffer, 0, length);
					}
					out.close();
					in.close();
					handler.post(new Runnable() {

						@Override
						public void run() {
							// 打开安装界面
							Intent install = new Intent(Intent.ACTION_VIEW);
							install.setDataAndType(Uri.fromFile(file),
									"application/vnd.android.package-archive");
							// A service is not an activity context, so starting an activity from
							// it needs NEW_TASK.
							install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(install);
							stopSelf();
						}
					});
				} catch (IOException e) {
					// Any I/O failure, during connect, read or write, shows the network error
					// toast on the main thread and stops the service.
					handler.post(new Runnable() {

						@Override
						public void run() {
							UsualTools.showNetErrorToast(getApplicationContext());
							stopSelf();
						}
					});
				}
			}
		}).start();
		// Not sticky, so the system will not restart the service with a null intent, which the
		// first line dereferences.
		return START_NOT_STICKY;
	}

}

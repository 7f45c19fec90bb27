/*
 * One-shot service that sends a broadcast asking the more page to reload account details, then
 * stops itself.
 */
package com.obvavia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 通知“更多”页面重新加载帐户信息
 */
public class LoadAccountService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The action string must match exactly the one the receiving side registers for.
		sendBroadcast(new Intent(
				"com.obvavia.more.MoreFragment.EDITACCOUNT_BROADCAST"));
		stopSelf();
		// Nothing stays running after the broadcast, so the system has no reason to restart the
		// service.
		return START_NOT_STICKY;
	}

}

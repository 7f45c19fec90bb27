package com.obvavia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

/** Starts the stand-in API server once and points the app's HTTP at it; shared test steps. */
public abstract class AppTestSupport {
	protected static ApiServer server;

	@Before
	public void startServer() throws IOException {
		if (server == null) {
			server = ApiServer.start(0, new File("stubs/server/seed"));
		}
		// 每个 Robolectric 沙箱有自己的 server，测试前把 HTTP 指向本沙箱的那个
		String port = Integer.toString(server.port());
		System.setProperty("httputils.host", "http://127.0.0.1:" + port);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}

	/** Runs the main looper until the condition holds (answers arrive from background threads). */
	protected static void waitUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for a toast with this text. */
	protected static void waitForToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String latestToast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Saves the seed user as logged in, as LoginActivity does. */
	protected static void logIn() {
		RuntimeEnvironment.getApplication().getSharedPreferences("accountImf", Context.MODE_PRIVATE).edit()
				.putString("id", "1").putString("tel", "13800000000").putString("pay_name", "")
				.putString("pay_iden", "").putString("pay_card", "").commit();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}

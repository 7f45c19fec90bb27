package com.obvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavia.pub.cityselect.CitySelectActivity;
import com.zenbevio.activity.AuthActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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

	/** The app's "accountImf" preferences (the logged-in user). */
	protected static SharedPreferences account() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("accountImf", Context.MODE_PRIVATE);
	}

	/** Saves the seed user as logged in, as LoginActivity does. */
	protected static void logIn() {
		account().edit().putString("id", "1").putString("tel", "13800000000").putString("pay_name", "")
				.putString("pay_iden", "").putString("pay_card", "").commit();
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void tapItem(AdapterView<?> list, int pos) {
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Asserts the intent starts this activity class; returns the intent. */
	protected static Intent assertTarget(Class<?> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** MainActivity with the 更多 tab open, once its columns and nickname have arrived. */
	protected static MainActivity openMore() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.id.main_tab_more);
		main.getFragmentManager().executePendingTransactions();
		waitForMore(main);
		return main;
	}

	/** Waits for 更多's answers: the 3 columns with their pictures and the account's nickname. */
	protected static void waitForMore(MainActivity main) throws Exception {
		ListView list = (ListView) main.findViewById(R.id.more_item_listview);
		waitUntil(() -> list.getAdapter().getCount() == 3 && !text(main, R.id.more_account_text).isEmpty());
		waitForPictures(list);
	}

	/** Waits for 安全's answer: the safety list with its 3 rows. */
	protected static void waitForSafety(MainActivity main) throws Exception {
		waitUntil(() -> ((ListView) main.findViewById(R.id.security_listview)).getAdapter().getCount() == 3);
	}

	/** Waits for 更多's head image, which MoreFragment fetches after the nickname. */
	protected static void waitForHead(MainActivity main) throws Exception {
		ImageView head = (ImageView) main.findViewById(R.id.more_account_image);
		waitUntil(() -> head.getDrawable() != null);
	}

	/** Waits until every image in the view (list rows, banner pages) shows the picture the server sent. */
	protected static void waitForPictures(ViewGroup view) throws Exception {
		waitUntil(() -> view.getChildCount() > 0 && loaded(view));
	}

	private static boolean loaded(View view) {
		if (view instanceof ImageView) {
			// 服务器的图片高 32 像素，占位图高 48
			Drawable d = ((ImageView) view).getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getHeight() == 32;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (!loaded(((ViewGroup) view).getChildAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** Taps the area row, picks the names in CitySelectActivity and feeds its result back. */
	protected static void pickCity(Activity activity, int row, String... names) {
		click(activity, row);
		ShadowActivity.IntentForResult req = shadowOf(activity).getNextStartedActivityForResult();
		CitySelectActivity select = start(CitySelectActivity.class, assertTarget(CitySelectActivity.class, req.intent));
		ListView list = (ListView) select.findViewById(R.id.city_select_listview);
		for (String name : names) {
			int i = 0;
			while (!name.equals(list.getAdapter().getItem(i))) {
				i++;
			}
			tapItem(list, i);
		}
		assertTrue(select.isFinishing());
		shadowOf(activity).receiveResult(req.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/** Pays in AuthActivity with new card details and feeds the result back to the caller. */
	protected static Intent payFor(Activity caller) {
		ShadowActivity.IntentForResult req = shadowOf(caller).getNextStartedActivityForResult();
		AuthActivity auth = start(AuthActivity.class, assertTarget(AuthActivity.class, req.intent));
		type(auth, R.id.pay_name, "张三");
		type(auth, R.id.pay_idcard, "110101199001011234");
		type(auth, R.id.pay_bankno, "6222020200112233445");
		click(auth, R.id.pay_jump_btn);
		assertTrue(auth.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
		Intent result = shadowOf(auth).getResultIntent();
		shadowOf(caller).receiveResult(req.intent, Activity.RESULT_OK, result);
		return result;
	}

	/** The card details payFor typed are saved for the next payment. */
	protected static void assertPaySaved() {
		assertEquals("张三", account().getString("pay_name", ""));
		assertEquals("110101199001011234", account().getString("pay_iden", ""));
		assertEquals("6222020200112233445", account().getString("pay_card", ""));
	}

	protected static String newTel() {
		return "139" + String.format("%08d", System.nanoTime() % 100000000L);
	}

	/** POSTs the fields (name, value, ...) straight to the server; returns its answer. */
	protected static String post(String path, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(fields[i + 1]);
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Registers a fresh user straight at the server; returns its tel. */
	protected static String newUser(String password) throws Exception {
		String tel = newTel();
		String code = new JSONObject(post("api/sendnote/sendcode", "tel", tel)).getString("data");
		assertTrue(post("api/user/reg", "tel", tel, "password", password, "areaid", "1", "code", code).contains("\"status\":1"));
		return tel;
	}
}

/*
 * Robolectric tests for the Safety list, the More tab and the screens it opens: my goods, account,
 * QR code, nickname edit and the update check. They run against whatever server answers the app's
 * requests, and post() queries that server directly for expected values. Login state is written
 * into the account() preferences as an id and tel, either through logIn(), through logInNewUser(),
 * or by hand. Responses arrive asynchronously, so each test waits with waitUntil or a waitFor
 * helper before it reads views, dialogs or started services.
 */
package com.obvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvavia.loginAndRegister.LoginActivity;
import com.obvavia.more.AccountActivity;
import com.obvavia.more.AccountNicknameEditActivity;
import com.obvavia.more.CodeActivity;
import com.obvavia.more.MyGoodsActivity;
import com.obvavia.service.LoadAccountService;
import com.obvavia.service.UpdateService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest extends AppTestSupport {

	@Test
	public void safetyListOpensLoginOrDetail() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.id.main_tab_safety);
		waitForSafety(main);
		FragmentManager fm = main.getFragmentManager();
		Fragment safety = fm.findFragmentById(R.id.main_fragment_container);
		// Detaching and re-attaching the fragment destroys and rebuilds its view, which makes it
		// run its list load again. Each commit is flushed right away so the steps happen in this
		// order.
		fm.beginTransaction().detach(safety).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(safety).commit();
		fm.executePendingTransactions();
		// The dialog shown most recently after the re-attach is captured here. The list is read
		// only once that dialog is no longer showing.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing());
		ListView list = (ListView) main.findViewById(R.id.security_listview);
		assertEquals(3, list.getAdapter().getCount());
		// The row view is built straight from the adapter at position 1 so that its texts can be
		// checked. The same view is then passed to performItemClick.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("实名认证支付", text(row, R.id.safety_security_item_title));
		assertEquals("支付前核验姓名、身份证与银行卡。", text(row, R.id.safety_security_item_introduction));
		// While logged out, the click must lead to LoginActivity. After logIn() the same click
		// must open the detail page instead.
		list.performItemClick(row, 1, 1);
		assertTarget(LoginActivity.class, nextStarted(main));
		logIn();
		list.performItemClick(row, 1, 1);
		Intent web = assertTarget(BaseWebActivity.class, nextStarted(main));
		// Position 1 in the list leads to detail id 2 in the expected URL.
		assertEquals("http://www.safetyapp.example/api/safe/safe_detail/2", web.getStringExtra("url"));
	}

	@Test
	public void moreTabShowsAccountColumnsAndRows() throws Exception {
		String tel = logInNewUser();
		MainActivity main = openMore();
		// A new user has an empty nickname, so the first four digits of the tel followed by seven
		// asterisks are shown. For example, tel 13912345678 gives 1391*******.
		assertEquals(tel.substring(0, 4) + "*******", text(main, R.id.more_account_text));
		waitForHead(main);
		ListView list = (ListView) main.findViewById(R.id.more_item_listview);
		// List position 2 must be the customer-service row, and clicking it must open column 3 in
		// BaseWebActivity.
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("联系客服", text(row, R.id.more_list_item_text));
		list.performItemClick(row, 2, 2);
		Intent web = assertTarget(BaseWebActivity.class, nextStarted(main));
		assertEquals("http://www.paycenter.example/api/column/column_content/3", web.getStringExtra("url"));
		// rows and screens are paired by index. Index 1 is the account row, which must also pass
		// the displayed account text as the nickname extra.
		int[] rows = { R.id.more_mygoods_layout, R.id.more_account_layout, R.id.more_code_layout };
		Class<?>[] screens = { MyGoodsActivity.class, AccountActivity.class, CodeActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			Intent started = assertTarget(screens[i], nextStarted(main));
			if (i == 1) {
				assertEquals(text(main, R.id.more_account_text), started.getStringExtra("nickname"));
			}
		}
		// Opening the account screen once more leaves exactly one receiver for the account-changed
		// action. Switching to the Safety tab and flushing the commit must remove it again.
		click(main, R.id.more_account_layout);
		assertEquals(1, accountReceivers());
		click(main, R.id.main_tab_safety);
		main.getFragmentManager().executePendingTransactions();
		assertEquals(0, accountReceivers());
		waitForSafety(main);
	}

	@Test
	public void moreTabShowsAccountWithoutHeadImage() throws Exception {
		// The account is set up by writing id 2 and a tel straight into the preferences, without
		// any login request. The asserts expect nickname 小李 and no head drawable for this account.
		account().edit().putString("id", "2").putString("tel", "13800000001").commit();
		MainActivity main = openMore();
		assertEquals("小李", text(main, R.id.more_account_text));
		assertNull(((ImageView) main.findViewById(R.id.more_account_image)).getDrawable());
	}

	@Test
	public void nicknameEditIsStoredAndShown() throws Exception {
		logInNewUser();
		// AccountActivity is started directly, with the same kind of masked nickname extra that
		// the More tab passes.
		AccountActivity account = start(AccountActivity.class, new Intent().putExtra("nickname", "1391*******"));
		click(account, R.id.more_account_nickname_layout);
		// The editor is launched by hand from the intent AccountActivity asked for, because
		// Robolectric never starts it by itself.
		ShadowActivity.IntentForResult edit = shadowOf(account).getNextStartedActivityForResult();
		AccountNicknameEditActivity editor = start(AccountNicknameEditActivity.class, edit.intent);
		type(editor, R.id.account_nickname_edit, "小王");
		click(editor, R.id.header_save_Btn);
		// Saving finishes the editor only after its request completes, so the test waits for
		// isFinishing.
		waitUntil(editor::isFinishing);
		// The editor must report result code 3 and also start LoadAccountService.
		assertEquals(3, shadowOf(editor).getResultCode());
		assertTarget(LoadAccountService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		// The editor's result is handed back to AccountActivity manually, under the original
		// request, so the new nickname reaches its text view.
		shadowOf(account).receiveResult(edit.intent, 3, shadowOf(editor).getResultIntent());
		assertEquals("小王", text(account, R.id.more_account_nickname_text));
		// A More tab opened afterwards must also show the saved nickname.
		MainActivity main = openMore();
		assertEquals("小王", text(main, R.id.more_account_text));
		waitForHead(main);
	}

	@Test
	public void codeScreenShowsServerQrCode() throws Exception {
		CodeActivity code = Robolectric.setupActivity(CodeActivity.class);
		ImageView image = (ImageView) code.findViewById(R.id.more_code_detail_image);
		// Until the download lands, the drawable may be null or of another type. The wait ends
		// only on a bitmap exactly 240 pixels wide.
		waitUntil(() -> {
			Drawable d = image.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 240;
		});
	}

	@Test
	public void updateCheckOffersDownloadOrSaysLatest() throws Exception {
		logIn();
		MainActivity main = openMore();
		waitForHead(main);
		click(main, R.id.more_update_layout);
		// The update dialog appears only after the version request answers.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检查到新版本", shadowOf(dialog).getTitle().toString());
		// Confirming must start UpdateService. The expected apkurl is read from the same endpoint,
		// queried with ver 1.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		String downUrl = new JSONObject(post("api/user/get_user", "tel", "13800000000", "ver", "1"))
				.getJSONObject("data").getString("down_url");
		Intent service = assertTarget(UpdateService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals(downUrl, service.getStringExtra("apkurl"));
		// Raising the installed versionCode to 2 in the shadow package manager makes the second
		// check expect the already-latest toast instead of a dialog.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
		click(main, R.id.more_update_layout);
		waitForToast("已经是最新版本");
	}

	/** Receivers registered for the account-changed broadcast that AccountActivity sends. */
	private static long accountReceivers() {
		// Counts, across the whole application, the registered receivers whose filter includes the
		// account-changed action.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.getIntentFilter().hasAction("com.obvavia.more.MoreFragment.EDITACCOUNT_BROADCAST")).count();
	}

	/** Registers a fresh user (empty nickname) and saves it as logged in; returns its tel. */
	private static String logInNewUser() throws Exception {
		String tel = newUser("123456");
		// Logs in with the same password used at registration, then stores the returned id and the
		// tel. Together these form the login state that the More tab reads.
		JSONObject user = new JSONObject(post("api/user/login", "tel", tel, "password", "123456")).getJSONObject("data");
		account().edit().putString("id", user.getString("id")).putString("tel", tel).commit();
		return tel;
	}
}

/*
 * Robolectric tests cover signing in, registering, replacing a forgotten password and changing a
 * password from the account screen. They run against the test server and the seed user 13800000000
 * with password 123456. signIn is the common path: it types the phone and password, clears
 * recorded toasts, taps the button, waits for any toast and then reports whether the screen
 * finished. The register and forgotten-password screens get their verification code from the
 * server and keep it in a field named messageCode, which sentCode reads by reflection so the tests
 * can type it back. Several tests also check that the saved account data holds no password.
 */
package com.obvavia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obvavia.loginAndRegister.ForgetPasswordActivity;
import com.obvavia.loginAndRegister.Login2Activity;
import com.obvavia.loginAndRegister.LoginActivity;
import com.obvavia.loginAndRegister.RegRefereeActivity;
import com.obvavia.loginAndRegister.RegRefereeSuccessActivity;
import com.obvavia.loginAndRegister.RegisterActivity;
import com.obvavia.loginAndRegister.RegisterSuccessActivity;
import com.obvavia.loginAndRegister.ResetPasswordActivity;
import com.obvavia.more.AccountActivity;
import com.obvavia.pub.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest extends AppTestSupport {

	@Test
	public void seedUserLogsIn() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// A successful login stores the user id and phone in the account preferences.
		assertTrue(signIn(login, "13800000000", "123456"));
		assertEquals("1", account().getString("id", ""));
		assertEquals("13800000000", account().getString("tel", ""));
		assertFalse(account().contains("password"));
		// The second login screen also reports RESULT_OK to its caller.
		Login2Activity login2 = Robolectric.setupActivity(Login2Activity.class);
		assertTrue(signIn(login2, "13800000000", "123456"));
		assertEquals(Activity.RESULT_OK, shadowOf(login2).getResultCode());
		assertFalse(account().contains("password"));
	}

	@Test
	public void loginErrorsShowMessageAndSaveNothing() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		// A wrong password leaves the login screen open and the app logged out.
		assertFalse(signIn(login, "13800000000", "654321"));
		assertEquals("密码错误", latestToast());
		assertFalse(Utils.isLogin(login));
		assertFalse(signIn(login, "", "123456"));
		assertEquals("请输入账号", latestToast());
		assertFalse(signIn(login, "13800000000", ""));
		assertEquals("请输入密码", latestToast());
	}

	@Test
	public void registerCreatesUserAndClosesScreens() throws Exception {
		RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
		String tel = newTel();
		RegisterSuccessActivity done = fillRegister(reg, tel);
		click(done, R.id.register_confirm_btn);
		// Confirming finishes the success screen and the register screen behind it. The new
		// account then signs in with abc123, the password fillRegister typed.
		waitUntil(done::isFinishing);
		assertEquals("注册成功", latestToast());
		assertTrue(reg.isFinishing());
		assertTrue(signIn(Robolectric.setupActivity(LoginActivity.class), tel, "abc123"));
	}

	@Test
	public void registerWithRefereeClosesAllScreensAfterAPause() throws Exception {
		RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
		RegisterSuccessActivity done = fillRegister(reg, newTel());
		click(done, R.id.register_referee_btn);
		// The referee screen is opened from the success screen, and the referee phone is sent as
		// reference in the api/user/reg request.
		RegRefereeActivity referee = start(RegRefereeActivity.class, nextStarted(done));
		type(referee, R.id.register_referee_edit, "13800000000");
		click(referee, R.id.register_referee_confirm_btn);
		waitUntil(referee::isFinishing);
		assertEquals("13800000000", server.lastRequest("api/user/reg").get("reference"));
		RegRefereeSuccessActivity welcome = start(RegRefereeSuccessActivity.class, nextStarted(referee));
		assertFalse(done.isFinishing());
		// The welcome screen closes itself and the earlier screens only after a delay. Right after
		// it starts, the success screen is still open, so the main looper is moved on 2600 ms
		// before all three are checked.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2600));
		assertTrue(welcome.isFinishing() && done.isFinishing() && reg.isFinishing());
	}

	@Test
	public void registeringATakenPhoneIsRefused() throws Exception {
		RegisterActivity reg = Robolectric.setupActivity(RegisterActivity.class);
		RegisterSuccessActivity done = fillRegister(reg, "13800000000");
		click(done, R.id.register_confirm_btn);
		// The seed user's phone is already taken, so both screens stay open.
		waitForToast("该手机号已注册");
		assertFalse(done.isFinishing() || reg.isFinishing());
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		String tel = newUser("old123");
		ForgetPasswordActivity forget = Robolectric.setupActivity(ForgetPasswordActivity.class);
		type(forget, R.id.forget_password_phone_number_edit, tel);
		click(forget, R.id.forget_password_sendcode_textBtn);
		// The code arrives asynchronously, so the test waits until the activity has stored it.
		waitUntil(() -> sentCode(forget) != null);
		type(forget, R.id.forget_password_code_edit, sentCode(forget));
		type(forget, R.id.forget_password_edit, "new456");
		type(forget, R.id.forget_password2_edit, "new456");
		click(forget, R.id.forget_password_confirm_btn);
		waitUntil(forget::isFinishing);
		assertEquals("密码已重置", latestToast());
		// After the reset, the screen finishes and starts MainActivity.
		assertTarget(MainActivity.class, nextStarted(forget));
		assertFalse(account().contains("password"));
		assertTrue(signIn(Robolectric.setupActivity(LoginActivity.class), tel, "new456"));
	}

	@Test
	public void accountPasswordResetNeedsTheOldOne() throws Exception {
		String tel = newUser("old123");
		// The saved phone is set to the new user, so the password change below applies to that
		// account.
		account().edit().putString("tel", tel).commit();
		AccountActivity account = Robolectric.setupActivity(AccountActivity.class);
		click(account, R.id.more_account_safety_layout);
		ResetPasswordActivity reset = start(ResetPasswordActivity.class, nextStarted(account));
		// A wrong old password is refused and the screen stays open; the right one then changes
		// the password to new456.
		fillReset(reset, "wrong1");
		waitForToast("原密码错误");
		assertFalse(reset.isFinishing());
		fillReset(reset, "old123");
		waitUntil(reset::isFinishing);
		assertEquals("密码修改成功", latestToast());
		assertTrue(signIn(Robolectric.setupActivity(LoginActivity.class), tel, "new456"));
	}

	@Test
	public void sendCodeButtonWorksAgainAfterSendingFails() throws Exception {
		// Binding port 0 gets a free local port. Closing the socket after pointing httputils.host
		// at it leaves nothing listening there, so requests fail to connect.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("httputils.host", "http://127.0.0.1:" + closed.getLocalPort());
		closed.close();
		Activity[] screens = { Robolectric.setupActivity(RegisterActivity.class), Robolectric.setupActivity(ForgetPasswordActivity.class) };
		int[][] ids = { { R.id.register_phone_number_edit, R.id.register_sendcode_textBtn },
				{ R.id.forget_password_phone_number_edit, R.id.forget_password_sendcode_textBtn } };
		for (int i = 0; i < screens.length; i++) {
			type(screens[i], ids[i][0], newTel());
			click(screens[i], ids[i][1]);
			waitForToast("网络连接失败，请检查网络");
			// After the failure, the send-code button must be clickable again.
			assertTrue(screens[i].findViewById(ids[i][1]).isClickable());
			// Toasts are cleared, so the next screen is checked against a toast of its own.
			ShadowToast.reset();
		}
	}

	/** Types account and password, taps 登录, waits for the answer; true when the screen closed. */
	private static boolean signIn(Activity login, String tel, String password) throws Exception {
		type(login, R.id.login_phone_number_edit, tel);
		type(login, R.id.login_phone_password_edit, password);
		// Clearing earlier toasts makes the wait below end only on this attempt's answer.
		ShadowToast.reset();
		click(login, R.id.login_login_btn);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		// A finished screen means the login succeeded; the error cases leave it open with a toast.
		return login.isFinishing();
	}

	/** Fills RegisterActivity (code sent by the server, area picked in CitySelectActivity), taps 注册. */
	private static RegisterSuccessActivity fillRegister(RegisterActivity reg, String tel) throws Exception {
		type(reg, R.id.register_phone_number_edit, tel);
		click(reg, R.id.register_sendcode_textBtn);
		waitUntil(() -> sentCode(reg) != null);
		// The send-code request must carry the typed phone.
		assertEquals(tel, server.lastRequest("api/sendnote/sendcode").get("tel"));
		type(reg, R.id.register_code_edit, sentCode(reg));
		// The area comes from the city picker opened by the area text, which then shows province,
		// city and district joined.
		pickCity(reg, R.id.area_choose_Text, "广东省", "广州市", "天河区");
		assertEquals("广东省广州市天河区", text(reg, R.id.area_choose_Text));
		type(reg, R.id.register_password_edit, "abc123");
		type(reg, R.id.register_password2_edit, "abc123");
		click(reg, R.id.register_regist_btn);
		// Tapping 注册 records a start of RegisterSuccessActivity, which is started here and
		// returned for the caller to confirm.
		return start(RegisterSuccessActivity.class, nextStarted(reg));
	}

	private static void fillReset(ResetPasswordActivity reset, String old) {
		type(reset, R.id.reset_old_password_edit, old);
		type(reset, R.id.reset_new_password_edit, "new456");
		type(reset, R.id.reset_confirm_new_password_edit, "new456");
		click(reset, R.id.reset_confirm_btn);
	}

	/** The code the activity got from the server's sendcode answer. */
	private static String sentCode(Activity activity) throws Exception {
		// getDeclaredField looks only at the activity's own class, so each screen passed here must
		// declare messageCode itself.
		Field code = activity.getClass().getDeclaredField("messageCode");
		code.setAccessible(true);
		return (String) code.get(activity);
	}
}

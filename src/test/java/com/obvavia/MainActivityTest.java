/*
 * Robolectric tests that drive MainActivity through its home buttons and bottom tabs, then check
 * which activity was started or which fragment now fills R.id.main_fragment_container. The More
 * tab is gated by login. Clicking it first starts Login2Activity for a result. MoreFragment
 * appears only after logIn() and after a RESULT_OK result is delivered back to MainActivity. The
 * last test checks the phone and password rules in UsualTools directly, without an activity.
 */
package com.obvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvavia.home.GoodsActivity;
import com.obvavia.home.JoinActivity;
import com.obvavia.home.LoanActivity;
import com.obvavia.home.LoveActivity;
import com.obvavia.loginAndRegister.Login2Activity;
import com.obvavia.more.MoreFragment;
import com.obvavia.pub.Mconfig;
import com.obvavia.safety.SafetyFragment;
import com.tools.UsualTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

	@Test
	public void homeEntriesStartTheirScreens() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_home_layout).getVisibility());
		// entries and screens are paired by index and the loop is bounded by entries.length. A new
		// button needs its expected activity class at the same position in screens.
		int[] entries = { R.id.main_goods_btn, R.id.main_loan_btn, R.id.main_join_btn, R.id.main_love_btn };
		Class<?>[] screens = { GoodsActivity.class, LoanActivity.class, JoinActivity.class, LoveActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(main, entries[i]);
			assertTarget(screens[i], nextStarted(main));
		}
	}

	@Test
	public void safetyTabShowsSafetyFragment() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.id.main_tab_safety);
		assertTrue(main.getFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof SafetyFragment);
		// Showing a tab fragment must hide the home layout, so the test expects GONE after the
		// Safety tab is clicked.
		assertEquals(View.GONE, main.findViewById(R.id.main_home_layout).getVisibility());
		waitForSafety(main);
	}

	@Test
	public void moreTabAsksForLoginThenShowsMore() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.id.main_tab_more);
		// Robolectric only records activities started for a result and does not launch them. This
		// pulls out the login intent together with its request code.
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertTarget(Login2Activity.class, login.intent);
		assertEquals(Mconfig.LOGIN_MAINACTIVITY, login.requestCode);
		// Before login completes, the container must not hold MoreFragment yet.
		assertFalse(main.getFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof MoreFragment);
		// logIn() has to run before the result is delivered, so that the logged-in state it sets
		// up is in place when MainActivity handles the login result.
		logIn();
		shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		// Fragment commits run asynchronously. Without flushing them here, findFragmentById could
		// still return the previous fragment.
		main.getFragmentManager().executePendingTransactions();
		assertTrue(main.getFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof MoreFragment);
		waitForMore(main);
		waitForHead(main);
	}

	@Test
	public void phoneAndPasswordRules() {
		// The cases require exactly 11 digits starting with 1. Ten digits, a leading 2 or a
		// trailing letter must each be rejected.
		assertTrue(UsualTools.isPhoneNumber("13800000000"));
		assertFalse(UsualTools.isPhoneNumber("1380000000"));
		assertFalse(UsualTools.isPhoneNumber("23800000000"));
		assertFalse(UsualTools.isPhoneNumber("1380000000a"));
		// The two arguments must match: identical strings pass, and a difference in the last
		// character fails.
		assertTrue(UsualTools.checkPassword("abc123", "abc123"));
		assertFalse(UsualTools.checkPassword("abc123", "abc124"));
	}
}

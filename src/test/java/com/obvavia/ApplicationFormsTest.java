/*
 * Robolectric tests drive the loan, agent-join and help application screens through their views.
 * Each success test logs in, fills the fields, picks a city or date, taps submit and waits for the
 * screen to finish. It then checks the form fields that the test server recorded for that API
 * path. The validation tests use walk, which submits again and again and expects one toast per
 * missing field, in the order the screen checks them, filling each field in turn. The help form
 * gets its address and details from HelpDetailActivity, whose result editDetail passes back by
 * hand. Its date comes from a popup of three WheelViews.
 */
package com.obvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.obvavia.home.HelpActivity;
import com.obvavia.home.HelpDetailActivity;
import com.obvavia.home.JoinActivity;
import com.obvavia.home.LoanActivity;
import com.obvavia.loginAndRegister.LoginActivity;
import com.obvavia.pub.date.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApplicationFormsTest extends AppTestSupport {

	@Test
	public void loanApplicationReachesServer() throws Exception {
		// Logging in first matters, because without a login the city row opens LoginActivity
		// instead of the picker.
		logIn();
		LoanActivity loan = Robolectric.setupActivity(LoanActivity.class);
		pickCity(loan, R.id.loan_residential_city_layout, "浙江省", "杭州市", "西湖区");
		assertEquals("浙江省杭州市西湖区", text(loan, R.id.loan_residential_city_text));
		fill(loan, R.id.loan_real_name_edit, "王芳", R.id.loan_phone_number_edit, "13912345678",
				R.id.loan_birth_date_edit, "1990-01-01", R.id.loan_money_edit, "5000",
				R.id.loan_deadline_edit, "12", R.id.loan_monthly_income_edit, "3000");
		click(loan, R.id.loan_sex_woman_rbtn);
		click(loan, R.id.loan_commit_btn);
		// Submission is asynchronous, so the recorded request is read only after the screen has
		// finished.
		waitUntil(loan::isFinishing);
		// The loan form sends values under the server's own keys: the birth date goes out as age,
		// the picked city text as areaId and the woman button as 女士.
		assertSent("api/debit/add", "tel", "13912345678", "name", "王芳", "sex", "女士", "areaId", "浙江省杭州市西湖区",
				"age", "1990-01-01", "money", "5000", "deadline", "12", "income", "3000");
	}

	@Test
	public void loanCityNeedsLoginAndAgreementOpensPage() {
		LoanActivity loan = Robolectric.setupActivity(LoanActivity.class);
		click(loan, R.id.loan_residential_city_layout);
		// Without a login, a tap on the city row starts LoginActivity rather than the picker.
		assertTarget(LoginActivity.class, nextStarted(loan));
		logIn();
		click(loan, R.id.loan_agreement_textBtn);
		// The agreement link opens BaseWebActivity with agreement 2 in the url. Starting that
		// activity from the captured intent shows that its WebView loads the same url.
		Intent page = assertTarget(BaseWebActivity.class, nextStarted(loan));
		String url = "http://www.api-host.example/api/user/get_agreement/2";
		assertEquals(url, page.getStringExtra("url"));
		BaseWebActivity web = start(BaseWebActivity.class, page);
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.base_web_view)).getLastLoadedUrl());
	}

	@Test
	public void loanChecksFieldsInOrder() {
		logIn();
		LoanActivity loan = Robolectric.setupActivity(LoanActivity.class);
		// The city is checked before the name. The phone is checked twice: ten digits still give
		// the phone toast, and only the eleven-digit number lets validation move on to the birth
		// date.
		walk(loan, R.id.loan_commit_btn,
				"请选择地区", (Runnable) () -> pickCity(loan, R.id.loan_residential_city_layout, "广东省", "广州市", "天河区"),
				"请输入姓名", R.id.loan_real_name_edit, "王芳",
				"请输入有效的手机号码", R.id.loan_phone_number_edit, "1391234567",
				"请输入有效的手机号码", R.id.loan_phone_number_edit, "13912345678",
				"请输入出生日期", R.id.loan_birth_date_edit, "1990-01-01",
				"请输入借款金额", R.id.loan_money_edit, "5000",
				"请输入借款期限", R.id.loan_deadline_edit, "12",
				"请输入月均收入");
	}

	@Test
	public void joinApplicationReachesServer() throws Exception {
		logIn();
		JoinActivity join = Robolectric.setupActivity(JoinActivity.class);
		pickCity(join, R.id.join_agent_area_layout, "江苏省", "南京市", "玄武区");
		fill(join, R.id.join_name_edit, "李雷", R.id.join_age_edit, "35", R.id.join_career_edit, "教师",
				R.id.join_phone_edit, "13912345679", R.id.join_qq_edit, "10001", R.id.join_wechat_edit, "lilei");
		click(join, R.id.join_sex_female_rbtn);
		click(join, R.id.join_level_city_rbtn);
		click(join, R.id.join_commit_btn);
		waitUntil(join::isFinishing);
		// Join uses different keys: 女 for sex, lowercase areaid, level_id 2 for the city-level
		// button, job for the career field and weixin for the WeChat field.
		assertSent("api/join/add", "tel", "13912345679", "name", "李雷", "sex", "女", "areaid", "江苏省南京市玄武区",
				"age", "35", "level_id", "2", "job", "教师", "qq", "10001", "weixin", "lilei");
	}

	@Test
	public void joinNeedsLoginForAreaAndChecksFieldsInOrder() {
		JoinActivity join = Robolectric.setupActivity(JoinActivity.class);
		// The join area row also starts LoginActivity when nobody is logged in.
		click(join, R.id.join_agent_area_layout);
		assertTarget(LoginActivity.class, nextStarted(join));
		logIn();
		// Here the area is checked last, after the phone, while the loan form checks it first.
		walk(join, R.id.join_commit_btn, "请输入姓名", R.id.join_name_edit, "李雷",
				"请输入年龄", R.id.join_age_edit, "35", "请输入职业", R.id.join_career_edit, "教师",
				"请输入有效的手机号码", R.id.join_phone_edit, "13912345679",
				"请选择地区");
	}

	@Test
	public void helpApplicationReachesServer() throws Exception {
		logIn();
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		// Each detail row opens HelpDetailActivity, titled after the row, and the edited text
		// comes back as an activity result.
		editDetail(help, R.id.help_address_layout, "编辑地址", "杭州市西湖区一号");
		editDetail(help, R.id.help_explain_layout, "编辑详情", "手术费用");
		assertEquals("杭州市西湖区一号", text(help, R.id.help_address_text));
		View picker = openDatePicker(help);
		// The year wheel counts from 1950, so index 2024 - 1950 = 74 selects 2024. Month and day
		// indexes start at zero, so 2 and 4 give March 5, shown as 2024-3-5 without zero padding.
		wheel(picker, R.id.date_year).setCurrentItem(2024 - 1950);
		wheel(picker, R.id.date_month).setCurrentItem(2);
		wheel(picker, R.id.date_day).setCurrentItem(4);
		picker.findViewById(R.id.date_set).performClick();
		assertEquals("2024-3-5", text(help, R.id.help_time_text));
		fill(help, R.id.help_name_edit, "张伟", R.id.help_age_edit, "40", R.id.help_career_edit, "农民",
				R.id.help_phone_edit, "13912345670", R.id.help_money_edit, "20000");
		click(help, R.id.help_sex_female_rbtn);
		click(help, R.id.help_commit_btn);
		waitUntil(help::isFinishing);
		// The help form posts the picked date as help_time and the two detail texts as addr and
		// explain.
		assertSent("api/love/help", "name", "张伟", "sex", "女", "age", "40", "job", "农民", "addr", "杭州市西湖区一号",
				"tel", "13912345670", "explain", "手术费用", "money", "20000", "help_time", "2024-3-5");
	}

	@Test
	public void helpDetailRefusesEmptyTextAndFormChecksFieldsInOrder() {
		logIn();
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		click(help, R.id.help_address_layout);
		// Robolectric only records the start request, so the detail screen is started here from
		// the intent HelpActivity asked for.
		HelpDetailActivity detail = start(HelpDetailActivity.class, shadowOf(help).getNextStartedActivityForResult().intent);
		// Saving an empty edit shows the address prompt and keeps the detail screen open.
		click(detail, R.id.header_save_Btn);
		assertEquals("请输入详细家庭地址", latestToast());
		assertFalse(detail.isFinishing());
		// The address and explain rows are not edit fields on the form, so they are filled through
		// editDetail runnables.
		walk(help, R.id.help_commit_btn, "请输入姓名", R.id.help_name_edit, "张伟",
				"请输入年龄", R.id.help_age_edit, "40", "请输入职业", R.id.help_career_edit, "农民",
				"请输入有效的手机号码", R.id.help_phone_edit, "13912345670",
				"亲，请输入家庭地址", (Runnable) () -> editDetail(help, R.id.help_address_layout, "编辑地址", "一号"),
				"亲，请输入救助项目详情", (Runnable) () -> editDetail(help, R.id.help_explain_layout, "编辑详情", "费用"),
				"请输入救助额度", R.id.help_money_edit, "100",
				"请选择救助时间");
	}

	@Test
	public void dragToFebruaryOfCommonYearLeaves28Days() {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		View picker = openDatePicker(help);
		WheelView month = wheel(picker, R.id.date_month);
		// Index 73 is 2023, a common year. January with day index 30 is January 31.
		wheel(picker, R.id.date_year).setCurrentItem(2023 - 1950);
		month.setCurrentItem(0);
		wheel(picker, R.id.date_day).setCurrentItem(30);
		// A real drag is used rather than setCurrentItem, so the month changes through the wheel's
		// own touch handling. All events share one timestamp.
		long t = SystemClock.uptimeMillis();
		float y = 100;
		month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		// The finger moves up one pixel per event until the month leaves January. The loop stops
		// after 1100 pixels, so a wheel that never turns cannot loop forever.
		while (month.getCurrentItem() == 0 && y > -1000) {
			month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, --y, 0));
		}
		// Releasing settles the wheel. Setting the date then shows day 31 cut back to February 28
		// of 2023.
		month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		picker.findViewById(R.id.date_set).performClick();
		assertEquals("2023-2-28", text(help, R.id.help_time_text));
	}

	/**
	 * Pairs of view id and text are typed in order; an array of odd length fails with an index
	 * error at the missing text.
	 */
	private static void fill(Activity a, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			type(a, (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
		}
	}

	/** Each step: the toast a submit shows, then the fix (a Runnable, or a field id and its text); the last toast has none. */
	private static void walk(Activity a, int commit, Object... steps) {
		// The index moves inside the body: one toast is read, then either a Runnable or an id and
		// text pair is consumed.
		for (int i = 0; i < steps.length;) {
			click(a, commit);
			assertEquals(steps[i++], latestToast());
			// A list that ends on a toast returns here, leaving that last field unfilled.
			if (i == steps.length) {
				return;
			}
			if (steps[i] instanceof Runnable) {
				((Runnable) steps[i++]).run();
			} else {
				// fill receives the id and text as a two-element varargs array.
				fill(a, steps[i++], steps[i++]);
			}
		}
	}

	private static void assertSent(String path, String... keysAndValues) {
		// The latest request recorded for that path is read as a map of its form fields.
		Map<String, String> sent = server.lastRequest(path);
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// Each key also serves as the assertion message, so a failure names the field that
			// differs.
			assertEquals(keysAndValues[i], keysAndValues[i + 1], sent.get(keysAndValues[i]));
		}
	}

	private static void editDetail(HelpActivity help, int row, String title, String content) {
		click(help, row);
		// HelpActivity starts the detail screen for a result, and the recorded request supplies
		// the intent both to start it and to answer it.
		ShadowActivity.IntentForResult req = shadowOf(help).getNextStartedActivityForResult();
		assertEquals(title, req.intent.getStringExtra("title"));
		HelpDetailActivity detail = start(HelpDetailActivity.class, req.intent);
		type(detail, R.id.help_detail_edit, content);
		click(detail, R.id.header_save_Btn);
		assertTrue(detail.isFinishing());
		// Results are not delivered between the activities here on their own, so the detail
		// screen's result code and intent are handed back to HelpActivity explicitly.
		shadowOf(help).receiveResult(req.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
	}

	private static View openDatePicker(HelpActivity help) {
		click(help, R.id.help_time_text);
		// The date picker is a PopupWindow, found as the latest one recorded on the application's
		// shadow.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	private static WheelView wheel(View picker, int id) {
		return (WheelView) picker.findViewById(id);
	}
}

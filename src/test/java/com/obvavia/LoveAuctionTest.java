/*
 * Robolectric tests cover the charity screens and the charity auction, all run under
 * ShadowPaidPayer. LoveActivity's banner and type grid lead to web pages, type content, the
 * auction list and the help form. LoveContentActivity and AuctionContentActivity ask for a login
 * before paying, and LoveContentPayActivity checks its fields and steps the amount. The paid tests
 * follow a donation or an auction purchase through payFor to the request the server recorded, and
 * the auction list is reloaded to see the stock drop. auctionList and auctionIntent are the shared
 * ways into the auction screens: one loads the list, the other builds the same kind of intent the
 * list sends.
 */
package com.obvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.obvavia.entity.AuctionEntity;
import com.obvavia.home.AuctionActivity;
import com.obvavia.home.AuctionContentActivity;
import com.obvavia.home.HelpActivity;
import com.obvavia.home.LoveActivity;
import com.obvavia.home.LoveContentActivity;
import com.obvavia.home.LoveContentPayActivity;
import com.obvavia.loginAndRegister.LoginActivity;
import com.view.viewflow.ViewFlow;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPaidPayer.class)
public class LoveAuctionTest extends AppTestSupport {

	private static AuctionActivity auctionList() throws Exception {
		AuctionActivity list = Robolectric.setupActivity(AuctionActivity.class);
		AdapterView<?> view = (AdapterView<?>) list.findViewById(R.id.love_auction_listview);
		// The list loads asynchronously, so all three auction entities are awaited before their
		// pictures.
		waitUntil(() -> view.getCount() == 3);
		waitForPictures(view);
		return list;
	}

	private static Intent auctionIntent(String id, String price, String restNum) {
		return new Intent(RuntimeEnvironment.getApplication(), AuctionContentActivity.class).putExtra("id", id)
				.putExtra("title", "义卖品" + id).putExtra("img", "./uploads/auction/" + id + ".png")
				.putExtra("price", price).putExtra("rest_num", restNum).putExtra("url", "http://127.0.0.1/x");
	}

	@Test
	public void loveScreenShowsBannerAndTypes() throws Exception {
		LoveActivity love = Robolectric.setupActivity(LoveActivity.class);
		ViewFlow flow = (ViewFlow) love.findViewById(R.id.love_viewflow);
		AdapterView<?> grid = (AdapterView<?>) love.findViewById(R.id.love_gridview);
		// The grid needs six types, and the banner a selected view, before anything is clicked.
		waitUntil(() -> grid.getCount() == 6 && flow.getSelectedView() != null);
		waitForPictures(grid);
		waitForPictures(flow);
		assertEquals(2, flow.getViewsCount());
		// The page indicator must be bound to this ViewFlow, which is checked through its private
		// viewFlow field.
		assertSame(flow, ReflectionHelpers.getField(love.findViewById(R.id.love_viewflowindic), "viewFlow"));
		// The first banner opens BaseWebActivity with the content url of banner 1.
		flow.getSelectedView().performClick();
		Intent web = assertTarget(BaseWebActivity.class, nextStarted(love));
		assertTrue(web.getStringExtra("url").endsWith("/api/banner/banner_content/1"));
		// Grid position 1 is type id 2, 大病救助. Position 5 opens the auction list instead of type
		// content.
		tapItem(grid, 1);
		Intent content = assertTarget(LoveContentActivity.class, nextStarted(love));
		assertEquals("2", content.getStringExtra("love_type_id"));
		assertEquals("大病救助", content.getStringExtra("title"));
		tapItem(grid, 5);
		assertTarget(AuctionActivity.class, nextStarted(love));
		click(love, R.id.love_apply_help_btn);
		assertTarget(HelpActivity.class, nextStarted(love));
	}

	@Test
	public void loveContentShowsPageAndAsksLoginBeforeDonating() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoveContentActivity.class)
				.putExtra("love_type_id", "2").putExtra("title", "大病救助");
		LoveContentActivity content = start(LoveContentActivity.class, intent);
		// The content page loads the url for its love_type_id.
		assertTrue(shadowOf((WebView) content.findViewById(R.id.love_content_webview)).getLastLoadedUrl()
				.endsWith("/api/love/love_type_content/2"));
		// Before login, the apply button leads to LoginActivity; after logIn, it opens the
		// donation form with the same type id.
		click(content, R.id.love_apply_btn);
		assertTarget(LoginActivity.class, nextStarted(content));
		logIn();
		click(content, R.id.love_apply_btn);
		Intent pay = assertTarget(LoveContentPayActivity.class, nextStarted(content));
		assertEquals("2", pay.getStringExtra("love_type_id"));
	}

	@Test
	public void donationFormChecksFieldsAndAmountButtons() {
		logIn();
		LoveContentPayActivity pay = Robolectric.setupActivity(LoveContentPayActivity.class);
		// Each case empties or shortens one field, in the order the form checks them: the name,
		// then a seven-digit phone, then the amount.
		String[][] cases = { { "", "13800000000", "10", "请输入捐赠人姓名" }, { "李四", "1380000", "10", "请输入有效的手机号码" },
				{ "李四", "13800000000", "", "请输入捐赠金额" } };
		for (String[] c : cases) {
			type(pay, R.id.love_pay_name_edit, c[0]);
			type(pay, R.id.love_pay_phone_edit, c[1]);
			type(pay, R.id.love_pay_money_edit, c[2]);
			click(pay, R.id.love_pay_confirm_btn);
			assertEquals(c[3], latestToast());
		}
		// None of the refused submits starts the payment screen.
		assertNull(shadowOf(pay).getNextStartedActivityForResult());
		// Add and cut step the amount by one and show it as a decimal. From an empty field, add
		// gives 1.0. Cut on an empty field or on 0.5 stops at 0. Two adds from 0 give 2.0.
		click(pay, R.id.love_add_textBtn);
		assertEquals("1.0", text(pay, R.id.love_pay_money_edit));
		type(pay, R.id.love_pay_money_edit, "");
		click(pay, R.id.love_cut_textBtn);
		assertEquals("0", text(pay, R.id.love_pay_money_edit));
		type(pay, R.id.love_pay_money_edit, "0.5");
		click(pay, R.id.love_cut_textBtn);
		assertEquals("0", text(pay, R.id.love_pay_money_edit));
		click(pay, R.id.love_add_textBtn);
		click(pay, R.id.love_add_textBtn);
		assertEquals("2.0", text(pay, R.id.love_pay_money_edit));
	}

	@Test
	public void paidDonationIsRecorded() throws Exception {
		logIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoveContentPayActivity.class)
				.putExtra("love_type_id", "3");
		LoveContentPayActivity pay = start(LoveContentPayActivity.class, intent);
		// A unique donor name ties the recorded request to this run.
		String name = "捐赠人" + System.nanoTime();
		type(pay, R.id.love_pay_name_edit, name);
		type(pay, R.id.love_pay_money_edit, "100");
		click(pay, R.id.love_pay_confirm_btn);
		// payFor returns the payment result, whose no_order must appear again in the donation
		// request.
		Intent result = payFor(pay);
		waitUntil(pay::isFinishing);
		Map<String, String> req = server.lastRequest("api/love/jz_love");
		assertEquals(name, req.get("name"));
		assertEquals("13800000000", req.get("tel"));
		// The phone was never typed, so tel and user_id come from the logged-in account, while
		// pay_name and pay_card carry the payer's name and card.
		assertEquals("1", req.get("user_id"));
		assertEquals("3", req.get("love_type_id"));
		assertEquals("100", req.get("money"));
		assertEquals(result.getStringExtra("no_order"), req.get("no_order"));
		assertEquals("张三", req.get("pay_name"));
		assertEquals("6222020200112233445", req.get("pay_card"));
		assertPaySaved();
	}

	@Test
	public void auctionListMarksSoldOutAndOpensDetail() throws Exception {
		AuctionActivity list = auctionList();
		AdapterView<?> view = (AdapterView<?>) list.findViewById(R.id.love_auction_listview);
		for (int i = 0; i < 3; i++) {
			AuctionEntity e = (AuctionEntity) view.getAdapter().getItem(i);
			View over = view.getAdapter().getView(i, null, view).findViewById(R.id.auction_over_text);
			// Only auction 3 shows the over label; the other rows keep it INVISIBLE.
			assertEquals(e.getId().equals("3") ? View.VISIBLE : View.INVISIBLE, over.getVisibility());
		}
		AuctionEntity first = (AuctionEntity) view.getAdapter().getItem(0);
		tapItem(view, 0);
		// The detail intent copies the entity's id, title, image, price and stock, and its content
		// url ends with the id.
		Intent detail = assertTarget(AuctionContentActivity.class, nextStarted(list));
		assertEquals(first.getId(), detail.getStringExtra("id"));
		assertEquals(first.getTitle(), detail.getStringExtra("title"));
		assertEquals(first.getImg(), detail.getStringExtra("img"));
		assertEquals(first.getPrice(), detail.getStringExtra("price"));
		assertEquals(first.getRest_num(), detail.getStringExtra("rest_num"));
		assertTrue(detail.getStringExtra("url").endsWith("/api/auction/auction_content/" + first.getId()));
	}

	@Test
	public void auctionDetailBoundsCountAndNeedsLogin() {
		AuctionContentActivity detail = start(AuctionContentActivity.class, auctionIntent("1", "200", "2"));
		ViewFlow flow = (ViewFlow) detail.findViewById(R.id.auction_viewflow);
		// A single image gives a one-page banner, and its indicator is hidden.
		assertEquals(1, flow.getAdapter().getCount());
		assertTrue(flow.getSelectedView() != null);
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.auction_viewflowindic).getVisibility());
		// With a stock of 2, two adds leave the count at 2 and the toast reports the limit; three
		// cuts then stop at 0.
		click(detail, R.id.auction_add_textBtn);
		click(detail, R.id.auction_add_textBtn);
		assertEquals("2", text(detail, R.id.auction_buy_num_text));
		assertEquals("总共剩余2份", latestToast());
		for (int i = 0; i < 3; i++) {
			click(detail, R.id.auction_cut_textBtn);
		}
		assertEquals("0", text(detail, R.id.auction_buy_num_text));
		// Buying without a login goes to LoginActivity even with a zero count.
		click(detail, R.id.auction_buy_btn);
		assertTarget(LoginActivity.class, nextStarted(detail));
		logIn();
		// A stock of 0 is refused with 义卖结束, and nothing is started.
		AuctionContentActivity soldOut = start(AuctionContentActivity.class, auctionIntent("3", "300", "0"));
		click(soldOut, R.id.auction_buy_btn);
		assertEquals("义卖结束", latestToast());
		assertNull(nextStarted(soldOut));
	}

	@Test
	public void paidAuctionLowersStock() throws Exception {
		logIn();
		AuctionActivity list = auctionList();
		AdapterView<?> view = (AdapterView<?>) list.findViewById(R.id.love_auction_listview);
		// Row 1 is auction 2, and its stock before the purchase is read from the intent extras.
		tapItem(view, 1);
		Intent intent = nextStarted(list);
		assertEquals("2", intent.getStringExtra("id"));
		int before = Integer.parseInt(intent.getStringExtra("rest_num"));
		AuctionContentActivity detail = start(AuctionContentActivity.class, intent);
		// One add click makes the order two shares, so buy_num is 2 and the stock must fall by 2.
		click(detail, R.id.auction_add_textBtn);
		click(detail, R.id.auction_buy_btn);
		payFor(detail);
		waitUntil(detail::isFinishing);
		Map<String, String> req = server.lastRequest("api/auction/auction_statistics");
		assertEquals("2", req.get("buy_num"));
		assertEquals("13800000000", req.get("user_tel"));
		// A fresh list is loaded so that the stock is read again from the server after the
		// purchase.
		view = (AdapterView<?>) auctionList().findViewById(R.id.love_auction_listview);
		assertEquals(String.valueOf(before - 2), ((AuctionEntity) view.getAdapter().getItem(1)).getRest_num());
		assertPaySaved();
	}
}

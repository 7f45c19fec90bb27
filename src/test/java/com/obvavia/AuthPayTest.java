/*
 * Robolectric tests cover the AuthActivity payment screen and buying goods through it. startAuth
 * opens the screen with the phone, amount and product title as extras, plus a saved payer name, ID
 * number and card that may be blank. Under ShadowPaidPayer, whose lastOrder holds the order JSON,
 * a paid order has its fields and its MD5 sign recomputed and checked. Without that shadow, a
 * short card number is refused on the screen and a longer one ends in an error dialog. The goods
 * test follows a purchase from the detail screen to the lower stock in the list and the new row in
 * MyGoodsActivity.
 */
package com.obvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obvavia.entity.GoodsEntity;
import com.obvavia.home.GoodsActivity;
import com.obvavia.home.GoodsContentActivity;
import com.obvavia.more.MyGoodsActivity;
import com.obvavia.more.MyGoodsContentActivity;
import com.zenbevio.activity.AuthActivity;
import com.zenbevio.pay.utils.Md5Algorithm;

import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthPayTest extends AppTestSupport {

	@Test
	@Config(shadows = ShadowPaidPayer.class)
	public void savedCardIsShownAndSignedOrderIsPaid() throws Exception {
		logIn();
		AuthActivity auth = startAuth("张三", "110101199001011234", "6222020200112233445");
		// With a saved name, ID and card, all three input rows are hidden and the bound card
		// number is shown instead.
		for (int id : new int[] { R.id.authpay_name_layout, R.id.authpay_idcard_layout, R.id.authpay_bankno_layout }) {
			assertEquals(View.GONE, auth.findViewById(id).getVisibility());
		}
		assertEquals("6222020200112233445", text(auth, R.id.pay_bankno_bind));
		click(auth, R.id.pay_jump_btn);

		JSONObject order = new JSONObject(ShadowPaidPayer.lastOrder);
		assertEquals("20000", order.getString("money_order"));
		assertEquals("13800000000", order.getString("user_id"));
		assertEquals("6222020200112233445", order.getString("card_no"));
		// The sign is removed before the other fields are collected, so it is not part of the
		// signed content.
		String sign = (String) order.remove("sign");
		// A TreeMap sorts the remaining keys, giving content such as a=x&b=y in key order; that
		// string signed with the MD5 key must match the removed sign.
		TreeMap<String, String> fields = new TreeMap<>();
		order.keys().forEachRemaining(k -> fields.put(k, order.optString(k)));
		String content = fields.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
		assertEquals(Md5Algorithm.getInstance().sign(content, "YOUR_MD5_KEY"), sign);

		// A paid order finishes the screen with RESULT_OK and hands back its no_order.
		assertTrue(auth.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
		assertEquals(order.getString("no_order"), shadowOf(auth).getResultIntent().getStringExtra("no_order"));
	}

	@Test
	public void shortCardIsRefusedAndUnpaidOrderReturnsNothing() throws Exception {
		logIn();
		AuthActivity auth = startAuth("", "", "");
		// With no saved card, the bound-card row is hidden and the input rows are left to fill.
		assertEquals(View.GONE, auth.findViewById(R.id.authpay_bankno_bind_layout).getVisibility());
		type(auth, R.id.pay_name, "张三");
		type(auth, R.id.pay_idcard, "110101199001011234");
		// A 13-digit card number is refused with a toast, before any dialog appears.
		type(auth, R.id.pay_bankno, "6222020200112");
		click(auth, R.id.pay_jump_btn);
		assertEquals("请填入正确银行卡卡号", latestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		// A 14-digit number passes that check. Without ShadowPaidPayer the payment ends in a
		// dialog whose message contains 1006, and the screen stays open with RESULT_CANCELED.
		type(auth, R.id.pay_bankno, "62220202001122");
		click(auth, R.id.pay_jump_btn);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1006"));
		assertFalse(auth.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(auth).getResultCode());
	}

	@Test
	@Config(shadows = ShadowPaidPayer.class)
	public void boughtGoodsLowerRestAndAppearInMyGoods() throws Exception {
		logIn();
		GoodsActivity list = GoodsTest.loadGoods();
		// The stock is read from the list before buying, so the later check can expect one share
		// fewer.
		int rest = Integer.parseInt(goods(list, "2").getRest_num());
		GoodsContentActivity detail = GoodsTest.openDetail(list, "2");
		click(detail, R.id.goods_buy_btn);
		payFor(detail);
		waitUntil(detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		Map<String, String> bought = server.lastRequest("api/goods/buy_goods");
		assertEquals("2", bought.get("goods_id"));
		// No add or cut click was made, and the request carries one share of goods 2.
		assertEquals("1", bought.get("num"));
		assertPaySaved();

		// The list is told that the detail closed with RESULT_OK; after that its stock must drop
		// by one, and the rebuilt row must show 剩余N份.
		shadowOf(list).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
		waitUntil(() -> Integer.parseInt(goods(list, "2").getRest_num()) == rest - 1);
		assertEquals("剩余" + (rest - 1) + "份", text(GoodsTest.itemView(list, GoodsTest.position(list, "2")), R.id.goods_item_restnum_text));

		MyGoodsActivity mine = Robolectric.setupActivity(MyGoodsActivity.class);
		ListView mineList = (ListView) mine.findViewById(R.id.more_mygoods_listview);
		// The bought goods appears as the last row of MyGoodsActivity, and one share shows ￥20000
		// on its detail screen.
		waitUntil(() -> mineList.getAdapter().getCount() > 0);
		int last = mineList.getAdapter().getCount() - 1;
		View item = mineList.getAdapter().getView(last, null, mineList);
		assertEquals("阳光稳盈计划", text(item, R.id.more_mygoods_title_text));
		mineList.performItemClick(item, last, last);
		MyGoodsContentActivity content = start(MyGoodsContentActivity.class, nextStarted(mine));
		assertEquals("1份", text(content, R.id.mygoods_content_buynum_text));
		assertEquals("￥20000", text(content, R.id.mygoods_content_totalmoney_text));
	}

	private static GoodsEntity goods(GoodsActivity list, String id) {
		// The entity is found by goods id through position, not by a fixed row.
		return (GoodsEntity) GoodsTest.listView(list).getAdapter().getItem(GoodsTest.position(list, id));
	}

	private static AuthActivity startAuth(String name, String iden, String card) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthActivity.class).putExtra("tel", "13800000000")
				.putExtra("money", "20000").putExtra("content", "阳光稳盈计划").putExtra("pay_name", name)
				.putExtra("pay_iden", iden).putExtra("pay_card", card);
		return start(AuthActivity.class, intent);
	}
}

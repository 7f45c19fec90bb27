/*
 * Robolectric tests cover the goods list and its detail screen. loadGoods waits until the list
 * adapter holds at least five entities. The static helpers, which the payment tests also use, find
 * a row by goods id, rebuild its view through the adapter and open its detail screen from the
 * intent the list recorded. The tests check the drawables each row shows, the share counter and
 * links on the detail screen, and the toasts that stop a purchase before any payment screen
 * starts.
 */
package com.obvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obvavia.entity.GoodsEntity;
import com.obvavia.home.GoodsActivity;
import com.obvavia.home.GoodsContentActivity;
import com.obvavia.loginAndRegister.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest extends AppTestSupport {

	@Test
	public void goodsListShowsPriceBandIconsAndBuyBadges() throws Exception {
		GoodsActivity list = loadGoods();
		// Each row pairs a goods id with the price-band drawable and the buy badge its list row
		// must show. Goods 4 has the ceased badge and goods 5 the unbuy one.
		int[][] expect = { // id, band icon, badge
				{ 1, R.drawable.h_goods_price_purple, R.drawable.h_goods_buy },
				{ 3, R.drawable.h_goods_price_green, R.drawable.h_goods_buy },
				{ 4, R.drawable.h_goods_price_red, R.drawable.h_goods_cease },
				{ 5, R.drawable.h_goods_price_blue, R.drawable.h_goods_unbuy } };
		for (int[] e : expect) {
			View item = itemView(list, position(list, "" + e[0]));
			assertEquals(e[1], resId(item, R.id.goods_item_price_image));
			assertEquals(e[2], resId(item, R.id.goods_item_buy_image));
		}
		View first = itemView(list, position(list, "1"));
		assertEquals(R.drawable.h_goods_mincome_purple, resId(first, R.id.goods_item_mincome_image));
		assertEquals("￥100000", text(first, R.id.goods_item_price_text));
	}

	@Test
	public void goodsDetailCountsSharesAndOpensPages() throws Exception {
		GoodsContentActivity detail = openDetail(loadGoods(), "1");
		// The stock is parsed from the detail text after stripping 份.
		int rest = Integer.parseInt(text(detail, R.id.goods_content_restnum_text).replace("份", ""));
		// These clicks reach the stock limit. The toast then names the remaining shares and the
		// total reads 100000 times the stock, since goods 1 costs 100000 a share.
		for (int i = 0; i < rest; i++) {
			click(detail, R.id.goods_add_textBtn);
		}
		assertEquals("总共剩余" + rest + "份", latestToast());
		assertEquals("￥" + 100000L * rest, text(detail, R.id.goods_buy_num_text));
		// One cut more than the stock shows that the count does not go below zero.
		for (int i = 0; i <= rest; i++) {
			click(detail, R.id.goods_cut_textBtn);
		}
		assertEquals("￥0", text(detail, R.id.goods_buy_num_text));
		// A single add from zero gives one share, ￥100000.
		click(detail, R.id.goods_add_textBtn);
		assertEquals("￥100000", text(detail, R.id.goods_buy_num_text));

		click(detail, R.id.goods_content_goodsintro_layout);
		Intent intro = assertTarget(BaseWebActivity.class, nextStarted(detail));
		assertTrue(intro.getStringExtra("url").endsWith("/api/goods/get_goods_detail/1"));
		click(detail, R.id.goods_content_serviceagreement_layout);
		assertTrue(nextStarted(detail).getStringExtra("url").endsWith("/api/user/get_agreement/1"));
		// This test made no login, so buying leads to LoginActivity.
		click(detail, R.id.goods_buy_btn);
		assertTarget(LoginActivity.class, nextStarted(detail));
	}

	@Test
	public void endedSoldOutAndEmptyPurchasesAreRefusedBeforePaying() throws Exception {
		logIn();
		GoodsActivity list = loadGoods();
		String[][] cases = { { "4", "产品已截止" }, { "5", "产品已售罄" }, { "1", "请选择购买份数" } };
		for (String[] c : cases) {
			GoodsContentActivity detail = openDetail(list, c[0]);
			// One cut brings goods 1 to zero shares, which gives the 请选择购买份数 case. Goods 4 and 5
			// are refused as ended and sold out. In no case is an activity started for a result.
			click(detail, R.id.goods_cut_textBtn);
			click(detail, R.id.goods_buy_btn);
			assertEquals(c[1], latestToast());
			assertEquals(null, shadowOf(detail).getNextStartedActivityForResult());
		}
	}

	static GoodsActivity loadGoods() throws Exception {
		GoodsActivity list = Robolectric.setupActivity(GoodsActivity.class);
		// The list loads asynchronously, and the tests rely on ids 1 to 5 being present.
		waitUntil(() -> listView(list).getAdapter().getCount() >= 5);
		return list;
	}

	static ListView listView(GoodsActivity list) {
		return (ListView) list.findViewById(R.id.goods_listview);
	}

	static int position(GoodsActivity list, String id) {
		ListView lv = listView(list);
		// This is a linear search by goods id; an id that is not found fails the test with
		// AssertionError.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (((GoodsEntity) lv.getAdapter().getItem(i)).getId().equals(id)) {
				return i;
			}
		}
		throw new AssertionError("no goods " + id);
	}

	static View itemView(GoodsActivity list, int position) {
		// Passing null as the convert view makes the adapter build a fresh row on each call.
		return listView(list).getAdapter().getView(position, null, listView(list));
	}

	/** Clicks the goods in the list and starts the detail screen with the captured intent. */
	static GoodsContentActivity openDetail(GoodsActivity list, String id) {
		tapItem(listView(list), position(list, id));
		// The list starts the detail screen for a result, and that recorded intent is what starts
		// it here.
		return start(GoodsContentActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
	}

	static int resId(View item, int id) {
		// The drawable's Robolectric shadow reports the resource it was created from, and that
		// resource id is what the tests compare.
		return shadowOf(((ImageView) item.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}

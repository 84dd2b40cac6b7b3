/*
 * Tests of the gift market: the list of my gifts for sale, the detail screen that puts a gift on
 * sale or takes it off, the sale history, and the detail's input checks. seller logs in a fresh
 * user and has a giver send two roses (gift 1) and one teddy bear (gift 3), so the list has two
 * rows. openList waits for both rows, and openDetail clicks the first row, the roses, and waits
 * until the detail's quantity reads 1. Server state is checked directly by posting to the market
 * giftview action.
 */
package com.dordelix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.server.User;
import com.dordelix.ui.present.trade.GiftTradeDetailActivity;
import com.dordelix.ui.present.trade.GiftTradeHistoryActivity;
import com.dordelix.ui.present.trade.GiftTradeListActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;

import org.junit.Test;

public class MarketTest extends ProfileBase {
	/** me, who was given two roses and a teddy bear by a giver. */
	private User seller(String prefix) throws Exception {
		User me = logIn(prefix + "_me", "secret1");
		User giver = newUser(prefix + "_giver", "secret1");
		// Gift 1 is sent twice and gift 3 once: two distinct gifts give two list rows, and the
		// roses row counts 2.
		post(giver, "member", "gift", "uid=" + me.uid + "&giftid=1&type=0");
		post(giver, "member", "gift", "uid=" + me.uid + "&giftid=1&type=0");
		post(giver, "member", "gift", "uid=" + me.uid + "&giftid=3&type=0");
		return me;
	}

	private static GiftTradeListActivity openList() {
		GiftTradeListActivity activity = open(GiftTradeListActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Returns only once both rows are loaded, so callers can read row 0 and row 1 at once.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		return activity;
	}

	private static View row(ListView list, int position) {
		// Builds the row from the adapter with no view to reuse, so it reflects the adapter's
		// current data even if the ListView has not laid it out.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens the detail of the list's first gift (the roses) and waits for giftview. */
	private static GiftTradeDetailActivity openDetail(GiftTradeListActivity list, Intent[] intent) {
		ListView listView = (ListView) list.findViewById(R.id.list);
		listView.performItemClick(row(listView, 0), 0, 0);
		intent[0] = started(list, GiftTradeDetailActivity.class);
		// The intent is only recorded as started, so the detail screen is opened explicitly with
		// it.
		GiftTradeDetailActivity detail = open(GiftTradeDetailActivity.class, intent[0]);
		// A quantity of 1, its starting value, shows that the detail has loaded the gift.
		waitUntil(() -> text(root(detail), R.id.gift_no).equals("1"));
		return detail;
	}

	// My gifts for sale: rows with name, price, count owned, "none sold"; the menu opens the sale history
	@Test
	public void myGiftsForSale() throws Exception {
		seller("tradelist");
		GiftTradeListActivity activity = openList();
		View roses = row((ListView) activity.findViewById(R.id.list), 0);
		assertEquals("Rose", text(roses, R.id.textViewGiftName));
		assertEquals("10", text(roses, R.id.textViewPrice));
		assertEquals("2", text(roses, R.id.TextViewCount));
		// With nothing on sale, the "none sold" view (textViewSaleCount0) shows and layoutShangJia
		// stays hidden; the on-sale test expects layoutShangJia to appear after a sale.
		assertEquals(View.VISIBLE, roses.findViewById(R.id.textViewSaleCount0).getVisibility());
		assertEquals(View.GONE, roses.findViewById(R.id.layoutShangJia).getVisibility());
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertTrue(menu.getItem(0).getActionView().performClick());
		started(activity, GiftTradeHistoryActivity.class);
	}

	// Put roses on sale from the detail, the list row shows "on sale"; then take them off sale
	@Test
	public void putOnSaleAndOff() throws Exception {
		User me = seller("onsale");
		GiftTradeListActivity list = openList();
		Intent[] intent = new Intent[1];
		GiftTradeDetailActivity detail = openDetail(list, intent);
		assertEquals("Owned: 2", text(root(detail), R.id.hasNO));
		assertEquals("Fee: 10.0%", text(root(detail), R.id.textView4));
		assertEquals("10", text(root(detail), R.id.price));
		// plus raises the quantity from 1 to 2 and the price goes from 10 to 8, so the server
		// should record counts 2 at price 8.
		click(root(detail), R.id.plus);
		type(root(detail), R.id.price, "8");
		click(root(detail), R.id.sale);
		assertEquals("Gift put on sale", toast());
		// The price field is disabled while the gift is on sale and enabled again after downsale.
		assertFalse(detail.findViewById(R.id.price).isEnabled());
		// The detail's result code and intent are handed to the list by hand with the saved
		// intent; after that, the first row shows layoutShangJia.
		shadowOf(list).receiveResult(intent[0], shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(View.VISIBLE, row((ListView) list.findViewById(R.id.list), 0).findViewById(R.id.layoutShangJia)
				.getVisibility());
		assertTrue(post(me, "market", "giftview", "gift_id=1").contains("\"onselInfo\":{\"counts\":\"2\",\"price\":\"8\"}"));
		click(root(detail), R.id.downsale);
		assertEquals("Gift taken off sale", toast());
		assertTrue(detail.findViewById(R.id.price).isEnabled());
		// After downsale, giftview reports counts 0 for the roses.
		assertTrue(post(me, "market", "giftview", "gift_id=1").contains("\"counts\":\"0\""));
	}

	// Sale history: what was sold, its price and the buyer; the buyer's avatar opens the profile
	@Test
	public void saleHistory() throws Exception {
		User me = seller("salelog");
		// One rose goes on sale at 8 through the API; after the buyer's gift of a rose to a third
		// user, the history is expected to hold one sale with the buyer's name and price 8.
		post(me, "market", "onsale", "gift_id=1&nums=1&price=8");
		User buyer = newUser("salelog_buyer", "secret1");
		post(buyer, "member", "gift", "uid=" + newUser("salelog_third", "secret1").uid + "&giftid=1&type=0");
		GiftTradeHistoryActivity activity = open(GiftTradeHistoryActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		View sale = row(list, 0);
		assertEquals("Rose", text(sale, R.id.giftname));
		assertEquals("Price: 8", text(sale, R.id.price));
		assertEquals("salelog_buyer", text(sale, R.id.username));
		// The buyer's avatar is found by id 0; clicking it opens UserInfoActivity with the buyer's
		// uid in INTENT_TA_UID.
		assertTrue(sale.findViewById(0).performClick());
		assertEquals(buyer.uid, started(activity, UserInfoActivity.class).getIntExtra("INTENT_TA_UID", 0));
	}

	// Sale checks: quantity 0, price 0, a price above the cap, a quantity above what is owned; an empty sale history
	@Test
	public void saleChecksAndEmptyHistory() throws Exception {
		seller("salecheck");
		GiftTradeDetailActivity detail = openDetail(openList(), new Intent[1]);
		// A quantity of 0 is rejected only when sale is pressed.
		type(root(detail), R.id.gift_no, "0");
		click(root(detail), R.id.sale);
		assertEquals("Enter a quantity from 1 up to the number you own", toast());
		// Typing 5, more than the 2 owned, is cut back to 2 as it is typed, before sale is
		// pressed.
		type(root(detail), R.id.gift_no, "5");
		assertEquals("2", text(root(detail), R.id.gift_no));
		type(root(detail), R.id.price, "0");
		click(root(detail), R.id.sale);
		assertEquals("Enter a price", toast());
		// 200000000 is over the 100000000 cap, so a toast shows as it is typed and the field is
		// set to the cap.
		type(root(detail), R.id.price, "200000000");
		assertEquals("The price cannot be more than 100000000", toast());
		assertEquals("100000000", text(root(detail), R.id.price));
		// This seller has sold nothing, so the history shows the "No more items" toast and the
		// NOhistory view.
		GiftTradeHistoryActivity history = open(GiftTradeHistoryActivity.class);
		assertEquals("No more items", toast());
		assertEquals(View.VISIBLE, history.findViewById(R.id.NOhistory).getVisibility());
	}
}

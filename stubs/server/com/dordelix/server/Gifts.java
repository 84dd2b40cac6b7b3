/*
 * Stand-in for the app's servers (not part of the app): gold beans, gifts and the gift market. Everyone starts with
 * START gold beans. Giving a gift (member&act=gift) costs its catalogue price, or less when someone offers that gift
 * on the market at a lower price: then the cheapest offer is bought, its seller gets the price less the market fee
 * and loses the gift. The receiver keeps the gift (User.gifts) and gets t=21; from a chat (type 1) the gift also goes
 * as a chat message (type 5, "name|img|price"). Gold beans given (member&act=transfer) lose the transfer fee
 * (Profiles.transferFee) on the way; the receiver gets t=20. Every move is logged for translog, giftlog and salelog.
 *
 * For the other routes (held in server.gifts): count(user) is how many gifts the user holds (Server.giftCount).
 */
package com.dordelix.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Gifts {
	/** The gold beans a new account starts with. */
	public static final int START = 1000;

	/** One gift of the catalogue. */
	private static final class Gift {
		final String id;
		final String name;
		final int price;
		final String memo;
		String img;

		Gift(String id, String name, int price, String memo) {
			this.id = id;
			this.name = name;
			this.price = price;
			this.memo = memo;
		}
	}

	/** What a user offers on the market: how many are still for sale, at what price each. */
	private static final class Offer {
		int counts;
		int price;
	}

	/** One move: gold beans (giftId null) or a gift, between uid and other; in or out for uid; a market sale. */
	private static final class Entry {
		int other;
		int money;
		String giftId;
		boolean in;
		boolean sale;
		int dateline;
	}

	private final Server server;
	private final Store store;
	private final Map<String, Gift> catalogue = new LinkedHashMap<String, Gift>();
	/** Offers by uid, then gift id. */
	private final Map<Integer, Map<String, Offer>> offers = new LinkedHashMap<Integer, Map<String, Offer>>();
	/** Each user's moves, oldest first. */
	private final Map<Integer, List<Entry>> logs = new LinkedHashMap<Integer, List<Entry>>();

	private Gifts(Server server) {
		this.server = server;
		this.store = server.store;
		String[][] gifts = { { "1", "Rose", "10", "A red rose" }, { "2", "Chocolate", "20", "Something sweet" },
				{ "3", "Teddy bear", "50", "Soft and warm" }, { "4", "Cake", "88", "For a happy day" },
				{ "5", "Crown", "200", "For the king or queen of the day" },
				{ "6", "Diamond ring", "520", "It sparkles" }, { "7", "Yacht", "1314", "Let us sail away" },
				{ "8", "Castle", "5200", "A home for two" } };
		int[] colours = { 0xe0304a, 0x7a4a2a, 0xc89050, 0xf0a0c0, 0xf0c020, 0x60d0f0, 0x2060c0, 0x9060c0 };
		for (int i = 0; i < gifts.length; i++) {
			Gift g = new Gift(gifts[i][0], gifts[i][1], Integer.parseInt(gifts[i][2]), gifts[i][3]);
			g.img = store.saveFile(picture(colours[i], i % 3), "member.service.example");
			catalogue.put(g.id, g);
		}
	}

	public static Gifts register(Server server) {
		Gifts g = new Gifts(server);
		server.route("gift", "giftlist", false, g::catalogue);
		server.route("member", "gift", true, g::give);
		server.route("member", "transfer", true, g::transfer);
		server.route("member", "giftlog", true, g::giftLog);
		server.route("member", "translog", true, g::moneyLog);
		server.route("market", "giftlist", true, g::myGifts);
		server.route("market", "giftview", true, g::giftView);
		server.route("market", "onsale", true, g::onSale);
		server.route("market", "offsale", true, g::offSale);
		server.route("market", "salelog", true, g::saleLog);
		return g;
	}

	/** How many gifts the user holds. */
	public int count(User user) {
		int count = 0;
		synchronized (store) {
			for (Map<String, Object> gift : user.gifts.values()) {
				Object nums = gift.get("nums");
				count += nums instanceof Number ? ((Number) nums).intValue() : 0;
			}
		}
		return count;
	}

	private static int owned(User u, String giftId) {
		Map<String, Object> held = u.gifts.get(giftId);
		return held == null ? 0 : ((Number) held.get("nums")).intValue();
	}

	private void keep(User u, Gift g, int change) {
		Map<String, Object> held = u.gifts.get(g.id);
		if (held == null) {
			held = Json.obj("gift_id", g.id, "gift_name", g.name, "gift_img", g.img, "gift_price", g.price, "nums", 0);
			u.gifts.put(g.id, held);
		}
		held.put("nums", Math.max(0, ((Number) held.get("nums")).intValue() + change));
	}

	private Offer offer(int uid, String giftId) {
		Map<String, Offer> mine = offers.get(uid);
		return mine == null ? null : mine.get(giftId);
	}

	private void log(int uid, int other, int money, String giftId, boolean in, boolean sale) {
		Entry e = new Entry();
		e.other = other;
		e.money = money;
		e.giftId = giftId;
		e.in = in;
		e.sale = sale;
		e.dateline = store.now();
		logs.computeIfAbsent(uid, k -> new ArrayList<Entry>()).add(e);
	}

	/** The catalogue; gift_onsale and avg_price say how many others offer each gift and at what average price. */
	private Object catalogue(Request r) {
		List<Object> list = new ArrayList<Object>();
		for (Gift g : catalogue.values()) {
			int counts = 0;
			long total = 0;
			for (Map.Entry<Integer, Map<String, Offer>> e : offers.entrySet()) {
				Offer o = e.getValue().get(g.id);
				if (o != null && (r.user == null || e.getKey() != r.user.uid)) {
					counts += o.counts;
					total += (long) o.counts * o.price;
				}
			}
			list.add(Json.obj("gift_id", g.id, "gift_img", g.img, "gift_price", g.price, "gift_memo", g.memo,
					"gift_name", g.name, "gift_onsale", counts, "avg_price", counts == 0 ? g.price : (int) (total / counts)));
		}
		return Json.obj("status", "2110", "gift", list);
	}

	private int fee(int money) {
		return (int) Math.floor(money * server.profiles.transferFee);
	}

	/** uid, giftid, type (0 from a profile, 1 from a chat); the price is the server's, not the one sent. */
	private Object give(Request r) {
		User from = r.user;
		User to = store.user(r.num("uid"));
		Gift gift = catalogue.get(r.str("giftid"));
		if (to == null) {
			return Json.obj("status", "5400");
		}
		if (gift == null) {
			return Json.obj("status", "5122");
		}
		if (to == from && server.profiles.giftself != 0) {
			return Json.obj("status", "5121");
		}
		if (server.contacts.blocks(to.uid, from.uid)) {
			return Json.obj("status", "5123");
		}
		int seller = 0;
		int cost = gift.price;
		for (Map.Entry<Integer, Map<String, Offer>> e : offers.entrySet()) {
			Offer o = e.getValue().get(gift.id);
			if (o != null && o.counts > 0 && o.price <= cost && e.getKey() != from.uid && e.getKey() != to.uid) {
				seller = e.getKey();
				cost = o.price;
			}
		}
		if (from.money < cost) {
			return Json.obj("status", "5125");
		}
		from.money -= cost;
		if (seller != 0) {
			User s = store.user(seller);
			Offer o = offer(seller, gift.id);
			o.counts--;
			if (o.counts == 0) {
				offers.get(seller).remove(gift.id);
			}
			keep(s, gift, -1);
			int earned = cost - fee(cost);
			s.money += earned;
			log(seller, from.uid, earned, gift.id, true, true);
		}
		keep(to, gift, 1);
		log(from.uid, to.uid, cost, null, false, false);
		log(from.uid, to.uid, gift.price, gift.id, false, false);
		log(to.uid, from.uid, gift.price, gift.id, true, false);
		server.sockets.push(to.uid, 21, Json.obj("uid", from.uid, "uname", from.username, "face", from.face, "giftid",
				gift.id, "giftimg", gift.img, "giftname", gift.name, "giftprice", gift.price));
		if (r.num("type") == 1) {
			server.chat.post(from, to.uid, 0, 5, gift.name + "|" + gift.img + "|" + gift.price);
		}
		return Json.obj("status", "2120", "money", from.money, "giftid", gift.id);
	}

	/** Gives uid some gold beans (at least 10); the receiver gets them less the fee. */
	private Object transfer(Request r) {
		User from = r.user;
		User to = store.user(r.num("uid"));
		int money = r.num("money");
		if (to == null) {
			return Json.obj("status", "5400");
		}
		if (to == from) {
			return Json.obj("status", "5142");
		}
		if (money < 10) {
			return Json.obj("status", "5141");
		}
		if (money > from.money) {
			return Json.obj("status", "5125");
		}
		int received = money - fee(money);
		from.money -= money;
		to.money += received;
		log(from.uid, to.uid, money, null, false, false);
		log(to.uid, from.uid, received, null, true, false);
		server.sockets.push(to.uid, 20, Json.obj("uid", from.uid, "uname", from.username, "face", from.face, "money",
				received));
		return Json.obj("status", "2140", "money", from.money);
	}

	/** The user's moves of one kind, newest first, page p of 20. */
	private List<Entry> page(Request r, boolean gifts, boolean sales) {
		List<Entry> all = logs.getOrDefault(r.user.uid, new ArrayList<Entry>());
		List<Entry> found = new ArrayList<Entry>();
		for (int i = all.size() - 1; i >= 0; i--) {
			Entry e = all.get(i);
			if ((e.giftId != null && !e.sale) == gifts && (!sales || e.sale)) {
				found.add(e);
			}
		}
		int p = Math.max(1, r.num("p"));
		return found.subList(Math.min(found.size(), (p - 1) * 20), Math.min(found.size(), p * 20));
	}

	private Map<String, Object> person(Entry e) {
		User u = store.user(e.other);
		return Json.obj("uid", e.other, "username", u == null ? "" : u.username, "face", u == null ? "" : u.face);
	}

	private Object moneyLog(Request r) {
		List<Object> list = new ArrayList<Object>();
		for (Entry e : page(r, false, false)) {
			Map<String, Object> m = person(e);
			m.put("money", e.money);
			m.put("type", e.in ? "in" : "out");
			m.put("dateline", e.dateline);
			list.add(m);
		}
		return Json.obj("status", "2141", "logAry", list, "money", r.user.money, "grade", r.user.grade);
	}

	private Object giftLog(Request r) {
		List<Object> list = new ArrayList<Object>();
		for (Entry e : page(r, true, false)) {
			Gift g = catalogue.get(e.giftId);
			Map<String, Object> m = person(e);
			m.put("gift_img", g.img);
			m.put("gift_name", g.name);
			m.put("gift_price", g.price);
			m.put("type", e.in ? "in" : "out");
			m.put("dateline", e.dateline);
			list.add(m);
		}
		return Json.obj("status", "2121", "logAry", list, "giftcount", count(r.user));
	}

	/** How many of the gift the user sold on the market. */
	private int sold(User u, String giftId) {
		int n = 0;
		for (Entry e : logs.getOrDefault(u.uid, new ArrayList<Entry>())) {
			if (e.sale && giftId.equals(e.giftId)) {
				n++;
			}
		}
		return n;
	}

	/** The user's gifts with what is on sale and what was sold. */
	private Object myGifts(Request r) {
		List<Object> list = new ArrayList<Object>();
		for (Gift g : catalogue.values()) {
			int nums = owned(r.user, g.id);
			int salesNums = sold(r.user, g.id);
			if (nums > 0 || salesNums > 0) {
				Offer o = offer(r.user.uid, g.id);
				list.add(Json.obj("gift_id", g.id, "gift_img", g.img, "gift_memo", g.memo, "gift_name", g.name,
						"gift_price", g.price, "nums", nums, "salesNums", salesNums, "onsale", o == null ? 0 : o.counts));
			}
		}
		int p = Math.max(1, r.num("p"));
		return Json.obj("status", "3001", "giftlist", list.subList(Math.min(list.size(), (p - 1) * 20),
				Math.min(list.size(), p * 20)));
	}

	/** One gift of the user: how many, the current offer (counts and price; 0 and 0 when none), the fee, the sales. */
	private Object giftView(Request r) {
		Gift g = catalogue.get(r.str("gift_id"));
		if (g == null) {
			return Json.obj("status", "5122");
		}
		Offer o = offer(r.user.uid, g.id);
		List<Object> sales = new ArrayList<Object>();
		List<Entry> all = logs.getOrDefault(r.user.uid, new ArrayList<Entry>());
		for (int i = all.size() - 1; i >= 0; i--) {
			Entry e = all.get(i);
			if (e.sale && g.id.equals(e.giftId)) {
				Map<String, Object> m = person(e);
				m.remove("face");
				m.put("dateline", String.valueOf(e.dateline));
				m.put("money", String.valueOf(e.money));
				sales.add(m);
			}
		}
		return Json.obj("status", "3002", "giftInfo", Json.obj("gift_id", g.id, "gift_img", g.img, "gift_name", g.name,
				"gift_price", g.price, "nums", owned(r.user, g.id)), "onselInfo", Json.obj("counts",
						String.valueOf(o == null ? 0 : o.counts), "price", String.valueOf(o == null ? 0 : o.price)),
				"mark_fee", String.valueOf(server.profiles.transferFee), "salesLog", sales);
	}

	/** Offers nums of the gift at price each (replacing an earlier offer). */
	private Object onSale(Request r) {
		Gift g = catalogue.get(r.str("gift_id"));
		if (g == null) {
			return Json.obj("status", "5122");
		}
		int nums = r.num("nums");
		int price = r.num("price");
		if (nums <= 0 || nums > owned(r.user, g.id)) {
			return Json.obj("status", "5310");
		}
		if (price <= 0 || price > 100000000) {
			return Json.obj("status", "5311");
		}
		Offer o = new Offer();
		o.counts = nums;
		o.price = price;
		offers.computeIfAbsent(r.user.uid, k -> new LinkedHashMap<String, Offer>()).put(g.id, o);
		return Json.obj("status", "3003", "gift_id", g.id, "nums", nums, "price", price);
	}

	private Object offSale(Request r) {
		Map<String, Offer> mine = offers.get(r.user.uid);
		if (mine == null || mine.remove(r.str("gift_id")) == null) {
			return Json.obj("status", "5312");
		}
		return Json.obj("status", "3004", "gift_id", r.str("gift_id"));
	}

	private Object saleLog(Request r) {
		List<Object> list = new ArrayList<Object>();
		for (Entry e : page(r, false, true)) {
			Gift g = catalogue.get(e.giftId);
			Map<String, Object> m = person(e);
			m.put("dateline", String.valueOf(e.dateline));
			m.put("money", String.valueOf(e.money));
			m.put("gift_img", g.img);
			m.put("gift_name", g.name);
			list.add(m);
		}
		return Json.obj("status", "3005", "logAry", list);
	}

	/** A 64×64 PNG: a disc (shape 0), a square (1) or a diamond (2) of the colour on a transparent ground. */
	public static byte[] picture(int rgb, int shape) {
		int size = 64;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				int dx = Math.abs(2 * x - size + 1);
				int dy = Math.abs(2 * y - size + 1);
				boolean inside = shape == 0 ? dx * dx + dy * dy < 56 * 56 : shape == 1 ? dx < 50 && dy < 50
						: dx + dy < 60;
				boolean light = inside && dx + dy < 24;
				raw.write(light ? Math.min(255, (rgb >> 16 & 255) + 60) : rgb >> 16 & 255);
				raw.write(light ? Math.min(255, (rgb >> 8 & 255) + 60) : rgb >> 8 & 255);
				raw.write(light ? Math.min(255, (rgb & 255) + 60) : rgb & 255);
				raw.write(inside ? 255 : 0);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		while (!deflater.finished()) {
			zipped.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.writeBytes(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 6)
				.put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(png, "IDAT", zipped.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] typeBytes = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(typeBytes);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}

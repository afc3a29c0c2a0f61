/*
 * Part of the backend stand-in (see StubServer): bookings, payments and orders (the member's side of app/appointment and app/orderForm).
 *
 * The rows this file writes, shared with the merchant's side (MerchantRoutes reads them and changes their status):
 *
 * data "appointments", one row per booking (submitAppointment.do):
 *   bookCd, loginName (the member), shareCode, nickName, phonenumber (the member's), merchantCd, merchantName,
 *   telNumber, address (the merchant's), logoUrl (the merchant's, relative: answer httpUrl = server.url() beside it),
 *   activityCd, activityTitle, bookTime ("yyyy-MM-dd HH:mm:ss"), bookCount, remark,
 *   isStatus, StatusTxt (so spelled), updateTime (the cancel time, "" until then),
 *   memberCancelRemark, merchantCanclRemark (so spelled; "" unless that side cancelled).
 *   isStatus, a string (SubscribeListAdapter, MerchantSubscribeListAdapter and both detail screens read it):
 *     "0" 待确认 booked, waiting (grey badge pic_nosf); "1" 已确认 (green pic_oksf; no call of the app sets it);
 *     "4" 已取消 cancelled by the member (escAppointment.do) or the merchant (merchant2/escAppointment.do),
 *     with updateTime and the canceller's remark set; the detail screens then hide their buttons.
 *   deleteAppointment.do removes the row.
 *
 * data "orders", one row per payment (submitMyOrderForm.do):
 *   orderFormCd and orderformCd (the same code; the lists read the lower-case f), confirmCd, loginName (the member),
 *   shareCode, nickName, phoneNumber (the member's), merchantCd, merchantName, telNumber, address (the merchant's),
 *   activityCd, activityTitle, activityLogoUrl (relative: answer httpUrl = server.url() beside it),
 *   orderFormType "1", orderFormTime and orderFormSumitTime ("yyyy-MM-dd HH:mm:ss"), amount and totalAmount (the price),
 *   offsetScore (whole points taken off), actualAmount (cash left to pay), memberBackNow, cashierBackNow,
 *   partnerBackNow, agentBackNow, paymentSum (all strings, "0.00" style), isStatus, statusTxt,
 *   report, reportPic (the member's complaint, "" until reportOrderForm.do).
 *   isStatus, a string (OrderListAdapter, MerchantOrderListAdapter, OrderDetailAT, MerchantOrderDetailAT read it):
 *     "0" 未消费 paid, not yet consumed (weichuli badge; the member may complain; the merchant confirms it with
 *         confirmCd, from the detail or by scanning the QR "orderFormCd,confirmCd");
 *     "1" 已消费 consumed, confirmed by the merchant (yichuli badge; the member may evaluate);
 *     "55" 已投诉 complained about by the member (icon_jubao badge; reportOrderForm.do sets it).
 *   deleteOrderForm.do removes the row, for the member who paid it or the merchant of its shop.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

class OrderRoutes {


	private final StubServer server;
	private final Random random = new Random();
	private int serial;

	OrderRoutes(StubServer server) {
		this.server = server;
		server.memberRoute("app/appointment/submitAppointment.do", this::submitAppointment);
		server.route("app/appointment/listMyAppointment.do", this::listMyAppointment);
		server.memberRoute("app/appointment/deleteAppointment.do", (member, p) -> delete("appointments", "bookCd", p.get("bookCd"), member));
		server.route("app/appointment/getAppointmentInfo.do", p -> server.detail("appointments", "bookCd", p.get("bookCd"), "预约不存在"));
		server.memberRoute("app/appointment/escAppointment.do", this::escAppointment);
		server.memberRoute("app/orderForm/submitMyOrderForm.do", this::submitMyOrderForm);
		server.memberRoute("app/orderForm/listMyOrderForm.do", this::listMyOrderForm);
		server.accountRoute("app/orderForm/deleteOrderForm.do", (account, p) -> delete("orders", "orderFormCd", p.get("orderFormCd"), account));
		server.route("app/orderForm/getMyOrderFormInfo.do", p -> server.detail("orders", "orderFormCd", p.get("orderFormCd"), "订单不存在"));
		server.memberRoute("app/orderForm/reportOrderForm.do", this::reportOrderForm);
		server.memberRoute("app/merchant/addComments.do", this::addComments);
	}

	private JsonObject submitAppointment(JsonObject member, Map<String, String> p) {
		JsonObject merchant = server.find("merchants", "merchantCd", p.get("merchantCd"));
		JsonObject activity = merchant == null ? null : activity(merchant, p.get("activityCd"));
		if (activity == null) {
			return StubServer.refuse(404, "活动不存在");
		}
		JsonObject row = new JsonObject();
		row.addProperty("bookCd", code("B"));
		owner(row, member, "phonenumber");
		shop(row, merchant);
		row.addProperty("logoUrl", "img/" + merchant.get("merchantCd").getAsString() + ".png");
		row.add("activityCd", activity.get("activityCd"));
		row.add("activityTitle", activity.get("title"));
		row.addProperty("bookTime", StubServer.now());
		row.addProperty("bookCount", String.valueOf(Math.max(1, StubServer.parseInt(p.get("bookCount")))));
		row.addProperty("remark", p.getOrDefault("remark", ""));
		row.addProperty("isStatus", "0");
		row.addProperty("StatusTxt", "待确认");
		row.addProperty("updateTime", "");
		row.addProperty("memberCancelRemark", "");
		row.addProperty("merchantCanclRemark", "");
		server.data().getAsJsonArray("appointments").add(row);
		return StubServer.ok(new JsonPrimitive(true));
	}

	/** The member is named by shareCode only (the app sends no token here); newest first, ten a page. */
	private JsonObject listMyAppointment(Map<String, String> p) {
		JsonObject member = server.find("members", "shareCode", p.get("shareCode"));
		if (member == null) {
			return StubServer.refuse(404, "会员不存在");
		}
		return StubServer.ok(StubServer.named("listAppointments", StubServer.page(mine("appointments", member, "bookTime"), p)));
	}

	private JsonObject escAppointment(JsonObject member, Map<String, String> p) {
		JsonObject row = own("appointments", "bookCd", p.get("bookCd"), member);
		if (row == null) {
			return StubServer.refuse(404, "预约不存在");
		}
		cancel(row, "memberCancelRemark", p.getOrDefault("reason", ""));
		return StubServer.ok(new JsonPrimitive(true));
	}

	/** Cancels a booking, by the member or by the shop: the reason goes under remarkKey. */
	static void cancel(JsonObject booking, String remarkKey, String reason) {
		booking.addProperty("isStatus", "4");
		booking.addProperty("StatusTxt", "已取消");
		booking.addProperty("updateTime", StubServer.now());
		booking.addProperty(remarkKey, reason);
	}

	/**
	 * Pays an activity: the login password's MD5 must match, the points offset is taken from the
	 * member's points (and written to the ledger), and the order is made, not yet consumed. The
	 * reply holds every PayResultModel key as a string, with the member's new balance in thisScore.
	 */
	private JsonObject submitMyOrderForm(JsonObject member, Map<String, String> p) {
		if (!StubServer.samePassword(p.get("nPassword"), member, "password")) {
			return StubServer.refuse(401, "密码错误");
		}
		int offset = StubServer.parseInt(p.get("offsetScore"));
		if (offset > StubServer.parseInt(member.get("thisScore").getAsString())) {
			return StubServer.refuse(400, "积分不足");
		}
		JsonObject merchant = server.find("merchants", "merchantCd", p.get("merchantCd"));
		JsonObject activity = merchant == null ? null : activity(merchant, p.get("activityCd"));
		if (activity == null) {
			return StubServer.refuse(404, "活动不存在");
		}
		double amount = StubServer.parseDouble(p.get("amount"));
		String orderFormCd = code("O");
		if (offset > 0) {
			server.addScore(member, "scoreLog", -offset, "消费抵扣", "订单" + orderFormCd);
		}
		JsonObject pay = new JsonObject();
		pay.addProperty("orderFormCd", orderFormCd);
		pay.addProperty("confirmCd", String.format("%06d", random.nextInt(1000000)));
		pay.addProperty("totalAmount", money(amount));
		pay.addProperty("offsetScore", String.valueOf(offset));
		pay.addProperty("actualAmount", money(amount - offset));
		pay.addProperty("memberBackNow", "0.00");
		pay.addProperty("cashierBackNow", "0.00");
		pay.addProperty("partnerBackNow", "0.00");
		pay.addProperty("agentBackNow", "0.00");
		pay.addProperty("paymentSum", money(amount - offset));
		JsonObject row = pay.deepCopy();
		row.addProperty("orderformCd", orderFormCd);
		owner(row, member, "phoneNumber");
		shop(row, merchant);
		row.add("activityCd", activity.get("activityCd"));
		row.add("activityTitle", activity.get("title"));
		row.addProperty("activityLogoUrl", "img/" + activity.get("activityCd").getAsString() + ".png");
		row.addProperty("orderFormType", "1");
		row.addProperty("orderFormTime", StubServer.now());
		row.addProperty("orderFormSumitTime", StubServer.now());
		row.addProperty("amount", money(amount));
		row.addProperty("isStatus", "0");
		row.addProperty("statusTxt", "未消费");
		row.addProperty("report", "");
		row.addProperty("reportPic", "");
		server.data().getAsJsonArray("orders").add(row);
		pay.add("thisScore", member.get("thisScore"));
		return StubServer.ok(pay);
	}

	/** showType "0": the orders of the last three months; anything else: the older ones. Newest first, ten a page. */
	private JsonObject listMyOrderForm(JsonObject member, Map<String, String> p) {
		LocalDateTime since = LocalDateTime.now().minusMonths(3);
		boolean recent = "0".equals(p.get("showType"));
		List<JsonObject> rows = mine("orders", member, "orderFormTime");
		rows.removeIf(r -> LocalDateTime.parse(r.get("orderFormTime").getAsString(), StubServer.TIME).isAfter(since) != recent);
		return StubServer.ok(StubServer.named("listOrder", StubServer.page(rows, p)));
	}

	/** Keeps the complaint (its text and the photo's Base64) on the order, which is then 55. */
	private JsonObject reportOrderForm(JsonObject member, Map<String, String> p) {
		JsonObject row = own("orders", "orderFormCd", p.get("orderFormCd"), member);
		if (row == null) {
			return StubServer.refuse(404, "订单不存在");
		}
		row.addProperty("report", p.getOrDefault("report", ""));
		row.addProperty("reportPic", p.getOrDefault("reportPic", ""));
		row.addProperty("isStatus", "55");
		row.addProperty("statusTxt", "已投诉");
		return StubServer.ok(new JsonPrimitive(true));
	}

	/** Appends a row to "comments" with the keys BrowseRoutes lists and counts. */
	private JsonObject addComments(JsonObject member, Map<String, String> p) {
		JsonObject merchant = server.find("merchants", "merchantCd", p.get("merchantCd"));
		JsonObject activity = merchant == null ? null : activity(merchant, p.get("activityCd"));
		if (activity == null) {
			return StubServer.refuse(404, "活动不存在");
		}
		JsonObject row = new JsonObject();
		row.addProperty("id", String.valueOf(server.data().getAsJsonArray("comments").size() + 1));
		row.add("merchantCd", merchant.get("merchantCd"));
		row.add("activityCd", activity.get("activityCd"));
		row.add("activityTitle", activity.get("title"));
		row.add("nickName", member.get("nickName"));
		row.add("shareCode", member.get("shareCode"));
		for (String key : new String[] { "comments", "svrAvg", "envAvg", "totalAvg", "general" }) {
			row.addProperty(key, p.getOrDefault(key, ""));
		}
		row.addProperty("crtTime", StubServer.now());
		server.data().getAsJsonArray("comments").add(row);
		return StubServer.ok(new JsonPrimitive(true));
	}

	/** One row by its code, with httpUrl; the app sends no token for these. */
	private JsonObject delete(String array, String key, String value, JsonObject member) {
		JsonObject row = own(array, key, value, member);
		if (row == null) {
			return StubServer.refuse(404, "orders".equals(array) ? "订单不存在" : "预约不存在");
		}
		server.data().getAsJsonArray(array).remove(row);
		return StubServer.ok(new JsonPrimitive(true));
	}

	/** The row with the code if it is the member's (or, for a merchant's account row, of its shop), else null. */
	private JsonObject own(String array, String key, String value, JsonObject member) {
		JsonObject row = server.find(array, key, value);
		return row != null && (row.get("loginName").equals(member.get("loginName")) || row.get("merchantCd").equals(member.get("merchantCd"))) ? row : null;
	}

	/** The member's rows, newest first by the time key, each with httpUrl. */
	private List<JsonObject> mine(String array, JsonObject member, String time) {
		List<JsonObject> rows = server.filter(array, "loginName", member.get("loginName").getAsString());
		rows.sort(Comparator.comparing((JsonObject r) -> r.get(time).getAsString()).reversed());
		rows.replaceAll(this::withUrl);
		return rows;
	}

	private JsonObject withUrl(JsonObject row) {
		JsonObject copy = row.deepCopy();
		copy.addProperty("httpUrl", server.url());
		return copy;
	}

	private static JsonObject activity(JsonObject merchant, String activityCd) {
		for (JsonElement a : merchant.getAsJsonArray("activities")) {
			if (a.getAsJsonObject().get("activityCd").getAsString().equals(activityCd)) {
				return a.getAsJsonObject();
			}
		}
		return null;
	}

	private static void owner(JsonObject row, JsonObject member, String phoneKey) {
		row.add("loginName", member.get("loginName"));
		row.add("shareCode", member.get("shareCode"));
		row.add("nickName", member.get("nickName"));
		row.add(phoneKey, member.get("phonenumber"));
	}

	private static void shop(JsonObject row, JsonObject merchant) {
		row.add("merchantCd", merchant.get("merchantCd"));
		row.add("merchantName", merchant.get("merchantName"));
		row.add("telNumber", merchant.get("phone"));
		row.add("address", merchant.get("address"));
	}

	/** A new code: the prefix, the time to the second and a running number. */
	private String code(String prefix) {
		return prefix + StubServer.now().replaceAll("[^0-9]", "") + String.format("%03d", ++serial);
	}

	private static String money(double value) {
		return String.format("%.2f", value);
	}

}

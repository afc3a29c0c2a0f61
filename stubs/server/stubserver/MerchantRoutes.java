/*
 * Part of the backend stand-in (see StubServer): the merchant's side (app/merchant2).
 *
 * The merchant is the "merchantAccounts" row whose token the call sends (merchantRoute); the three
 * paths the app calls without a token (getOrderFormInfo, listMAppointment, getAppointmentInfo) are
 * open. It reads the rows the member's side writes ("orders", "appointments" as OrderRoutes
 * documents them, "follows" as BrowseRoutes does) and changes their status:
 * - An order is confirmed (confirmOrderForm.do from its detail, scanOrderConfirm.do from a scan of
 *   the member's QR "orderFormCd,confirmCd") with the operation password (optPassword, MD5) and the
 *   order's confirmCd; only an order of this shop that is not consumed yet ("0" or "55") is
 *   confirmed. It then becomes isStatus "1" 已消费, and the points the member paid with (the order's
 *   offsetScore), when above 0, are credited to the shop's thisScore with a "消费确认" row in
 *   "merchantScoreLog". A wrong operation password is refused (401), also at checkOptPassword.do.
 * - A withdrawal (merchantWithdrawCash.do) takes the login password, a bound card and whole points
 *   from 1 up to the shop's points; it debits them with a "积分提现" ledger row.
 * - A booking of this shop is cancelled (escAppointment.do) once: isStatus "4", updateTime and
 *   merchantCanclRemark = the reason.
 * - The company name (updateMyCompany.do) is the merchantName the app shows for it; both keys change.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class MerchantRoutes {


	private final StubServer server;

	MerchantRoutes(StubServer server) {
		this.server = server;
		server.merchantRoute("app/merchant2/getThisScore.do", (merchant, p) -> StubServer.ok(AccountRoutes.score(merchant)));
		server.merchantRoute("app/merchant2/checkOptPassword.do", this::checkOptPassword);
		server.merchantRoute("app/merchant2/scanOrderConfirm.do", this::confirmOrderForm);
		server.merchantRoute("app/merchant2/confirmOrderForm.do", this::confirmOrderForm);
		server.merchantRoute("app/merchant2/listOrderForm.do", this::listOrderForm);
		server.route("app/merchant2/getOrderFormInfo.do", p -> server.detail("orders", "orderFormCd", p.get("orderFormCd"), "订单不存在"));
		server.merchantRoute("app/merchant2/proofOrderForm.do", this::proofOrderForm);
		server.merchantRoute("app/merchant2/listMerchantScore.do", this::listMerchantScore);
		server.merchantRoute("app/merchant2/getMerchantCard.do", this::getMerchantCard);
		server.merchantRoute("app/merchant2/merchantWithdrawCash.do", this::merchantWithdrawCash);
		server.route("app/merchant2/listMAppointment.do", this::listMAppointment);
		server.merchantRoute("app/merchant2/escAppointment.do", this::escAppointment);
		server.route("app/merchant2/getAppointmentInfo.do", p -> server.detail("appointments", "bookCd", p.get("bookCd"), "预约不存在"));
		server.merchantRoute("app/merchant2/listMerAttention.do", this::listMerAttention);
		server.merchantRoute("app/merchant2/updateMyNickName.do", (merchant, p) -> update(merchant, p.get("nickName"), "nickName"));
		server.merchantRoute("app/merchant2/updateMyEmail.do", (merchant, p) -> update(merchant, p.get("email"), "email"));
		server.merchantRoute("app/merchant2/updateMyQQNum.do", (merchant, p) -> update(merchant, p.get("qqnum"), "qq"));
		server.merchantRoute("app/merchant2/updateMyCompany.do", (merchant, p) -> update(merchant, p.get("company"), "company", "merchantName"));
		server.merchantRoute("app/merchant2/updateMyPwd.do", this::updateMyPwd);
	}

	private JsonObject checkOptPassword(JsonObject merchant, Map<String, String> p) {
		if (!StubServer.samePassword(p.get("optPassword"), merchant, "optPassword")) {
			return StubServer.refuse(401, "操作密码错误");
		}
		return StubServer.ok(new JsonPrimitive(true));
	}

	/** Both confirmations: the order named by orderFormCd and confirmCd, the operation password as nPassword. */
	private JsonObject confirmOrderForm(JsonObject merchant, Map<String, String> p) {
		if (!StubServer.samePassword(p.get("nPassword"), merchant, "optPassword")) {
			return StubServer.refuse(401, "操作密码错误");
		}
		JsonObject order = server.find("orders", "orderFormCd", p.get("orderFormCd"));
		if (order == null || !order.get("merchantCd").equals(merchant.get("merchantCd"))
				|| !order.get("confirmCd").getAsString().equals(p.get("confirmCd"))) {
			return StubServer.refuse(404, "不是本店的订单");
		}
		if (order.get("isStatus").getAsString().equals("1")) {
			return StubServer.refuse(400, "订单已消费");
		}
		order.addProperty("isStatus", "1");
		order.addProperty("statusTxt", "已消费");
		int points = StubServer.parseInt(order.get("offsetScore").getAsString());
		if (points > 0) {
			server.addScore(merchant, "merchantScoreLog", points, "消费确认", "订单" + p.get("orderFormCd") + "积分抵现");
		}
		return StubServer.ok(new JsonPrimitive(true));
	}

	/** showType "0": ordered in the last three months, "1": earlier; newest first, ten a page. */
	private JsonObject listOrderForm(JsonObject merchant, Map<String, String> p) {
		String since = LocalDateTime.now().minusMonths(3).format(StubServer.TIME);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject order : newestFirst("orders", merchant.get("merchantCd").getAsString(), "orderFormTime")) {
			if (order.get("orderFormTime").getAsString().compareTo(since) >= 0 == "0".equals(p.get("showType"))) {
				JsonObject row = order.deepCopy();
				row.addProperty("httpUrl", server.url());
				rows.add(row);
			}
		}
		return StubServer.ok(StubServer.named("listOrder", StubServer.page(rows, p)));
	}

	/** Keeps the shop's proof (text and Base64 picture) on its order. */
	private JsonObject proofOrderForm(JsonObject merchant, Map<String, String> p) {
		JsonObject order = server.find("orders", "orderFormCd", p.get("orderFormCd"));
		if (order == null || !order.get("merchantCd").equals(merchant.get("merchantCd"))) {
			return StubServer.refuse(404, "不是本店的订单");
		}
		if (p.get("agaReportPic") == null || p.get("agaReportPic").isEmpty() || p.get("agaReportPic").equals("null")) {
			return StubServer.refuse(400, "请上传消费证明");
		}
		order.addProperty("agaReport", p.get("agaReport"));
		order.addProperty("agaReportPic", p.get("agaReportPic"));
		return StubServer.ok(new JsonPrimitive(true));
	}

	private JsonObject listMerchantScore(JsonObject merchant, Map<String, String> p) {
		List<JsonObject> rows = server.filter("merchantScoreLog", "loginName", merchant.get("loginName").getAsString());
		Collections.reverse(rows);
		JsonObject reply = AccountRoutes.score(merchant);
		reply.add("listScore", StubServer.page(rows, p));
		return StubServer.ok(reply);
	}

	private JsonObject getMerchantCard(JsonObject merchant, Map<String, String> p) {
		if (merchant.get("cardNo").getAsString().isEmpty()) {
			return StubServer.refuse(404, "未绑定银行卡");
		}
		JsonObject card = new JsonObject();
		for (String key : new String[] { "bankSignature", "cardNo", "bankOfDeposit" }) {
			card.add(key, merchant.get(key));
		}
		return StubServer.ok(card);
	}

	private JsonObject merchantWithdrawCash(JsonObject merchant, Map<String, String> p) {
		if (!StubServer.samePassword(p.get("nPassword"), merchant, "password")) {
			return StubServer.refuse(401, "密码错误");
		}
		if (merchant.get("cardNo").getAsString().isEmpty()) {
			return StubServer.refuse(400, "未绑定银行卡");
		}
		int score = StubServer.parseInt(p.get("score"));
		if (score < 1 || score > StubServer.parseInt(merchant.get("thisScore").getAsString())) {
			return StubServer.refuse(400, "提现积分须为1到当前积分的整数");
		}
		String card = merchant.get("cardNo").getAsString();
		server.addScore(merchant, "merchantScoreLog", -score, "积分提现", "提现到" + merchant.get("bankOfDeposit").getAsString()
				+ "尾号" + card.substring(Math.max(0, card.length() - 4)));
		return StubServer.ok(new JsonPrimitive(true));
	}

	/** The bookings made with the shop that merchantCd names (the app sends no token); newest first. */
	private JsonObject listMAppointment(Map<String, String> p) {
		JsonArray rows = StubServer.page(newestFirst("appointments", p.get("merchantCd"), "bookTime"), p).deepCopy();
		for (JsonElement row : rows) {
			row.getAsJsonObject().addProperty("httpUrl", server.url());
		}
		return StubServer.ok(StubServer.named("listAppointments", rows));
	}

	private JsonObject escAppointment(JsonObject merchant, Map<String, String> p) {
		JsonObject booking = server.find("appointments", "bookCd", p.get("bookCd"));
		if (booking == null || !booking.get("merchantCd").equals(merchant.get("merchantCd"))) {
			return StubServer.refuse(404, "不是本店的预约");
		}
		if (booking.get("isStatus").getAsString().equals("4")) {
			return StubServer.refuse(400, "预约已取消");
		}
		OrderRoutes.cancel(booking, "merchantCanclRemark", p.getOrDefault("reason", ""));
		return StubServer.ok(new JsonPrimitive(true));
	}

	/** The counts of all the shop's follows, and a page of the members who follow it now. */
	private JsonObject listMerAttention(JsonObject merchant, Map<String, String> p) {
		List<JsonObject> follows = server.filter("follows", "merchantCd", merchant.get("merchantCd").getAsString());
		List<JsonObject> followers = new ArrayList<>();
		int cancelled = 0;
		for (JsonObject follow : follows) {
			cancelled += follow.get("status").getAsString().equals("0") ? 1 : 0;
			JsonObject member = server.find("members", "loginName", follow.get("loginName").getAsString());
			if (follow.get("status").getAsString().equals("1") && member != null) {
				JsonObject row = new JsonObject();
				for (String key : new String[] { "logoUrl", "shareCode", "nickName", "sex", "birthday", "phonenumber" }) {
					row.add(key, member.get(key));
				}
				row.add("merchantCd", merchant.get("merchantCd"));
				row.addProperty("httpUrl", server.url());
				followers.add(row);
			}
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("attention", followers.size());
		reply.addProperty("totalAttention", follows.size());
		reply.addProperty("cancelAttention", cancelled);
		reply.add("listAttentions", StubServer.page(followers, p));
		return StubServer.ok(reply);
	}

	private static JsonObject update(JsonObject merchant, String value, String... keys) {
		if (value == null || value.trim().isEmpty()) {
			return StubServer.refuse(400, "内容不能为空");
		}
		for (String key : keys) {
			merchant.addProperty(key, value);
		}
		return StubServer.ok(new JsonPrimitive(true));
	}

	private JsonObject updateMyPwd(JsonObject merchant, Map<String, String> p) {
		if (!StubServer.samePassword(p.get("nPassword"), merchant, "password")) {
			return StubServer.refuse(401, "当前密码错误");
		}
		merchant.addProperty("password", p.get("newPassword").toLowerCase());
		return StubServer.ok(new JsonPrimitive(true));
	}

	/** The shop's rows of an array, newest first by the row's time key. */
	private List<JsonObject> newestFirst(String array, String merchantCd, String time) {
		List<JsonObject> rows = server.filter(array, "merchantCd", merchantCd);
		rows.sort(Comparator.comparing((JsonObject r) -> r.get(time).getAsString()).reversed());
		return rows;
	}
}

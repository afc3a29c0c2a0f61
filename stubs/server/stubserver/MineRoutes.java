/*
 * Part of the backend stand-in (see StubServer): the member's own pages: points, cards, messages, invites, partners, signed shops.
 *
 * Data it reads and writes in seed.json:
 * - "scoreLog": the points ledger (written only through server.addScore); listMyScore.do lists a
 *   member's rows newest first, withdrawCash.do writes a negative row.
 * - "members": the card (cardNo, bankOfDeposit, bankSignature); the invite tree is "inviterShareCode"
 *   (the shareCode of the member who invited this one); the partner tree is "partnerShareCode" (the
 *   partner who brought this one in) with "isPartner" (a JSON boolean); "crtTime" is the joining time.
 *   A row without these keys (a new registration) is nobody's partner and no partner itself.
 * - "messages": rows {"messageId","owner" (the member's or the merchant's loginName),"msgTypeId" "1"
 *   personal / "0" system,"isStatus" "0" unread / "1" read,"materialId","title","contents","crtBy",
 *   "crtTime","merchantCd","relationActivityCd","smallPicUrl","picUrl"}.
 * - "signedMerchants": rows that signedMerchant.do appends under the proposing member's "shareCode";
 *   this file gives a row without one a "merchantCd" ("S" and its place) and keeps on the row the shop's
 *   cashier (cashierName, cashierTel, cashierRelationCd = the cashier's shareCode, cashierShareCnt) and
 *   commission (newShareCnt, partnerShareCnt). "isSigned" "1" is a signed shop.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class MineRoutes {

	private final StubServer server;

	MineRoutes(StubServer server) {
		this.server = server;
		server.memberRoute("app/score/listMyScore.do", this::listMyScore);
		server.memberRoute("app/score/withdrawCash.do", this::withdrawCash);
		server.memberRoute("app/member/getMemberCard.do", (member, p) -> StubServer.ok(card(member)));
		server.accountRoute("app/member/bindingMyBankCard.do", this::bindingMyBankCard);
		server.accountRoute("app/message/listMyMessage.do", (account, p) -> listMessages(account, "1", p));
		server.accountRoute("app/message/listMySystemMessage.do", (account, p) -> listMessages(account, "0", p));
		server.accountRoute("app/message/getMessage.do", this::getMessage);
		server.accountRoute("app/message/updateMessageStatus.do", this::updateMessageStatus);
		server.accountRoute("app/message/deleteMessage.do", this::deleteMessage);
		server.memberRoute("app/member/listMyInvite.do", this::listMyInvite);
		server.memberRoute("app/member/listInviteByShareCode.do", (member, p) -> StubServer.ok(StubServer.named("listMember", StubServer.page(children("inviterShareCode", p.get("shareCode")), p))));
		server.memberRoute("app/partner/listMyPartner.do", this::listMyPartner);
		server.memberRoute("app/partner/listPartnerByShareCode.do", (member, p) -> StubServer.ok(StubServer.named("listPartner", StubServer.page(children("partnerShareCode", p.get("shareCode")), p))));
		server.route("app/partner/getPiTemplate.do", this::getPiTemplate);
		server.memberRoute("app/sign/listSignMerchant.do", this::listSignMerchant);
		server.memberRoute("app/sign/getCashierInfo.do", this::getCashierInfo);
		server.route("app/sign/getCashierInfoByShareCode.do", this::getCashierInfoByShareCode);
		server.memberRoute("app/sign/submitMerchantCashierInfo.do", this::submitMerchantCashierInfo);
		server.memberRoute("app/sign/getSignShareInfo.do", this::getSignShareInfo);
		server.memberRoute("app/sign/submitMerchantShareCntInfo.do", this::submitMerchantShareCntInfo);
	}

	/** The member's ledger rows, newest first, with the balance. */
	private JsonObject listMyScore(JsonObject member, Map<String, String> p) {
		List<JsonObject> rows = server.filter("scoreLog", "loginName", member.get("loginName").getAsString());
		Collections.reverse(rows);
		JsonObject reply = new JsonObject();
		reply.add("thisScore", member.get("thisScore"));
		reply.add("listScore", StubServer.page(rows, p));
		return StubServer.ok(reply);
	}

	/** Takes whole points off the balance to the bound card, confirmed by the login password's MD5. */
	private JsonObject withdrawCash(JsonObject member, Map<String, String> p) {
		int score = StubServer.parseInt(p.get("score"));
		if (!StubServer.samePassword(p.get("nPassword"), member, "password")) {
			return StubServer.refuse(401, "登录密码错误");
		}
		if (member.get("cardNo").getAsString().isEmpty()) {
			return StubServer.refuse(400, "请先绑定银行卡");
		}
		if (score < 1 || score > StubServer.parseInt(member.get("thisScore").getAsString())) {
			return StubServer.refuse(400, "提现积分须为1到当前积分之间的整数");
		}
		String card = member.get("cardNo").getAsString();
		server.addScore(member, "scoreLog", -score, "积分提现", "提现到" + member.get("bankOfDeposit").getAsString() + " 尾号" + card.substring(Math.max(0, card.length() - 4)));
		return StubServer.ok(card(member));
	}

	private static JsonObject card(JsonObject account) {
		JsonObject card = new JsonObject();
		for (String key : new String[] { "bankSignature", "cardNo", "bankOfDeposit" }) {
			card.add(key, account.get(key));
		}
		return card;
	}

	/** Saves the card on the member's or the merchant's account row. */
	private JsonObject bindingMyBankCard(JsonObject account, Map<String, String> p) {
		for (String key : new String[] { "bankSignature", "cardNo", "bankOfDeposit" }) {
			account.addProperty(key, p.getOrDefault(key, ""));
		}
		return StubServer.ok(card(account));
	}

	/** The account's messages of one kind: personal ones filtered by the sent isStatus, system ones all. */
	private JsonObject listMessages(JsonObject account, String msgTypeId, Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject m : server.filter("messages", "owner", account.get("loginName").getAsString())) {
			if (m.get("msgTypeId").getAsString().equals(msgTypeId) && (msgTypeId.equals("0") || m.get("isStatus").getAsString().equals(p.get("isStatus")))) {
				JsonObject row = m.deepCopy();
				row.addProperty("httpUrl", server.url());
				rows.add(row);
			}
		}
		return StubServer.ok(StubServer.named("listMessages", StubServer.page(rows, p)));
	}

	/** The account's message of the messageId, or null. */
	private JsonObject message(JsonObject account, Map<String, String> p) {
		JsonObject m = server.find("messages", "messageId", p.get("messageId"));
		return m != null && m.get("owner").equals(account.get("loginName")) ? m : null;
	}

	private JsonObject getMessage(JsonObject account, Map<String, String> p) {
		JsonObject m = message(account, p);
		if (m == null) {
			return StubServer.refuse(404, "消息不存在");
		}
		JsonObject reply = m.deepCopy();
		reply.addProperty("httpUrl", server.url());
		return StubServer.ok(reply);
	}

	private JsonObject updateMessageStatus(JsonObject account, Map<String, String> p) {
		JsonObject m = message(account, p);
		if (m == null) {
			return StubServer.refuse(404, "消息不存在");
		}
		m.addProperty("isStatus", "1");
		return StubServer.ok(new JsonObject());
	}

	private JsonObject deleteMessage(JsonObject account, Map<String, String> p) {
		JsonObject m = message(account, p);
		if (m == null) {
			return StubServer.refuse(404, "消息不存在");
		}
		server.data().getAsJsonArray("messages").remove(m);
		return StubServer.ok(new JsonObject());
	}

	/** The members whose field (inviterShareCode or partnerShareCode) is the shareCode, as the invite rows the lists read. */
	private List<JsonObject> children(String field, String shareCode) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject m : shareCode == null || shareCode.isEmpty() ? rows : server.filter("members", field, shareCode)) {
			JsonObject row = new JsonObject();
			for (String key : new String[] { "id", "nickName", "logoUrl", "phonenumber", "shareCode", "crtTime" }) {
				row.add(key, m.get(key));
			}
			row.addProperty("httpUrl", server.url());
			counts(row, field, m.get("shareCode").getAsString());
			rows.add(row);
		}
		return rows;
	}

	/** Puts a member's direct and second-hand children in the tree of the field, their sum and the shops the member signed. */
	private void counts(JsonObject row, String field, String shareCode) {
		List<JsonObject> direct = server.filter("members", field, shareCode);
		int secondhand = 0;
		for (JsonObject child : direct) {
			secondhand += server.filter("members", field, child.get("shareCode").getAsString()).size();
		}
		row.addProperty("directChildrenCnt", String.valueOf(direct.size()));
		row.addProperty("secondhandChildrenCnt", String.valueOf(secondhand));
		row.addProperty("sumCnt", String.valueOf(direct.size() + secondhand));
		row.addProperty("signCnt", String.valueOf(server.filter("signedMerchants", "shareCode", shareCode).size()));
	}

	/** The member's own header (avatar, nickname, shareCode) with the counts in the tree of the field. */
	private JsonObject header(JsonObject member, String field) {
		JsonObject data = new JsonObject();
		data.addProperty("httpUrl", server.url());
		for (String key : new String[] { "logoUrl", "nickName", "shareCode" }) {
			data.add(key, member.get(key));
		}
		counts(data, field, member.get("shareCode").getAsString());
		return data;
	}

	private JsonObject listMyInvite(JsonObject member, Map<String, String> p) {
		JsonObject data = header(member, "inviterShareCode");
		data.add("listMember", StubServer.page(children("inviterShareCode", member.get("shareCode").getAsString()), p));
		return StubServer.ok(data);
	}

	private JsonObject listMyPartner(JsonObject member, Map<String, String> p) {
		JsonObject data = header(member, "partnerShareCode");
		data.addProperty("isPartner", member.has("isPartner") && member.get("isPartner").getAsBoolean());
		data.add("listPartner", StubServer.page(children("partnerShareCode", member.get("shareCode").getAsString()), p));
		return StubServer.ok(data);
	}

	/** The partner link and its text; the screen sends only the shareCode, no token. */
	private JsonObject getPiTemplate(Map<String, String> p) {
		JsonObject member = server.find("members", "shareCode", p.get("shareCode"));
		if (member == null || !member.has("isPartner") || !member.get("isPartner").getAsBoolean()) {
			return StubServer.refuse(403, "您还不是合伙人");
		}
		String shareCode = member.get("shareCode").getAsString();
		JsonObject reply = new JsonObject();
		reply.addProperty("url", server.url() + "app/partner/pi.do?pShareCode=" + shareCode);
		reply.addProperty("msg", member.get("nickName").getAsString() + "邀请您成为亿乐享合伙人，一起发展商家。合伙人码 " + shareCode);
		return StubServer.ok(reply);
	}

	/** The shops the member signed, with the signed counts of the member and of its invite tree. */
	private JsonObject listSignMerchant(JsonObject member, Map<String, String> p) {
		String shareCode = member.get("shareCode").getAsString();
		int direct = 0, secondhand = 0;
		for (JsonObject child : server.filter("members", "inviterShareCode", shareCode)) {
			direct += server.filter("signedMerchants", "shareCode", child.get("shareCode").getAsString()).size();
			for (JsonObject grandchild : server.filter("members", "inviterShareCode", child.get("shareCode").getAsString())) {
				secondhand += server.filter("signedMerchants", "shareCode", grandchild.get("shareCode").getAsString()).size();
			}
		}
		JsonObject data = header(member, "inviterShareCode");
		data.addProperty("directChildrenSignCnt", String.valueOf(direct));
		data.addProperty("secondhandChildrenSignCnt", String.valueOf(secondhand));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject shop : signedShops()) {
			if (shop.get("shareCode").getAsString().equals(shareCode)) {
				JsonObject row = shop.deepCopy();
				row.addProperty("httpUrl", server.url());
				row.addProperty("logoUrl", "img/" + shop.get("merchantCd").getAsString() + ".png");
				rows.add(row);
			}
		}
		data.add("listMerchantSigned", StubServer.page(rows, p));
		return StubServer.ok(data);
	}

	/** The signed shop rows, each given a merchantCd and isSigned if it came without. */
	private List<JsonObject> signedShops() {
		List<JsonObject> rows = new ArrayList<>();
		JsonArray shops = server.data().getAsJsonArray("signedMerchants");
		for (int i = 0; i < shops.size(); i++) {
			JsonObject shop = shops.get(i).getAsJsonObject();
			if (!shop.has("merchantCd")) {
				shop.addProperty("merchantCd", "S" + (i + 1));
			}
			if (!shop.has("isSigned")) {
				shop.addProperty("isSigned", "0");
			}
			rows.add(shop);
		}
		return rows;
	}

	/** The member's signed shop of the sent merchantCd, or null. */
	private JsonObject shop(JsonObject member, Map<String, String> p) {
		for (JsonObject shop : signedShops()) {
			if (shop.get("merchantCd").getAsString().equals(p.get("merchantCd")) && shop.get("shareCode").equals(member.get("shareCode"))) {
				return shop;
			}
		}
		return null;
	}

	private static JsonObject pick(JsonObject shop, String... keys) {
		JsonObject reply = new JsonObject();
		for (String key : keys) {
			reply.addProperty(key, shop.has(key) ? shop.get(key).getAsString() : "");
		}
		return reply;
	}

	private JsonObject getCashierInfo(JsonObject member, Map<String, String> p) {
		JsonObject shop = shop(member, p);
		if (shop == null) {
			return StubServer.refuse(404, "不是您签约的商家");
		}
		return StubServer.ok(pick(shop, "merchantCd", "merchantName", "cashierRelationCd", "cashierTel", "cashierShareCnt", "cashierName"));
	}

	/** The member of a shareCode as a cashier: name and phone, and the commission it has as a cashier elsewhere ("0" if none). */
	private JsonObject getCashierInfoByShareCode(Map<String, String> p) {
		JsonObject member = server.find("members", "shareCode", p.get("shareCode"));
		if (member == null) {
			return StubServer.refuse(404, "没有这个会员分享码");
		}
		JsonObject cashier = new JsonObject();
		cashier.add("cashierRelationCd", member.get("shareCode"));
		cashier.add("cashierName", member.get("nickName"));
		cashier.add("cashierTel", member.get("phonenumber"));
		JsonObject elsewhere = server.find("signedMerchants", "cashierRelationCd", member.get("shareCode").getAsString());
		cashier.addProperty("cashierShareCnt", elsewhere == null ? "0" : elsewhere.get("cashierShareCnt").getAsString());
		return StubServer.ok(cashier);
	}

	private JsonObject submitMerchantCashierInfo(JsonObject member, Map<String, String> p) {
		JsonObject shop = shop(member, p);
		if (shop == null) {
			return StubServer.refuse(404, "不是您签约的商家");
		}
		if (server.find("members", "shareCode", p.getOrDefault("cashierRelationCd", "")) == null) {
			return StubServer.refuse(404, "没有这个会员分享码");
		}
		for (String key : new String[] { "cashierName", "cashierTel", "cashierRelationCd", "cashierShareCnt" }) {
			shop.addProperty(key, p.getOrDefault(key, ""));
		}
		return StubServer.ok(new JsonPrimitive(true));
	}

	private JsonObject getSignShareInfo(JsonObject member, Map<String, String> p) {
		JsonObject shop = shop(member, p);
		if (shop == null) {
			return StubServer.refuse(404, "不是您签约的商家");
		}
		return StubServer.ok(pick(shop, "merchantCd", "merchantName", "newShareCnt", "partnerShareCnt"));
	}

	/** Keeps a new commission below 50 percent; a value out of range answers data false with the reason. */
	private JsonObject submitMerchantShareCntInfo(JsonObject member, Map<String, String> p) {
		JsonObject shop = shop(member, p);
		if (shop == null) {
			return StubServer.refuse(404, "不是您签约的商家");
		}
		double cnt = StubServer.parseDouble(p.get("newShareCnt"));
		if (cnt <= 0 || cnt >= 50) {
			JsonObject reply = StubServer.ok(new JsonPrimitive(false));
			reply.addProperty("message", "提成比例须大于0且小于50");
			return reply;
		}
		shop.addProperty("newShareCnt", p.get("newShareCnt"));
		return StubServer.ok(new JsonPrimitive(true));
	}
}

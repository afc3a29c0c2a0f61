/*
 * Part of the backend stand-in (see StubServer): the browsing paths: merchants, activities, photos, comments, follows, search.
 *
 * Data it reads and writes in seed.json:
 * - "merchants": each row may hold "photos" (rows {"picUrl","picSmallUrl"}), and each of its
 *   "activities" rows the activity's detail (description, instruction, fromDate, toDate, ifRefund,
 *   ifAutoRefund, picUrl, "photos").
 * - "comments" (top level): rows {"id","merchantCd","activityCd","activityTitle","nickName","shareCode",
 *   "comments","svrAvg" 0-10,"envAvg" 0-10,"totalAvg" 0-100,"general","crtTime" "yyyy-MM-dd HH:mm:ss"}.
 *   listComments.do lists a merchant's rows newest first, ten a page. The totals are counted from these
 *   rows on each call: getMerchant.do's commentsNum is the number of the merchant's rows and totaAvg the
 *   rounded mean of their totalAvg / 20 (an integer 0-5); getActivityInfo.do does the same over the
 *   activity's rows (totalAvg 0-100). So whoever adds a comment (issue 9, addComments.do) only appends a
 *   row with these keys; nothing else needs updating. The merchant lists (StubServer.merchants) count
 *   commentsNum and totalAvg the same way.
 * - "follows" (top level): rows {"loginName" (the member),"merchantCd","status" "1" following / "0"
 *   cancelled,"crtTime"}; one row per member and merchant, whose status changes.
 * - "signedMerchants" (top level): signedMerchant.do appends {"shareCode" (the proposing member),
 *   "merchantName","address","telNumber","latitude","longitude","crtTime"}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class BrowseRoutes {

	private final StubServer server;

	BrowseRoutes(StubServer server) {
		this.server = server;
		server.route("app/merchant/getMerchant.do", this::getMerchant);
		server.route("app/merchant/listMerchantPic.do", this::listMerchantPic);
		server.route("app/merchant/listActivityPic.do", this::listActivityPic);
		server.route("app/merchant/listComments.do", p -> StubServer.ok(StubServer.named("listComment", StubServer.page(comments("merchantCd", p.get("merchantCd")), p))));
		server.route("app/merchant/listActivityByMerchantCd.do", this::listActivityByMerchantCd);
		server.route("app/merchant/getActivityInfo.do", this::getActivityInfo);
		server.route("app/merchant/listMerchantByKeyWord.do", this::listMerchantByKeyWord);
		server.route("app/merchant/signedMerchant.do", this::signedMerchant);
		server.route("app/index/listActivity.do", p -> StubServer.ok(StubServer.named("listActive", StubServer.page(server.activities(p), p))));
		server.memberRoute("app/follower/submitMyAttention.do", this::submitMyAttention);
		server.memberRoute("app/follower/escMyAttention.do", this::escMyAttention);
		server.route("app/follower/getMyAttentionStatus.do", this::getMyAttentionStatus);
		server.memberRoute("app/follower/listMyAttention.do", this::listMyAttention);
		server.route("app/member/getMiTemplate.do", this::getMiTemplate);
	}

	/** The merchant's row with the keys its detail screen reads, the comment totals counted from "comments". */
	private JsonObject getMerchant(Map<String, String> p) {
		JsonObject m = server.find("merchants", "merchantCd", p.get("merchantCd"));
		if (m == null) {
			return StubServer.refuse(404, "商家不存在");
		}
		JsonObject reply = shop(m);
		List<JsonObject> comments = comments("merchantCd", p.get("merchantCd"));
		reply.addProperty("commentsNum", String.valueOf(comments.size()));
		reply.addProperty("totaAvg", String.valueOf(Math.round(average(comments) / 20)));
		JsonArray newest = new JsonArray();
		for (int i = 0; i < Math.min(3, comments.size()); i++) {
			newest.add(comments.get(i));
		}
		reply.add("listComment", newest);
		reply.add("listActive", activities(m));
		return StubServer.ok(reply);
	}

	/** A merchant row as the app reads it: telNumber, logo and httpUrl, without the seed's nested rows. */
	private JsonObject shop(JsonObject m) {
		JsonObject row = m.deepCopy();
		row.remove("activities");
		row.remove("photos");
		row.add("telNumber", m.get("phone"));
		row.addProperty("httpUrl", server.url());
		row.addProperty("logoUrl", "img/" + m.get("merchantCd").getAsString() + ".png");
		return row;
	}

	/** The merchant's activities, each with its merchant's name, logo and its own comment count. */
	private JsonArray activities(JsonObject m) {
		JsonArray rows = new JsonArray();
		for (JsonElement e : m.getAsJsonArray("activities")) {
			JsonObject row = e.getAsJsonObject().deepCopy();
			row.remove("photos");
			row.add("merchantCd", m.get("merchantCd"));
			row.add("merchantName", m.get("merchantName"));
			row.add("latitude", m.get("latitude"));
			row.add("longitude", m.get("longitude"));
			row.addProperty("httpUrl", server.url());
			row.addProperty("logoUrl", row.get("picUrl").getAsString());
			row.addProperty("commentsNum", String.valueOf(comments("activityCd", row.get("activityCd").getAsString()).size()));
			rows.add(row);
		}
		return rows;
	}

	private JsonObject listActivityByMerchantCd(Map<String, String> p) {
		JsonObject m = server.find("merchants", "merchantCd", p.get("merchantCd"));
		return m == null ? StubServer.refuse(404, "商家不存在") : StubServer.ok(StubServer.named("listActive", activities(m)));
	}

	/** The rows of "comments" whose field has the value, newest first. */
	private List<JsonObject> comments(String field, String value) {
		List<JsonObject> rows = server.filter("comments", field, value);
		rows.sort((a, b) -> b.get("crtTime").getAsString().compareTo(a.get("crtTime").getAsString()));
		return rows;
	}

	/** The mean of the rows' totalAvg (0-100), 0 when there are none. */
	static double average(List<JsonObject> comments) {
		double sum = 0;
		for (JsonObject c : comments) {
			sum += StubServer.parseInt(c.get("totalAvg").getAsString());
		}
		return comments.isEmpty() ? 0 : sum / comments.size();
	}

	/** The merchant row that holds the activity, or null. */
	private JsonObject merchantOf(String activityCd) {
		for (JsonElement e : server.data().getAsJsonArray("merchants")) {
			for (JsonElement a : e.getAsJsonObject().getAsJsonArray("activities")) {
				if (a.getAsJsonObject().get("activityCd").getAsString().equals(activityCd)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** An activity joined with its merchant's name, address, phone and place; its totals counted from "comments". */
	private JsonObject getActivityInfo(Map<String, String> p) {
		JsonObject m = merchantOf(p.get("activityCd"));
		if (m == null) {
			return StubServer.refuse(404, "活动不存在");
		}
		for (JsonElement e : activities(m)) {
			JsonObject row = e.getAsJsonObject();
			if (row.get("activityCd").getAsString().equals(p.get("activityCd"))) {
				row.add("address", m.get("address"));
				row.add("telNumber", m.get("phone"));
				row.addProperty("totalAvg", String.valueOf(Math.round(average(comments("activityCd", p.get("activityCd"))))));
				return StubServer.ok(row);
			}
		}
		return StubServer.refuse(404, "活动不存在");
	}

	private JsonObject listMerchantPic(Map<String, String> p) {
		JsonObject m = server.find("merchants", "merchantCd", p.get("merchantCd"));
		return m == null ? StubServer.refuse(404, "商家不存在") : StubServer.ok(StubServer.named("listMerchantPhoto", photos(m)));
	}

	private JsonObject listActivityPic(Map<String, String> p) {
		JsonObject m = merchantOf(p.get("activityCd"));
		if (m == null) {
			return StubServer.refuse(404, "活动不存在");
		}
		JsonObject activity = null;
		for (JsonElement a : m.getAsJsonArray("activities")) {
			if (a.getAsJsonObject().get("activityCd").getAsString().equals(p.get("activityCd"))) {
				activity = a.getAsJsonObject();
			}
		}
		return StubServer.ok(StubServer.named("listActivityPhoto", photos(activity)));
	}

	/** The row's photos, each with the httpUrl its paths hang from. */
	private JsonArray photos(JsonObject row) {
		JsonArray photos = new JsonArray();
		if (row.has("photos")) {
			for (JsonElement e : row.getAsJsonArray("photos")) {
				JsonObject photo = e.getAsJsonObject().deepCopy();
				photo.addProperty("httpUrl", server.url());
				photos.add(photo);
			}
		}
		return photos;
	}

	/** The city's merchants whose name or address holds the keyword. */
	private JsonObject listMerchantByKeyWord(Map<String, String> p) {
		Map<String, String> city = new HashMap<>();
		city.put("cityIndex", p.get("cityIndex"));
		String keyWord = p.getOrDefault("keyWord", "");
		JsonArray rows = new JsonArray();
		for (JsonObject m : server.merchants(city)) {
			if (m.get("merchantName").getAsString().contains(keyWord) || m.get("address").getAsString().contains(keyWord)) {
				rows.add(m);
			}
		}
		return StubServer.ok(StubServer.named("listMerchant", rows));
	}

	/**
	 * The sign-up page that POIMapAT opens in WebViewAT for a shop the member proposes (a GET whose
	 * query names the shop): the proposal is kept in "signedMerchants" under the member's shareCode.
	 */
	private JsonObject signedMerchant(Map<String, String> p) {
		JsonObject member = server.find("members", "shareCode", p.get("shareCode"));
		if (member == null) {
			return StubServer.html(404, "<html><body><p>请重新登录</p></body></html>");
		}
		JsonObject row = new JsonObject();
		row.add("shareCode", member.get("shareCode"));
		for (String key : new String[] { "merchantName", "address", "telNumber", "latitude", "longitude" }) {
			row.addProperty(key, p.getOrDefault(key, ""));
		}
		row.addProperty("isSigned", "0");
		row.addProperty("crtTime", StubServer.now());
		server.data().getAsJsonArray("signedMerchants").add(row);
		return StubServer.html(200, "<html><head><meta charset=\"utf-8\"></head><body><h3>签约商家</h3><p>"
				+ row.get("merchantName").getAsString() + "</p><p>" + row.get("address").getAsString()
				+ "</p><p>已提交签约申请，我们会尽快与商家联系。</p></body></html>");
	}

	/** The member's row in "follows" for the merchant, or null. */
	private JsonObject follow(JsonObject member, String merchantCd) {
		for (JsonObject f : server.filter("follows", "merchantCd", merchantCd)) {
			if (f.get("loginName").equals(member.get("loginName"))) {
				return f;
			}
		}
		return null;
	}

	private JsonObject submitMyAttention(JsonObject member, Map<String, String> p) {
		if (server.find("merchants", "merchantCd", p.get("merchantCd")) == null) {
			return StubServer.refuse(404, "商家不存在");
		}
		JsonObject f = follow(member, p.get("merchantCd"));
		if (f != null && f.get("status").getAsString().equals("1")) {
			return StubServer.refuse(400, "您已关注该商家");
		}
		if (f == null) {
			f = new JsonObject();
			f.add("loginName", member.get("loginName"));
			f.addProperty("merchantCd", p.get("merchantCd"));
			server.data().getAsJsonArray("follows").add(f);
		}
		f.addProperty("status", "1");
		f.addProperty("crtTime", StubServer.now());
		return StubServer.ok(new com.google.gson.JsonPrimitive(true));
	}

	private JsonObject escMyAttention(JsonObject member, Map<String, String> p) {
		JsonObject f = follow(member, p.get("merchantCd"));
		if (f == null || !f.get("status").getAsString().equals("1")) {
			return StubServer.refuse(400, "您未关注该商家");
		}
		f.addProperty("status", "0");
		return StubServer.ok(new com.google.gson.JsonPrimitive(true));
	}

	/** Whether the member of the shareCode follows the merchant; the screen sends no token for it. */
	private JsonObject getMyAttentionStatus(Map<String, String> p) {
		JsonObject member = server.find("members", "shareCode", p.get("shareCode"));
		if (member == null) {
			return StubServer.refuse(404, "会员不存在");
		}
		JsonObject f = follow(member, p.get("merchantCd"));
		return StubServer.ok(new com.google.gson.JsonPrimitive(f != null && f.get("status").getAsString().equals("1")));
	}

	/** The merchants the member follows, newest follow first, ten a page. */
	private JsonObject listMyAttention(JsonObject member, Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject f : server.filter("follows", "loginName", member.get("loginName").getAsString())) {
			if (f.get("status").getAsString().equals("1")) {
				JsonObject row = shop(server.find("merchants", "merchantCd", f.get("merchantCd").getAsString()));
				row.add("shareCode", member.get("shareCode"));
				row.add("crtTime", f.get("crtTime"));
				rows.add(0, row);
			}
		}
		return StubServer.ok(StubServer.named("listAttentions", StubServer.page(rows, p)));
	}

	/** The member's invitation link and the text shared with it. */
	private JsonObject getMiTemplate(Map<String, String> p) {
		JsonObject member = server.find("members", "shareCode", p.get("shareCode"));
		if (member == null) {
			return StubServer.refuse(404, "会员不存在");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("url", server.url() + "app/member/mi.do?shareCode=" + member.get("shareCode").getAsString());
		reply.addProperty("msg", member.get("nickName").getAsString() + "邀请您加入亿乐享：消费分享，还能赚钱。邀请码 " + member.get("shareCode").getAsString());
		return StubServer.ok(reply);
	}
}

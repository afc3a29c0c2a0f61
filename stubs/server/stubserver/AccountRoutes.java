/*
 * Part of the backend stand-in (see StubServer): the account paths. Members and merchants log in
 * with the MD5 of their password and get a token that every later call sends.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

class AccountRoutes {

	private final StubServer server;

	AccountRoutes(StubServer server) {
		this.server = server;
		server.route("app/member/loginApp.do", this::loginApp);
		server.route("app/merchant2/loginMerchantApp.do", this::loginMerchantApp);
		server.memberRoute("app/score/getThisScore.do", (member, p) -> StubServer.ok(score(member)));
	}

	/** Every profile key that the app's login reads, with a new token; the password stays here. */
	private JsonObject loginApp(Map<String, String> p) {
		JsonObject member = server.find("members", "loginName", p.get("loginName"));
		if (member == null || !StubServer.samePassword(p.get("nPassword"), member, "password")) {
			return StubServer.refuse(401, "用户名或密码错误");
		}
		JsonObject reply = member.deepCopy();
		reply.remove("password");
		reply.remove("inviterShareCode");
		reply.addProperty("token", server.issueToken(member, false));
		reply.addProperty("httpUrl", server.url());
		return StubServer.ok(reply);
	}

	private JsonObject loginMerchantApp(Map<String, String> p) {
		JsonObject merchant = server.find("merchantAccounts", "loginName", p.get("loginName"));
		if (merchant == null || !StubServer.samePassword(p.get("nPassword"), merchant, "password")) {
			return StubServer.refuse(401, "用户名或密码错误");
		}
		JsonObject reply = merchant.deepCopy();
		reply.remove("password");
		reply.remove("optPassword");
		reply.addProperty("token", server.issueToken(merchant, true));
		reply.addProperty("httpUrl", server.url());
		return StubServer.ok(reply);
	}

	static JsonObject score(JsonObject account) {
		JsonObject reply = new JsonObject();
		reply.add("thisScore", account.get("thisScore"));
		return reply;
	}
}

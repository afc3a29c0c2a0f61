/*
 * Part of the backend stand-in (see StubServer): the account paths. Members and merchants log in
 * with the MD5 of their password and get a token that every later call sends. The stand-in also
 * plays the SMS gateway: each code asked for is a new random one, kept per phone for the check and
 * printed on the console.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;
import java.util.Random;

class AccountRoutes {

	private final StubServer server;
	private final Random random = new Random();
	private int uploads;

	AccountRoutes(StubServer server) {
		this.server = server;
		server.route("app/member/loginApp.do", p -> login("members", false, p));
		server.route("app/merchant2/loginMerchantApp.do", p -> login("merchantAccounts", true, p));
		server.memberRoute("app/score/getThisScore.do", (member, p) -> StubServer.ok(score(member)));
		server.route("app/member/getRegSmsCode.do", p -> sendSmsCode(p.get("phoneNumber")));
		server.route("app/member/register.do", this::register);
		server.route("app/member/getPwdSmsCode.do", this::getPwdSmsCode);
		server.route("app/member/getBackPassword.do", this::getBackPassword);
		server.memberRoute("app/member/updateMyNickName.do", (member, p) -> update(member, "nickName", p.get("nickName")));
		server.memberRoute("app/member/updateMySex.do", (member, p) -> update(member, "sex", p.get("sex")));
		server.memberRoute("app/member/updateMyEmail.do", (member, p) -> update(member, "email", p.get("email")));
		server.memberRoute("app/member/updateMyAddress.do", this::updateMyAddress);
		server.accountRoute("app/member/updateMyLogo.do", this::updateMyLogo);
		server.route("app/member/updateMyPwd.do", this::updateMyPwd);
	}

	/** Every profile key that the app's login reads, with a new token; the passwords stay here. */
	private JsonObject login(String accounts, boolean merchant, Map<String, String> p) {
		JsonObject account = server.find(accounts, "loginName", p.get("loginName"));
		if (account == null || !StubServer.samePassword(p.get("nPassword"), account, "password")) {
			return StubServer.refuse(401, "用户名或密码错误");
		}
		JsonObject reply = account.deepCopy();
		for (String kept : new String[] { "password", "optPassword", "inviterShareCode" }) {
			reply.remove(kept);
		}
		reply.addProperty("token", server.issueToken(account, merchant));
		reply.addProperty("httpUrl", server.url());
		return StubServer.ok(reply);
	}

	/** Plays the SMS gateway: a new random code for the phone, kept for the check and printed. */
	private JsonObject sendSmsCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		server.smsCodes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return StubServer.ok(new JsonObject());
	}

	/** Whether the code is the one last sent to the phone; a matching code is used up. */
	private boolean checkSmsCode(String phone, String code) {
		if (phone == null || code == null || !code.equals(server.smsCodes.get(phone))) {
			return false;
		}
		server.smsCodes.remove(phone);
		return true;
	}

	/** A new member whose login name is the phone, invited by the member whose shareCode was sent. */
	private JsonObject register(Map<String, String> p) {
		String phone = p.get("phoneNumber");
		JsonObject inviter = server.find("members", "shareCode", p.get("shareCode"));
		if (server.find("members", "loginName", phone) != null) {
			return StubServer.refuse(400, "该手机号已注册");
		}
		if (inviter == null) {
			return StubServer.refuse(400, "邀请码不存在");
		}
		if (!checkSmsCode(phone, p.get("smsCode"))) {
			return StubServer.refuse(400, "验证码错误");
		}
		JsonArray members = server.data().getAsJsonArray("members");
		JsonObject member = new JsonObject();
		member.addProperty("id", String.valueOf(members.size() + 1));
		member.addProperty("loginName", phone);
		member.addProperty("password", p.get("nPassword"));
		member.addProperty("nickName", p.get("nickName"));
		member.addProperty("phonenumber", phone);
		member.addProperty("shareCode", newShareCode(members.size() + 1));
		member.addProperty("inviterShareCode", p.get("shareCode"));
		member.addProperty("directChildrenCnt", "0");
		member.addProperty("signCnt", "0");
		member.addProperty("thisScore", "0");
		member.addProperty("logoUrl", "img/member" + (members.size() + 1) + ".png");
		member.addProperty("crtTime", StubServer.now());
		for (String key : new String[] { "sex", "birthday", "email", "cardNo", "bankOfDeposit", "bankSignature", "provinceIndex",
				"provinceName", "cityIndex", "cityName", "areaIndex", "areaName", "address" }) {
			member.addProperty(key, "");
		}
		members.add(member);
		inviter.addProperty("directChildrenCnt", String.valueOf(StubServer.parseInt(inviter.get("directChildrenCnt").getAsString()) + 1));
		return StubServer.ok(new JsonObject());
	}

	private String newShareCode(int n) {
		String code = String.format("2026%06d", n);
		while (server.find("members", "shareCode", code) != null) {
			code = String.format("2026%06d", ++n);
		}
		return code;
	}

	/** The member ("isMember" 1) or merchant ("0") account whose phone number is given, or null. */
	private JsonObject accountByPhone(Map<String, String> p) {
		return server.find("0".equals(p.get("isMember")) ? "merchantAccounts" : "members", "phonenumber", p.get("phoneNumber"));
	}

	private JsonObject getPwdSmsCode(Map<String, String> p) {
		if (accountByPhone(p) == null) {
			return StubServer.refuse(400, "该手机号未注册");
		}
		return sendSmsCode(p.get("phoneNumber"));
	}

	private JsonObject getBackPassword(Map<String, String> p) {
		JsonObject account = accountByPhone(p);
		if (account == null) {
			return StubServer.refuse(400, "该手机号未注册");
		}
		if (!checkSmsCode(p.get("phoneNumber"), p.get("smsCode"))) {
			return StubServer.refuse(400, "验证码错误");
		}
		account.addProperty("password", p.get("newPassword"));
		return StubServer.ok(new JsonObject());
	}

	private static JsonObject update(JsonObject member, String key, String value) {
		member.addProperty(key, value);
		return StubServer.ok(new JsonObject());
	}

	/** Keeps the indexes and the address, with the region names that the dictionaries give them. */
	private JsonObject updateMyAddress(JsonObject member, Map<String, String> p) {
		JsonObject province = server.find("listProvince", "provinceIndex", p.get("provinceIndex"));
		JsonObject city = server.find("listCity", "cityIndex", p.get("cityIndex"));
		JsonObject area = server.find("listArea", "areaIndex", p.get("areaIndex"));
		if (province == null || city == null || area == null) {
			return StubServer.refuse(400, "请完善地址信息");
		}
		member.add("provinceIndex", province.get("provinceIndex"));
		member.add("provinceName", province.get("provinceName"));
		member.add("cityIndex", city.get("cityIndex"));
		member.add("cityName", city.get("cityName"));
		member.add("areaIndex", area.get("areaIndex"));
		member.add("areaName", area.get("areaName"));
		member.addProperty("address", p.get("address"));
		return StubServer.ok(new JsonObject());
	}

	/**
	 * A member's or a merchant's new avatar, sent as Base64: it gets a new logoUrl under img/
	 * (relative to httpUrl), where the server's placeholder image answers.
	 */
	private JsonObject updateMyLogo(JsonObject account, Map<String, String> p) {
		byte[] image;
		try {
			image = Base64.getDecoder().decode(p.getOrDefault("logoBase64", ""));
		} catch (IllegalArgumentException e) {
			image = new byte[0];
		}
		if (image.length == 0) {
			return StubServer.refuse(400, "图片格式不正确");
		}
		account.addProperty("logoUrl", "img/logo/" + account.get("loginName").getAsString() + "/" + ++uploads + ".png");
		JsonObject reply = new JsonObject();
		reply.add("logoUrl", account.get("logoUrl"));
		reply.addProperty("httpUrl", server.url());
		return StubServer.ok(reply);
	}

	/** Sent without a token: the member is known by loginName and the current password's MD5. */
	private JsonObject updateMyPwd(Map<String, String> p) {
		JsonObject member = server.find("members", "loginName", p.get("loginName"));
		if (member == null || !StubServer.samePassword(p.get("nPassword"), member, "password")) {
			return StubServer.refuse(400, "当前密码不正确");
		}
		member.addProperty("password", p.get("newPassword"));
		return StubServer.ok(new JsonObject());
	}

	static JsonObject score(JsonObject account) {
		JsonObject reply = new JsonObject();
		reply.add("thisScore", account.get("thisScore"));
		return reply;
	}
}

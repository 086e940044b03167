package com.example.wisdomhouse.activity;

import com.example.wisdomhouse.TestServer;
import com.example.wisdomhouse.asynchttp.HttpAddress;
import com.example.wisdomhouse.entity.LoginInfo;
import com.example.wisdomhouse.json.ParsingJsonUtil;
import com.example.wisdomhouse.utils.StaticStateUtils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Test helper for the profile and password tests: calls the stand-in server directly. */
final class Accounts {

	private Accounts() {
	}

	/** One ProprietorHandler call with the given name/value pairs; the reply's text. */
	static String call(String... kv) throws Exception {
		StringBuilder url = new StringBuilder(HttpAddress.LOGIN_PATH);
		for (int i = 0; i < kv.length; i += 2) {
			url.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
		}
		return new String(get(url.toString()), StandardCharsets.UTF_8);
	}

	static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	static LoginInfo login(String phone, String pwd) throws Exception {
		return ParsingJsonUtil.getLoginInfo(call("action", "login", "phone", phone, "pwd", pwd));
	}

	/**
	 * A new user with password abc123, registered through the server's actions, and its "login"
	 * preferences as LoginActivity writes them: the tests' changes stay off the seeded user.
	 */
	static void register(String phone) throws Exception {
		call("action", "getcode", "phone", phone);
		call("action", "adduser", "phone", phone, "pwd", "abc123", "code", TestServer.start().lastCode(phone));
		LoginInfo info = login(phone, "abc123");
		Map<String, Object> login_map = new HashMap<String, Object>();
		login_map.put("phone", phone);
		login_map.put("id", info.getId());
		login_map.put("username", info.getUsername());
		login_map.put("headpic", info.getImgUrl());
		login_map.put("defaultcommunityid", info.getDefaultcommunityid());
		StaticStateUtils.sPreferenceUtils.saveSharePreference("login", login_map);
	}
}

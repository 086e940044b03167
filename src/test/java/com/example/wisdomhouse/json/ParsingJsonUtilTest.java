/*
 * Checks how ParsingJsonUtil turns the server's JSON reply strings into entity objects. It covers
 * a failure reply that keeps its result and message, a login reply whose fields come from the
 * nested Values object, and a list reply whose Values array becomes a list of string maps. Each
 * test passes a literal string and asserts on the returned object's getters, including where a
 * field is left null.
 */
package com.example.wisdomhouse.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.wisdomhouse.entity.AnnouncementInfo;
import com.example.wisdomhouse.entity.CommonInfo;
import com.example.wisdomhouse.entity.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsingJsonUtilTest {

	@Test
	public void failureKeepsResultAndMessageForTheToast() {
		CommonInfo info = ParsingJsonUtil.getCommonInfo("{\"ExecuteResult\":\"0\",\"ExecuteMsg\":\"该手机号已注册\"}");
		assertEquals("0", info.getExecuteResult());
		assertEquals("该手机号已注册", info.getExecuteMsg());
	}

	@Test
	public void loginReadsValuesOnlyWhenComplete() {
		// The reply keys differ from the getter names: headpath is read back through getImgUrl,
		// and default_community_id through getDefaultcommunityid.
		LoginInfo ok = ParsingJsonUtil.getLoginInfo("{\"ExecuteResult\":\"1\",\"ExecuteMsg\":\"\",\"Values\":"
				+ "{\"id\":\"7\",\"username\":\"张三\",\"headpath\":\"http://h/p.jpg\",\"default_community_id\":\"3\"}}");
		assertEquals("1", ok.getExecuteResult());
		assertEquals("7", ok.getId());
		assertEquals("http://h/p.jpg", ok.getImgUrl());
		assertEquals("3", ok.getDefaultcommunityid());
		// "1" without Values must not read as success
		assertNull(ParsingJsonUtil.getLoginInfo("{\"ExecuteResult\":\"1\",\"ExecuteMsg\":\"ok\"}").getExecuteResult());
	}

	@Test
	public void listReplyFillsListAndCountOnlyOnOne() {
		// This shared tail holds ExecuteCount and a two-element Values array. Both replies below
		// prefix it with a different ExecuteResult, so the result is the only thing that changes
		// between them.
		String values = "\"ExecuteCount\":\"5\",\"Values\":[{\"notice_id\":\"1\",\"title\":\"停水通知\",\"create_time\":\"1420070400000\"},"
				+ "{\"notice_id\":\"2\",\"title\":\"电梯检修\",\"create_time\":\"1420156800000\"}]}";
		AnnouncementInfo ok = ParsingJsonUtil.getAnnouncementInfo("{\"ExecuteResult\":\"1\",\"ExecuteMsg\":\"\"," + values);
		assertEquals("5", ok.getExecuteCount());
		assertEquals(2, ok.getList().size());
		// Each row keeps the JSON field names as its keys and the values as strings, in array
		// order, so index 1 is the second notice.
		assertEquals("电梯检修", ok.getList().get(1).get("title"));
		assertEquals("2", ok.getList().get(1).get("notice_id"));
		// any other result leaves the list unset even with Values present
		assertNull(ParsingJsonUtil.getAnnouncementInfo("{\"ExecuteResult\":\"2\",\"ExecuteMsg\":\"\"," + values).getList());
	}
}

/*
 * Robolectric tests of QQ login, the user centre, profile editing, privacy switches and chat, run
 * against the local TourServer from the base class. QQ login reads the atour.qq.* system
 * properties (openid, token, nickname, gender, head), which the tests set before pressing login.
 * data() and api() call the server's HTTP API directly, as another user's app would, so server
 * state can be set up or checked apart from the UI. Each test logs in through the inherited
 * login(openid, name), opens screens with start or next, and uses waitFor for answers that arrive
 * later.
 */
package com.gardetix.atour.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.TourTest;
import com.gardetix.atour.bean.TChatMsg;
import com.gardetix.atour.bean.TUser;
import com.gardetix.atour.sactivity.AgreementActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class UserTest extends TourTest {
	/**
	 * A fresh folder for each test, used as the upload directory in the profile test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void clearQQ() {
		System.clearProperty("atour.qq.gender");
		System.clearProperty("atour.qq.head");
	}

	/** Another user's call straight to the server (what that user's app would send); answers data. */
	JsonElement data(String query) {
		// The query is appended to the base URL, so it is a path with its parameters and no
		// leading slash, e.g. user/load?id=u1.
		try (InputStream in = new URL(server.baseUrl() + query).openStream()) {
			JsonObject r = JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
			// A non-zero code fails with the whole response as message; AssertionError is not an
			// Exception, so it passes the catch below unchanged.
			assertEquals(r.toString(), 0, r.get("code").getAsInt());
			return r.get("data");
		} catch (Exception e) {
			// IO and parse errors are wrapped unchecked so the call can sit inside waitFor
			// lambdas.
			throw new RuntimeException(e);
		}
	}

	JsonObject api(String query) {
		// For answers whose data is an object; array answers such as chat/load go through data
		// directly.
		return data(query).getAsJsonObject();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	UserCenterActivity center(String id) {
		UserCenterActivity c = start(UserCenterActivity.class, new Intent().putExtra("id", id));
		// The wait ends either when the name appears or when the centre closes itself, as it does
		// for a stale session.
		waitFor(() -> text(c, R.id.tv_name).length() > 0 || c.isFinishing());
		return c;
	}

	@Test
	public void qqLoginOpensUserCenter() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.rl_usercenter);
		LoginActivity a = next(main, LoginActivity.class);
		TextView desc = a.findViewById(R.id.tv_desc);
		((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class)[0].onClick(desc);
		assertTrue(text(next(a, AgreementActivity.class), R.id.wv_content).length() > 0);

		// Without an openid the QQ login fails at once with a toast.
		System.clearProperty("atour.qq.openid");
		click(a, R.id.btn_login);
		assertEquals("QQ登录失败：没有QQ账号", toast());
		System.setProperty("atour.qq.openid", "qq-new");
		System.setProperty("atour.qq.token", "qq-tok");
		System.setProperty("atour.qq.nickname", "小明");
		System.setProperty("atour.qq.gender", "男");
		System.setProperty("atour.qq.head", "http://q.example/h.png");
		click(a, R.id.btn_login);
		waitFor(a::isFinishing);
		assertEquals("登录成功", toast());
		TUser u = TourApplication.UserMgr().getData();
		assertTrue(TourApplication.UserMgr().isLogin());
		// The QQ gender 男 is stored as sex 2.
		assertEquals(2, u.getSex());
		UserCenterActivity c = next(a, UserCenterActivity.class);
		waitFor(() -> text(c, R.id.tv_name).equals("小明"));
		assertEquals("http://q.example/h.png", ((NetworkImageView) c.findViewById(R.id.iv_head)).getImageURL());
	}

	@Test
	public void userCenterRowsMarksAndLogout() {
		login("seed-openid-1", "山友");
		String me = TourApplication.UserMgr().getToken();
		// B registers and acts on u1's chat, mate and post through the API so the centre has
		// counts and new-marks to show; the last mate is created by B, joined by u1 and stopped by
		// B.
		JsonObject b = api("user/reg?openid=ob&name=B");
		String bt = b.get("token").getAsString(), bid = b.get("_id").getAsString();
		api("chat/add?rid=u1&content=hi&type=1&token=" + bt);
		api("mate/join?id=m1&wantgo=1&token=" + bt);
		api("bbs/comm/add?bid=b1&desc=good&token=" + bt);
		String mid = api("mate/add?title=t&start_time=0&max_users=5&token=" + bt).get("_id").getAsString();
		api("mate/join?id=" + mid + "&wantgo=1&token=" + me);
		api("mate/stop?id=" + mid + "&token=" + bt);

		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.rl_usercenter);
		UserCenterActivity c = next(main, UserCenterActivity.class);
		waitFor(() -> text(c, R.id.tv_name).equals("山友"));
		// Counts in this order: contacts, posts added, posts replied, mates led, mates joined,
		// posts praised.
		assertEquals("1/1/1/1/1/0", text(c, R.id.tv_num_contact) + "/" + text(c, R.id.tv_num_add_bbs) + "/"
				+ text(c, R.id.tv_num_replay_bbs) + "/" + text(c, R.id.tv_num_add_mate) + "/"
				+ text(c, R.id.tv_num_join_mate) + "/" + text(c, R.id.tv_num_praise_bbs));
		for (int id : new int[] {R.id.iv_new_contact, R.id.iv_new_add_mate, R.id.iv_new_join_mate, R.id.iv_new_replay_bbs, R.id.ll_right})
			assertTrue(shown(c, id));

		// Each row holds the view to click, the screen it must open, an extra key (null for none)
		// and its expected value; assertEquals compares objects, so the int extras must come back
		// as Integer.
		Object[][] rows = {{R.id.ll_contract_users, UserContractListActivity.class, "uid", "u1"},
				{R.id.ll_bbs_add, UserBbsActivity.class, "type", 1}, {R.id.ll_bbs_praise, UserBbsActivity.class, "type", 2},
				{R.id.ll_bbs_reply, UserReplyListActivity.class, null, null},
				{R.id.ll_mate_add_cell, UserMateListActivity.class, "type", 1}, {R.id.ll_mate_join_cell, UserMateListActivity.class, "type", 2},
				{R.id.ll_right_set, UserRightSetActivity.class, null, null}};
		for (Object[] r : rows) {
			click(c, (Integer) r[0]);
			Intent i = shadowOf(c).getNextStartedActivity();
			assertEquals(((Class<?>) r[1]).getName(), i.getComponent().getClassName());
			if (r[2] != null)
				assertEquals(r[3], i.getExtras().get((String) r[2]));
		}
		// Visiting the rows is expected to reset the server's three new-counters; polled until
		// they sum to 0, after which a reopened centre shows no marks.
		waitFor(() -> {
			JsonObject o = api("user/load?id=u1&token=" + me);
			return o.get("contact_new").getAsInt() + o.get("lead_mate_new").getAsInt() + o.get("join_mate_new").getAsInt() == 0;
		});
		UserCenterActivity again = center("u1");
		assertFalse(shown(again, R.id.iv_new_contact) || shown(again, R.id.iv_new_add_mate) || shown(again, R.id.iv_new_join_mate));

		// Someone else's centre: no own rows, no marks.
		UserCenterActivity other = center(bid);
		assertEquals("B", text(other, R.id.tv_name));
		assertFalse(shown(other, R.id.ll_right) || shown(other, R.id.ll_bbs_reply) || shown(other, R.id.iv_new_contact));

		// Logging out closes the centre and drops the session.
		click(again, R.id.btn_logout);
		assertTrue(again.isFinishing());
		assertFalse(TourApplication.UserMgr().isLogin());
	}

	@Test
	public void staleSessionIsLoggedOut() {
		login("seed-openid-1", "山友");
		// A token the server does not know: opening the centre must close it and log the user out.
		TourApplication.UserMgr().getData().setToken("stale");
		assertTrue(center("u1").isFinishing());
		assertFalse(TourApplication.UserMgr().isLogin());
	}

	@Test
	public void profileUpdateWithNewHead() throws Exception {
		File dir = tmp.newFolder();
		// Uploads land in this folder, and a file's name is the key appended to atour.cdn_url to
		// form its address.
		System.setProperty("atour.qiniu_dir", dir.getPath());
		login("seed-openid-2", "行者");
		UserCenterActivity c = center("u2");
		ProgressBar pb = c.findViewById(R.id.pb_exp);
		// Experience 30 of 120 at level 2 gives a progress of 30 × 100 / 120 = 25.
		assertEquals("30/120 2 25", text(c, R.id.tv_exp) + " " + text(c, R.id.tv_level) + " " + pb.getProgress());
		// The edit button sits in the header's right container; the edit screen is started for a
		// result, which is fed back to the centre later.
		assertTrue(c.findViewById(R.id.header_layout_rightview_container).findViewById(R.id.header_layout_imagebuttonlayout).performClick());
		IntentForResult edit = shadowOf(c).getNextStartedActivityForResult();
		// With nothing typed, a null signature must count as unchanged, so saving only shows a
		// toast.
		TourApplication.UserMgr().getData().setSign(null); // a cached user with no signature
		UserInfoUpdateActivity u = start(UserInfoUpdateActivity.class, edit.intent);
		click(u, R.id.btn_save);
		assertEquals("没有修改需要提交", toast());

		click(u, R.id.iv_head);
		// Item 1 of the head dialog picks existing content through ACTION_GET_CONTENT.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(u).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File img = tmp.newFile("pic.png");
		// A 300×300 PNG written to disk is the picked picture; its Uri must be what the crop
		// request carries.
		Bitmap big = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(img)) {
			big.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(u).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
		IntentForResult crop = shadowOf(u).getNextStartedActivityForResult();
		assertEquals(Uri.fromFile(img), crop.intent.getData());
		Bitmap head = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888); // smaller than the head view: shown unscaled
		head.eraseColor(0xffff0000);
		// The crop answers with the bitmap in the "data" extra.
		shadowOf(u).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", head));

		((EditText) u.findViewById(R.id.et_nick)).setText("新名");
		((EditText) u.findViewById(R.id.et_sign)).setText("去远方");
		click(u, R.id.btn_save);
		waitFor(u::isFinishing);
		assertEquals("修改成功", toast());
		// Exactly one file must have been uploaded; its URL becomes the user's head both locally
		// and on the server.
		String[] keys = dir.list();
		assertEquals(1, keys.length);
		String url = System.getProperty("atour.cdn_url") + keys[0];
		assertEquals(url, TourApplication.UserMgr().getHead());
		JsonObject s = api("user/load?id=u2");
		assertEquals("新名 去远方 " + url, s.get("name").getAsString() + " " + s.get("sign").getAsString() + " " + s.get("head").getAsString());

		// The edit screen's result code is passed back to the centre, which then shows the new
		// name and head.
		shadowOf(c).receiveResult(edit.intent, shadowOf(u).getResultCode(), null);
		assertEquals("新名", text(c, R.id.tv_name));
		assertEquals(url, ((NetworkImageView) c.findViewById(R.id.iv_head)).getImageURL());
		// The size of the stored file must end up as the size the head view shows.
		String shown = size(new File(dir, keys[0]));
		waitFor(() -> shown.equals(size((NetworkImageView) c.findViewById(R.id.iv_head))));
		// The profile edit leaves the level bar at 25.
		assertEquals(25, pb.getProgress());
	}

	@Test
	public void rightSwitchesAreSent() {
		login("seed-openid-1", "山友");
		UserRightSetActivity r = start(UserRightSetActivity.class, new Intent());
		CheckBox mate = r.findViewById(R.id.cb_open_mate), msg = r.findViewById(R.id.cb_open_msg);
		// Both switches start on; msg drives the chat right, mate the join-mate right.
		assertTrue(mate.isChecked() && msg.isChecked());
		msg.performClick();
		waitFor(() -> !TourApplication.UserMgr().getData().isOpenChatRight());
		mate.performClick();
		waitFor(() -> !TourApplication.UserMgr().getData().isOpenJoinMateRight());
		// The server keeps the switches as one number: 4 with both off and 5 once mate is back on,
		// so mate is worth 1.
		assertEquals(4, api("user/load?id=u1").get("right").getAsInt());
		mate.performClick();
		waitFor(() -> TourApplication.UserMgr().getData().isOpenJoinMateRight());
		assertEquals(5, api("user/load?id=u1").get("right").getAsInt());
		// Nothing answers on port 1, so the request fails; the switch must fall back to unchecked
		// and the cached right stay off.
		System.setProperty("atour.base_url", "http://127.0.0.1:1/func/");
		msg.performClick();
		waitFor(() -> !msg.isChecked());
		System.setProperty("atour.base_url", server.baseUrl());
		assertFalse(TourApplication.UserMgr().getData().isOpenChatRight());

		// another user on 山友's mate: refused while the switch is off, joins once it is on
		String token = TourApplication.UserMgr().getToken();
		// type=1 is the join-mate right; it is switched off on the server for 山友 before another
		// user tries m1.
		data("user/right?type=1&value=0&token=" + token);
		login("mate-openid-9", "新人");
		MateDetailActivity d = start(MateDetailActivity.class, new Intent().putExtra("type", 1).putExtra("data", "m1"));
		waitFor(() -> text(d, R.id.btn_join).equals("加入"));
		click(d, R.id.btn_join);
		waitFor(() -> "对方未开放加入约伴".equals(toast()));
		// The refused join leaves the button and the 0/5 count unchanged.
		assertEquals("加入 0/5人", text(d, R.id.btn_join) + " " + text(d, R.id.tv_join));
		data("user/right?type=1&value=1&token=" + token);
		click(d, R.id.btn_join);
		waitFor(() -> text(d, R.id.btn_join).equals("退出"));
		// Once the right is back on, the same click joins and the count reads 1/5.
		assertEquals("1/5人", text(d, R.id.tv_join));
	}

	@Test
	public void contactsOpenChatWithHistoryAndSend() {
		// B writes to u1 before u1 logs in, so there is a contact and a message to find.
		JsonObject b = api("user/reg?openid=ob&name=B");
		api("chat/add?rid=u1&content=hi&type=1&token=" + b.get("token").getAsString());
		login("seed-openid-1", "山友");
		UserCenterActivity c = center("u1");
		click(c, R.id.ll_contract_users);
		UserContractListActivity l = next(c, UserContractListActivity.class);
		ListView users = l.findViewById(R.id.lv_list);
		waitFor(() -> users.getCount() > 2);
		shadowOf(users).performItemClick(1);
		ChatActivity chat = next(l, ChatActivity.class);
		ListView lv = chat.findViewById(R.id.mListView);
		waitFor(() -> lv.getCount() > 2);
		// Row 1 is B's greeting; incoming messages have no resend icon.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("hi", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
		assertTrue(row.findViewById(R.id.iv_fail_resend) == null);

		// An empty reply is refused with a toast before anything is sent.
		click(chat, R.id.btn_chat_send);
		assertEquals("回复不能为空", toast());
		((EditText) chat.findViewById(R.id.edit_user_comment)).setText("你好");
		click(chat, R.id.btn_chat_send);
		waitFor(() -> lv.getCount() > 3);
		// The new message is appended at position 2 with u1 as sender.
		TChatMsg sent = (TChatMsg) lv.getItemAtPosition(2);
		assertEquals("u1 你好", sent.getSid() + " " + sent.getContent());
		View mine = lv.getAdapter().getView(2, null, lv);
		// Own messages carry the resend icon and u1's head from the CDN address.
		assertTrue(mine.findViewById(R.id.iv_fail_resend) != null);
		assertEquals("http://cdn.example/head_u1", ((NetworkImageView) mine.findViewById(R.id.iv_avatar)).getImageURL());
		assertEquals("", text(chat, R.id.edit_user_comment));
		// The server now holds two messages between B and u1: the greeting and the reply.
		assertEquals(2, data("chat/load?sid=" + b.get("_id").getAsString() + "&rid=u1&time=0").getAsJsonArray().size());
	}
}

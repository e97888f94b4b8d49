package com.gardetix.atour.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.galvanix.photo.PhotoActivity;
import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.TourTest;
import com.gardetix.atour.bean.*;
import com.gardetix.atour.view.BbsHeadLayout;
import com.gardetix.atour.xlist.XListView;
import com.google.gson.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.*;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import tourserver.TourServer;

public class BbsTest extends TourTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	static int pics;

	/** A call to tourserver as another device makes it; answers its data. */
	static JsonElement api(TourServer s, String path, String... kv) {
		try {
			String b = "";
			for (int i = 0; i < kv.length; i += 2)
				b += "&" + kv[i] + "=" + URLEncoder.encode(kv[i + 1], UTF_8);
			URLConnection c = new URL(s.baseUrl() + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(b.getBytes(UTF_8));
			return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), UTF_8)).getAsJsonObject().get("data");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** The token of seed user u2 (行者), signed in on another device. */
	static String other(TourServer s) {
		return api(s, "user/reg", "openid", "seed-openid-2").getAsJsonObject().get("token").getAsString();
	}

	static String me() {
		return TourApplication.getInstance().getUserMgr().getToken();
	}

	static File qiniu(TemporaryFolder tmp) throws Exception {
		File d = tmp.newFolder("qiniu");
		System.setProperty("atour.qiniu_dir", d.getPath());
		return d;
	}

	static int rows(ListView lv) {
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** The laid-out view of row pos (the looper runs a frame first). */
	static View row(ListView lv, int pos) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		return lv.getChildAt(pos + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	static String text(Object in, int id) {
		View v = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void drag(View v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, x1, y1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls to the end of an XListView and taps its load-more footer. */
	static void loadMore(Activity a, ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		row(lv, 0);
		assertTrue(a.findViewById(R.id.xlistview_footer_content).performClick());
	}

	/** Taps load-more while the network is down, then again once it is back. */
	void loadMoreAfterError(Activity a, ListView lv) {
		System.setProperty("atour.base_url", "http://127.0.0.1:1/func/");
		loadMore(a, lv);
		waitFor(() -> !((XListView) lv).getPullLoading());
		System.setProperty("atour.base_url", server.baseUrl());
		loadMore(a, lv);
	}

	static void pick(Activity a, File dir, boolean camera) throws Exception {
		pick(a, dir, camera, null);
	}

	/**
	 * Picks camera or gallery in the open picture dialog and answers as that app would, with a PNG;
	 * with c, the activity is recreated before the answer.
	 */
	static void pick(Activity a, File dir, boolean camera, ActivityController<?> c) throws Exception {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(camera ? 0 : 1);
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(camera ? MediaStore.ACTION_IMAGE_CAPTURE : Intent.ACTION_GET_CONTENT, i.getAction());
		File f = camera ? new File(((Uri) i.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()) : new File(dir, ++pics + ".png");
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(8 + pics, 8, BufferedImage.TYPE_INT_RGB), "png", f);
		shadowOf(c == null ? a : c.recreate().get()).receiveResult(i, Activity.RESULT_OK, camera ? null : new Intent().setData(Uri.fromFile(f)));
	}

	static Intent started(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** The last comment on b1, with its first picture stored by the Qiniu replacement in q. */
	JsonObject lastComment(File q) {
		JsonArray cs = api(server, "bbs/comm/load", "bid", "b1", "t", "0").getAsJsonArray();
		JsonObject c = cs.get(cs.size() - 1).getAsJsonObject();
		assertTrue(new File(q, c.getAsJsonArray("imgs").get(0).getAsString()).isFile());
		return c;
	}

	MainActivity main() {
		login("seed-openid-1", "山友");
		return home();
	}

	@Test
	public void listPagesFiltersPraisesCommentsThenDetailDoesToo() throws Exception {
		File q = qiniu(tmp);
		String t2 = other(server);
		for (int i = 0; i < 20; i++)
			api(server, "bbs/add", "token", t2, "title", "t" + i, "desc", "d", "type", "4");
		MainActivity m = main();
		click(m, R.id.rl_bbs);
		BbsListActivity a = next(m, BbsListActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		waitFor(() -> rows(lv) == 20);
		loadMoreAfterError(a, lv);
		waitFor(() -> rows(lv) == 21);
		api(server, "bbs/add", "token", t2, "title", "新帖", "desc", "d", "type", "4");
		lv.setSelection(0);
		drag(lv, 100, 20, 100, 600);
		waitFor(() -> rows(lv) == 20 && ((TBbs) lv.getItemAtPosition(1)).getTitle().equals("新帖"));

		a.findViewById(R.id.header_layout_rightview_container).findViewById(R.id.header_ib_imagebutton).performClick();
		assertTrue(a.isMenuVisible());
		shadowOf((ListView) a.findViewById(R.id.listView)).performItemClick(1);
		assertEquals("游记攻略", text(a, R.id.header_htv_subtitle));
		assertFalse(a.isMenuVisible());
		waitFor(() -> rows(lv) == 1);
		assertEquals("缙云山攻略", text(row(lv, 0), R.id.tv_title));

		row(lv, 0).findViewById(R.id.rl_praised).performClick();
		assertEquals("1", text(row(lv, 0), R.id.tv_praised));
		waitFor(() -> api(server, "bbs/detail", "id", "b1", "token", me()).getAsJsonObject().get("pd").getAsInt() == 1);
		row(lv, 0).findViewById(R.id.rl_praised).performClick();
		assertEquals("赞", text(row(lv, 0), R.id.tv_praised));
		waitFor(() -> api(server, "bbs/detail", "id", "b1").getAsJsonObject().get("pc").getAsInt() == 0);

		row(lv, 0).findViewById(R.id.tv_comment).performClick();
		click(a, R.id.btn_chat_emo);
		shadowOf((GridView) a.findViewById(R.id.gridview)).performItemClick(1);
		((EditText) a.findViewById(R.id.edit_user_comment)).append("好帖");
		click(a, R.id.btn_chat_add);
		pick(a, tmp.getRoot(), false);
		click(a, R.id.btn_chat_send);
		waitFor(() -> "评论成功!".equals(toast()));
		assertEquals(View.GONE, a.findViewById(R.id.FaceRelativeLayout).getVisibility());
		assertEquals("1", text(row(lv, 0), R.id.tv_comment));
		assertEquals("\\ue056好帖", lastComment(q).get("desc").getAsString());

		row(lv, 0).findViewById(R.id.iv_head).performClick();
		assertEquals("u1", started(m, UserCenterActivity.class).getStringExtra("id"));

		// the post's detail, from its row: praise and a comment with a picture, and the counts after
		shadowOf(lv).performItemClick(1);
		BbsDetailActivity d = next(a, BbsDetailActivity.class);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(d, R.id.rl_praised);
		assertEquals("1", text(d, R.id.tv_praised));
		assertEquals("山友", text(d, R.id.tv_u1));
		waitFor(() -> api(server, "bbs/detail", "id", "b1", "token", me()).getAsJsonObject().get("pd").getAsInt() == 1);
		click(d, R.id.rl_comment);
		((EditText) d.findViewById(R.id.edit_user_comment)).setText("同去");
		click(d, R.id.btn_chat_add);
		pick(d, tmp.getRoot(), false);
		click(d, R.id.btn_chat_send);
		waitFor(() -> "2".equals(text(d, R.id.tv_comment)));
		assertEquals("同去", lastComment(q).get("desc").getAsString());
		assertEquals(2, rows((ListView) d.findViewById(R.id.lv_list)));
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_bottom).getVisibility());
	}

	@Test
	public void detailByIdPagesCommentsAndOpensPicturesPeopleAndSpot() throws Exception {
		String t2 = other(server);
		for (int i = 0; i < 21; i++)
			api(server, "bbs/comm/add", "token", t2, "bid", "b1", "desc", "c" + i, "imgs", i == 0 ? "k1,k2" : "");
		MainActivity m = main();
		api(server, "bbs/praise", "token", me(), "bid", "b1", "p", "1");
		BbsDetailActivity d = start(BbsDetailActivity.class, new Intent().putExtra("type", 0).putExtra("data", "b1"));
		ListView lv = (ListView) d.findViewById(R.id.lv_list);
		waitFor(() -> rows(lv) == 20);
		assertEquals("缙云山攻略", text(d, R.id.header_htv_subtitle));
		assertEquals("21", text(d, R.id.tv_comment));
		BbsHeadLayout h = (BbsHeadLayout) d.findViewById(R.id.ly_bbs_head);
		shadowOf((GridView) h.findViewByHeaderId(R.id.gv_imgs)).performItemClick(0);
		assertEquals("[bbs_b1]", started(m, PhotoActivity.class).getStringArrayListExtra("pics").toString());
		h.findViewByHeaderId(R.id.iv_head).performClick();
		assertEquals("u1", started(m, UserCenterActivity.class).getStringExtra("id"));
		h.findViewByHeaderId(R.id.tv_u1).performClick();
		assertEquals("u1", started(m, UserCenterActivity.class).getStringExtra("id"));
		h.findViewByHeaderId(R.id.btn_spot_detail).performClick();
		assertEquals("s1", started(m, SpotDetailActivity.class).getStringExtra("data"));

		row(lv, 0).findViewById(R.id.iv_head).performClick();
		assertEquals("u2", started(m, UserCenterActivity.class).getStringExtra("id"));
		shadowOf((GridView) row(lv, 0).findViewById(R.id.gv_imgs)).performItemClick(1);
		PhotoActivity p = next(m, PhotoActivity.class);
		assertEquals("2/2", text(p, R.id.tv_page));
		assertEquals(1, ((ViewPager) p.findViewById(R.id.vp_image)).getCurrentItem());
		click(p, R.id.tv_page);
		assertTrue(p.isFinishing());

		loadMoreAfterError(d, lv);
		waitFor(() -> rows(lv) == 21);
		assertTrue(start(BbsDetailActivity.class, new Intent()).isFinishing());
		assertEquals("加载失败...", toast());
	}

	@Test
	public void replyFromDetailRowPagesAndAnswersAReply() {
		String t2 = other(server);
		String cid = api(server, "bbs/comm/add", "token", t2, "bid", "b1", "desc", "评论", "imgs", "").getAsJsonObject().get("_id").getAsString();
		for (int i = 0; i < 23; i++)
			api(server, "bbs/comm/areply", "token", t2, "cid", cid, "desc", "r" + i);
		MainActivity m = main();
		BbsDetailActivity d = start(BbsDetailActivity.class, new Intent().putExtra("data", "b1"));
		ListView dl = (ListView) d.findViewById(R.id.lv_list);
		waitFor(() -> rows(dl) == 1);
		assertEquals("查看更多21条回复", text(row(dl, 0), R.id.tv_more_reply));
		shadowOf(dl).performItemClick(2);
		BbsReplyActivity r = next(d, BbsReplyActivity.class);
		assertEquals("评论", text(r, R.id.tv_content));
		ListView lv = (ListView) r.findViewById(R.id.lv_list);
		waitFor(() -> rows(lv) == 22);
		View footer = ((HeaderViewListAdapter) lv.getAdapter()).getView(lv.getCount() - 1, null, lv);
		assertEquals("查看更多1条回复", text(footer, R.id.tv_loading));
		System.setProperty("atour.base_url", "http://127.0.0.1:1/func/");
		footer.performClick();
		waitFor(() -> "查看更多1条回复".equals(text(footer, R.id.tv_loading)));
		System.setProperty("atour.base_url", server.baseUrl());
		footer.performClick();
		waitFor(() -> rows(lv) == 23);
		assertEquals(View.GONE, footer.getVisibility());

		click(r, R.id.btn_chat_send);
		assertEquals("回复不能为空", toast());
		shadowOf(lv).performItemClick(0);
		EditText e = (EditText) r.findViewById(R.id.edit_user_comment);
		assertEquals("回复行者:", e.getText().toString());
		e.append("好");
		click(r, R.id.btn_chat_send);
		waitFor(() -> rows(lv) == 24);
		assertEquals("回复行者:好", ((TBbsReplyF) lv.getItemAtPosition(23)).getDesc());
		JsonObject in = api(server, "bbs/u/r", "t", "-1", "token", t2).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals(((TBbsReplyF) lv.getItemAtPosition(0)).get_id(), in.get("rref").getAsString());

		// a reply shown inside the detail's comment row: the answer goes to that reply
		row(dl, 0).findViewById(R.id.inc_reply_2).performClick();
		Intent ri = started(m, BbsReplyActivity.class);
		BbsReplyActivity r2 = start(BbsReplyActivity.class, ri);
		assertEquals("回复行者:", text(r2, R.id.edit_user_comment));
		click(r2, R.id.btn_chat_send);
		waitFor(() -> api(server, "bbs/u/r", "t", "-1", "token", t2).getAsJsonArray().size() == 2);
		in = api(server, "bbs/u/r", "t", "-1", "token", t2).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals(((TBbsReplyF) ri.getSerializableExtra("reply")).get_id(), in.get("rref").getAsString());
	}
}

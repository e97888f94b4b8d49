package com.gardetix.atour.activity;

import static com.gardetix.atour.activity.BbsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.galvanix.photo.PhotoActivity;
import com.gardetix.atour.R;
import com.gardetix.atour.TourTest;
import com.gardetix.atour.bean.*;
import com.gardetix.atour.view.BbsHeadLayout;
import com.google.gson.*;

import java.io.File;
import java.util.ArrayList;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

public class BbsUserTest extends TourTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	MainActivity main() {
		login("seed-openid-1", "山友");
		return home();
	}

	/** My own user centre, from home. */
	UserCenterActivity centre(MainActivity m) {
		click(m, R.id.rl_usercenter);
		UserCenterActivity u = next(m, UserCenterActivity.class);
		waitFor(() -> "山友".equals(text(u, R.id.tv_name)));
		return u;
	}

	/** Swipes row pos to the left and taps its 删除 button. */
	static void swipeDelete(ListView lv, int pos) {
		View r = row(lv, pos);
		float y = r.getTop() + r.getHeight() / 2f;
		drag(lv, lv.getWidth() - 10, y, 10, y);
		ArrayList<View> del = new ArrayList<>();
		r.findViewsWithText(del, "删除", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(del.get(0).performClick());
	}

	@Test
	public void addPostFromListWithNinePictures() throws Exception {
		File q = qiniu(tmp);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity m = main();
		click(m, R.id.rl_bbs);
		BbsListActivity l = next(m, BbsListActivity.class);
		click(l, R.id.header_ib_right_imagebutton2);
		BbsAddActivity a = next(l, BbsAddActivity.class);
		click(a, R.id.btn_submit);
		assertEquals("请先输入主题", toast());
		((EditText) a.findViewById(R.id.et_title)).setText("新路线");
		click(a, R.id.btn_submit);
		assertEquals("请输入描述信息", toast());
		((EditText) a.findViewById(R.id.et_desc)).setText("北碚出发");
		click(a, R.id.btn_submit);
		assertEquals("请选择帖子类型", toast());
		click(a, R.id.tv_type);
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(1);
		assertEquals("结伴问答", text(a, R.id.tv_type));

		GridView g = (GridView) a.findViewById(R.id.gv_pics);
		for (int i = 0; i < 9; i++) {
			shadowOf(g).performItemClick(g.getAdapter().getCount() - 1);
			pick(a, tmp.getRoot(), i == 0);
		}
		assertEquals(9, g.getAdapter().getCount());
		assertNotEquals("", g.getAdapter().getItem(8));
		g.getAdapter().getView(0, null, g).findViewById(R.id.iv_del).performClick();
		assertEquals("", g.getAdapter().getItem(8));

		click(a, R.id.btn_submit);
		waitFor(() -> "添加成功!".equals(toast()));
		assertTrue(a.isFinishing());
		assertEquals("新路线", text(next(a, BbsDetailActivity.class), R.id.header_htv_subtitle));
		JsonObject b = api(server, "bbs/u/a", "uid", "u1", "t", "-1").getAsJsonArray().get(0).getAsJsonObject();
		assertEquals(4, b.get("type").getAsInt());
		assertEquals(8, b.getAsJsonArray("imgs").size());
		for (JsonElement k : b.getAsJsonArray("imgs"))
			assertTrue(new File(q, k.getAsString()).isFile());
	}

	@Test
	public void postPicturesShowInDetailAndViewer() throws Exception {
		File q = qiniu(tmp);
		MainActivity m = main();
		click(m, R.id.rl_bbs);
		BbsListActivity l = next(m, BbsListActivity.class);
		click(l, R.id.header_ib_right_imagebutton2);
		// the camera's picture comes back to the screen recreated while the camera was in front
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ActivityController<BbsAddActivity> c = Robolectric.buildActivity(BbsAddActivity.class, started(l, BbsAddActivity.class)).setup();
		shadowOf((GridView) c.get().findViewById(R.id.gv_pics)).performItemClick(0);
		pick(c.get(), tmp.getRoot(), true, c);
		BbsAddActivity a = c.get();
		((EditText) a.findViewById(R.id.et_title)).setText("两张图");
		((EditText) a.findViewById(R.id.et_desc)).setText("北碚");
		click(a, R.id.tv_type);
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(1);
		GridView g = (GridView) a.findViewById(R.id.gv_pics);
		assertEquals(2, g.getAdapter().getCount());
		shadowOf(g).performItemClick(1);
		pick(a, tmp.getRoot(), false);
		click(a, R.id.btn_submit);
		waitFor(a::isFinishing);
		BbsDetailActivity d = next(a, BbsDetailActivity.class);
		GridView imgs = (GridView) ((BbsHeadLayout) d.findViewById(R.id.ly_bbs_head)).findViewByHeaderId(R.id.gv_imgs);
		waitFor(() -> imgs.getChildCount() == 2);
		for (int i = 0; i < 2; i++) {
			String pic = size(new File(q, (String) imgs.getAdapter().getItem(i)));
			ImageView v = imgs.getChildAt(i).findViewById(R.id.iv_img);
			waitFor(() -> pic.equals(size(v)));
		}

		shadowOf(imgs).performItemClick(1);
		PhotoActivity p = next(d, PhotoActivity.class);
		String pic = size(new File(q, p.getIntent().getStringArrayListExtra("pics").get(1)));
		ViewPager vp = p.findViewById(R.id.vp_image);
		waitFor(() -> page(vp) != null && pic.equals(size((ImageView) page(vp).findViewById(R.id.iv_img))));
	}

	@Test
	public void myPostsPageAndDeleteAndMyPraises() {
		UserCenterActivity u = centre(main());
		for (int i = 0; i < 20; i++)
			api(server, "bbs/add", "token", me(), "title", "t" + i, "desc", "d", "type", "4");
		api(server, "bbs/praise", "token", me(), "bid", "b1", "p", "1");
		click(u, R.id.ll_bbs_add);
		UserBbsActivity a = next(u, UserBbsActivity.class);
		assertEquals("我的帖子", text(a, R.id.header_htv_subtitle));
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		waitFor(() -> rows(lv) == 20);
		loadMore(a, lv);
		waitFor(() -> rows(lv) == 21);
		lv.setSelection(0);
		String id = ((TBbs) lv.getItemAtPosition(1)).get_id();
		swipeDelete(lv, 0);
		waitFor(() -> "删除成功".equals(toast()));
		assertEquals(20, rows(lv));
		assertNull(api(server, "bbs/detail", "id", id));

		click(u, R.id.ll_bbs_praise);
		UserBbsActivity p = next(u, UserBbsActivity.class);
		assertEquals("我赞过的帖子", text(p, R.id.header_htv_subtitle));
		ListView pl = (ListView) p.findViewById(R.id.lv_list);
		waitFor(() -> rows(pl) == 1);
		assertEquals("b1", ((TBbs) pl.getItemAtPosition(1)).get_id());
	}

	@Test
	public void repliesToMePageAnswerChatAndDelete() {
		String t2 = other(server);
		for (int i = 0; i < 20; i++)
			api(server, "bbs/comm/add", "token", t2, "bid", "b1", "desc", "c" + i, "imgs", "");
		MainActivity m = main();
		String mine = api(server, "bbs/comm/add", "token", me(), "bid", "b1", "desc", "我的评论", "imgs", "").getAsJsonObject().get("_id").getAsString();
		api(server, "bbs/comm/areply", "token", t2, "cid", mine, "desc", "同意");
		UserCenterActivity u = centre(m);
		click(u, R.id.ll_bbs_reply);
		UserReplyListActivity a = next(u, UserReplyListActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		waitFor(() -> rows(lv) == 20);
		loadMore(a, lv);
		waitFor(() -> rows(lv) == 21);
		assertEquals("c0", ((TUserReply) lv.getItemAtPosition(21)).getNc());
		lv.setSelection(0);
		assertEquals("我的评论", text(row(lv, 0), R.id.tv_src_content));

		row(lv, 0).findViewById(R.id.tv_reply).performClick();
		EditText e = (EditText) a.findViewById(R.id.edit_user_comment);
		assertEquals("回复行者:", e.getText().toString());
		e.append("谢谢");
		click(a, R.id.btn_chat_send);
		waitFor(() -> "回复成功".equals(toast()));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.FaceRelativeLayout).getVisibility());
		TUserReply top = (TUserReply) lv.getItemAtPosition(1);
		JsonObject in = api(server, "bbs/u/r", "t", "-1", "token", t2).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("回复行者:谢谢", in.get("nc").getAsString());
		assertEquals(top.getNid(), in.get("rref").getAsString());

		row(lv, 0).findViewById(R.id.btn_chat).performClick();
		assertEquals("u2", ((TSUser) started(a, ChatActivity.class).getSerializableExtra("data")).get_id());
		row(lv, 0).findViewById(R.id.iv_head).performClick();
		assertEquals("u2", started(m, UserCenterActivity.class).getStringExtra("id"));
		shadowOf(lv).performItemClick(1);
		BbsReplyActivity r = next(a, BbsReplyActivity.class);
		waitFor(() -> "我的评论".equals(text(r, R.id.tv_content)));

		swipeDelete(lv, 0);
		waitFor(() -> "删除成功".equals(toast()));
		assertEquals(20, rows(lv));
		assertFalse(api(server, "bbs/u/r", "t", "-1", "token", me()).toString().contains(top.get_id()));
	}
}

/*
 * Covers the mate lists and the members screen against the test server. Screens are reached from
 * home, from a spot, from the user centre, or opened directly with type and id extras. items
 * flattens a list's rows into a ";"-joined string, which most assertions compare whole. swipe
 * opens a row's slide menu with synthetic touch events and taps a labelled item. Several tests
 * switch users with login or logout, so the order of login, start and click decides which user
 * acts.
 */
package com.gardetix.atour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.TourTest;
import com.gardetix.atour.bean.TMUser;
import com.gardetix.atour.bean.TMate;
import com.gardetix.atour.xlist.XListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MateTest extends TourTest {
	/** What a list shows, in order: mates by title, members by name, section headers. */
	static String items(Activity a) {
		// Null items are skipped. A TMate is shown by its title, a TMUser by its user's name, and
		// any other item, such as a section header, by toString. Each entry ends with ';', so an
		// empty list gives "".
		ListView lv = a.findViewById(R.id.lv_list);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getCount(); i++) {
			Object o = lv.getItemAtPosition(i);
			if (o != null)
				b.append(o instanceof TMate ? ((TMate) o).getTitle() : o instanceof TMUser ? ((TMUser) o).getUser_ref().getName() : o).append(';');
		}
		return b.toString();
	}

	/**
	 * A depth-first search returns the first TextView, in child order, whose text equals the given
	 * string exactly, or null when none matches. text must not be null.
	 */
	static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = find(((ViewGroup) v).getChildAt(i), text);
				if (t != null)
					return t;
			}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void right(Activity a) {
		// Presses the image button in the header's right container. The assertion fails if that
		// button has no click listener.
		assertTrue(a.findViewById(R.id.header_layout_rightview_container).findViewById(R.id.header_ib_imagebutton).performClick());
	}

	static View popup() {
		// Returns the content of the popup window most recently shown anywhere in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** A left swipe on a list row, then a tap on its menu item of that label. */
	void swipe(ListView lv, int position, String label) {
		// The row is found by subtracting the first visible position, because child indexes count
		// only visible rows.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f, w = lv.getWidth();
		long t = SystemClock.uptimeMillis();
		// The touch goes down 10px from the right edge, moves to the middle and lifts 10px from
		// the left edge, all at the row's vertical centre. The events are 10ms apart, forming one
		// leftward swipe.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, w / 2, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
		assertTrue(find(row, label).performClick());
	}

	@Test
	public void browseAndSort() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.rl_look_mate);
		MateListActivity list = next(main, MateListActivity.class);
		waitFor(() -> items(list).length() > 0);
		// With no sort chosen, 磁器口吃小吃 comes before 周末缙云山徒步.
		assertEquals("磁器口吃小吃;周末缙云山徒步;", items(list));
		// 3: nearest start place first
		right(list);
		assertTrue(popup().findViewById(R.id.ll_near_add).performClick());
		waitFor(() -> items(list).startsWith("周末"));
		assertEquals("周末缙云山徒步;磁器口吃小吃;", items(list));
	}

	@Test
	public void spotMates() {
		SpotDetailActivity spot = start(SpotDetailActivity.class, new Intent().putExtra("data", "s1"));
		// The mate row is shown only after the spot's details have loaded.
		waitFor(() -> spot.findViewById(R.id.ll_mate).isShown());
		click(spot, R.id.ll_mate);
		MateListActivity list = next(spot, MateListActivity.class);
		waitFor(() -> items(list).length() > 0);
		assertEquals("周末缙云山徒步;", items(list));
		right(list);
		MateDescActivity desc = next(list, MateDescActivity.class);
		// A new mate started from a spot's list takes the spot's address as its destination.
		assertEquals("重庆市北碚区缙云山", text(desc, R.id.tv_addr));
		shadowOf((ListView) list.findViewById(R.id.lv_list)).performItemClick(1);
		MateDetailActivity detail = next(list, MateDetailActivity.class);
		assertEquals("缙云山", text(detail, R.id.tv_addr));
		// no spot given: the screen closes and loads nothing
		MateListActivity none = start(MateListActivity.class, new Intent().putExtra("type", 3));
		// Started with type 3 and no spot extra, the screen finishes within a second of
		// main-looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(none.isFinishing());
	}

	@Test
	public void ledMatesStopAndDelete() {
		login("seed-openid-1", "山友");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.rl_usercenter);
		UserCenterActivity uc = next(main, UserCenterActivity.class);
		// The user centre counts one mate led by this user before the list is opened.
		waitFor(() -> text(uc, R.id.tv_num_add_mate).equals("1"));
		click(uc, R.id.ll_mate_add_cell);
		UserMateListActivity list = next(uc, UserMateListActivity.class);
		ListView lv = list.findViewById(R.id.lv_list);
		// Waiting for more than one child ensures row 1 is laid out before it is swiped.
		waitFor(() -> items(list).length() > 0 && lv.getChildCount() > 1);
		swipe(lv, 1, "终止");
		// Stopping sets the mate's state to 1 while it stays in the list.
		waitFor(() -> ((TMate) lv.getItemAtPosition(1)).getState() == 1);
		swipe(lv, 1, "删除");
		waitFor(() -> items(list).isEmpty());
		// After deletion, the public list keeps only the other mate.
		MateListActivity all = start(MateListActivity.class, new Intent());
		waitFor(() -> items(all).length() > 0);
		assertEquals("磁器口吃小吃;", items(all));
	}

	@Test
	public void joinedMatesLeave() {
		login("mate-openid-9", "新人");
		MateDetailActivity detail = start(MateDetailActivity.class, new Intent().putExtra("type", 1).putExtra("data", "m1"));
		waitFor(() -> text(detail, R.id.btn_join).equals("加入"));
		click(detail, R.id.btn_join);
		waitFor(() -> text(detail, R.id.btn_join).equals("退出"));
		// Type 2 with the current user's id lists the mates that user has joined.
		Intent i = new Intent().putExtra("uid", TourApplication.getInstance().getUserMgr().getId()).putExtra("type", 2);
		UserMateListActivity list = start(UserMateListActivity.class, i);
		ListView lv = list.findViewById(R.id.lv_list);
		waitFor(() -> items(list).length() > 0 && lv.getChildCount() > 1);
		assertEquals("周末缙云山徒步;", items(list));
		swipe(lv, 1, "退出");
		waitFor(() -> items(list).isEmpty());
	}

	/** The members screen of m1, opened from its detail screen. */
	MateMembersActivity members() {
		return members("m1");
	}

	/**
	 * Loads the mate by id and waits for the join count to appear, so the members row has data,
	 * then opens the members screen from it.
	 */
	MateMembersActivity members(String id) {
		MateDetailActivity detail = start(MateDetailActivity.class, new Intent().putExtra("type", 1).putExtra("data", id));
		waitFor(() -> text(detail, R.id.tv_join).length() > 0);
		click(detail, R.id.ll_join);
		return next(detail, MateMembersActivity.class);
	}

	@Test
	public void membersJoinAndLeave() {
		MateMembersActivity m = members();
		// With no one logged in, joining leads to the login screen.
		click(m, R.id.btn_join);
		next(m, LoginActivity.class);
		login("seed-openid-2", "行者");
		click(m, R.id.btn_join);
		// The participants appear under the 参与人 header.
		waitFor(() -> items(m).contains("参与人;行者"));
		TourApplication.getInstance().getUserMgr().logout();
		login("mate-openid-9", "新人");
		MateMembersActivity m2 = members();
		waitFor(() -> items(m2).equals("发起人;山友;参与人;行者;"));
		click(m2, R.id.btn_join);
		// The order of the two participants is not fixed, so either order is accepted.
		waitFor(() -> items(m2).matches("发起人;山友;参与人;(新人;行者|行者;新人);"));
		assertEquals("退出", text(m2, R.id.btn_join));
		click(m2, R.id.btn_join);
		// The user who leaves moves under the 已退出 header.
		waitFor(() -> items(m2).equals("发起人;山友;参与人;行者;已退出;新人;"));
		// a pull to refresh that fails stops
		server.stop();
		XListView lv = m2.findViewById(R.id.lv_list);
		lv.pullRefreshing();
		m2.onRefresh();
		// With the server down, the refresh fails, and the pull state must still clear.
		waitFor(() -> !lv.getPullRefreshing());
	}

	@Test
	public void membersPageOnPastTheSecondPage() {
		// The data is built straight through the server API: a leader, a 99-place mate, and 45
		// users who each register and join it.
		String lead = BbsTest.api(server, "user/reg", "openid", "seed-openid-1").getAsJsonObject().get("token").getAsString();
		String id = BbsTest.api(server, "mate/add", "token", lead, "title", "大团", "max_users", "99", "start_time", "4102444740000",
				"dest_geo", "106.38,29.83", "create_geo", "106.4,29.82").getAsJsonObject().get("_id").getAsString();
		for (int i = 0; i < 45; i++)
			BbsTest.api(server, "mate/join", "id", id, "wantgo", "1", "token",
					BbsTest.api(server, "user/reg", "openid", "p" + i, "name", "p" + i).getAsJsonObject().get("token").getAsString());
		MateMembersActivity m = members(id);
		// Each page adds 20 members. With the 3 fixed entries (发起人, the leader, 参与人), the list
		// reaches 23 and then 43, and each time the footer asks for the next page.
		for (int n : new int[] {20, 40}) {
			waitFor(() -> items(m).split(";").length == n + 3);
			m.findViewById(R.id.xlistview_footer_content).performClick();
		}
		// The last page brings the total to 45 members plus 3, which is 48.
		waitFor(() -> items(m).split(";").length == 48);
	}
}

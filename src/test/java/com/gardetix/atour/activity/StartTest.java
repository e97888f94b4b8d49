/*
 * Robolectric tests of the app's start path, run against the local TourServer the base class
 * provides, which is seeded from src/test/resources/seed.json. launch() starts the manifest's
 * launcher activity and then gives a location fix, and home() waits for the splash to hand over to
 * MainActivity. The tests then check what home loads (types, city, ads), what its banner, tiles
 * and back key do, how version answers from the server hold or let through the start, and how push
 * payloads open detail screens. A different server answer is made by editing a temp copy of the
 * seed, restarting the server on it and pointing atour.base_url at the new address.
 */
package com.gardetix.atour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardetix.atour.R;
import com.gardetix.atour.TourApplication;
import com.gardetix.atour.TourTest;
import com.gardetix.atour.bean.TAds;
import com.gardetix.atour.sactivity.SystemSetActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import tourserver.TourServer;

public class StartTest extends TourTest {
	/** Starts the app as Android does: the launcher activity named in the manifest, then a location fix. */
	private ActivityController<? extends Activity> launch(Intent extras) throws Exception {
		TourApplication app = TourApplication.getInstance();
		// getLaunchIntentForPackage resolves the activity the manifest marks as launcher, so the
		// test follows the manifest rather than naming the splash; extras are merged so a push
		// payload rides on the launch intent.
		Intent i = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (extras != null)
			i.putExtras(extras);
		// The class is loaded by reflection from the intent's component; setup() takes it through
		// create, start and resume before the location fix is given.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(
				Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
		// The fix comes only after setup, and its latitude 29.56 is what startReachesHome reads
		// back from the address manager.
		fix(29.56, 106.55);
		return c;
	}

	private MainActivity home(Activity splash) {
		// Polls until the splash has asked for its next activity; next(...) then takes that over
		// as the MainActivity.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		return next(splash, MainActivity.class);
	}

	/** The texts a screen shows, in view order. */
	static void texts(View v, StringBuilder sb) {
		// A view that is not VISIBLE is skipped with its whole subtree, so text inside an
		// invisible or gone layout never shows up.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Buttons and edit fields are TextViews too, so their labels count; each text is followed
		// by " | ", e.g. children with texts A, empty and B give "A | B | ".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), sb);
	}

	@Test
	public void startReachesHome() throws Exception {
		Activity s = launch(null).get();
		assertTrue(s instanceof SplashActivity);
		MainActivity m = home(s);
		TourApplication app = TourApplication.getInstance();
		// The seed yields six types and three ads; the ads arrive after home is up, hence the
		// wait, and the dot row holds one dot per ad.
		assertEquals(6, app.getTypeMgr().getList().size());
		assertEquals(29.56, app.getAddrMgr().getLat(), 0.001);
		waitFor(() -> app.getAdsMgr().getList().size() == 3);
		ViewGroup dots = (ViewGroup) m.findViewById(R.id.viewGroup);
		assertEquals(3, dots.getChildCount());
		StringBuilder sb = new StringBuilder();
		texts(m.getWindow().getDecorView(), sb);
		System.out.println("Home screen: " + sb);
		assertTrue(sb.toString(), sb.toString().startsWith("爱途 | 选择城市 | 缙云山 | 景点 | 发现身边的好去处 | 论坛 |"));
		// a single ad: the page on screen and both its neighbours each hold a view
		server.stop();
		Path seed = Files.createTempFile("seed", ".json");
		// The pattern removes each object that opens with "type": 2 or 3 and "ref", together with
		// the comma before it, leaving one ad; [^}]* stops at the first closing brace, so only
		// objects without nested braces match.
		Files.writeString(seed, Files.readString(Path.of("src/test/resources/seed.json"))
				.replaceAll(",\\s*\\{\"type\": [23], \"ref\"[^}]*\\}", ""));
		// Port 0 lets the server take a free port, and atour.base_url is then set to its address
		// for the requests that follow.
		server = TourServer.start(0, seed.toString());
		System.setProperty("atour.base_url", server.baseUrl());
		ViewPager one = home().findViewById(R.id.viewPager);
		waitFor(() -> one.getAdapter() != null);
		// 100 ms of main-looper time lets the pager lay out its pages before its children are
		// counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(1, TourApplication.getInstance().getAdsMgr().getList().size());
		assertEquals(3, one.getChildCount());
	}

	@Test
	public void homeOpensItsScreens() throws Exception {
		Activity s = launch(null).get();
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		MainActivity m;
		ViewPager pager;
		// The server's monitor is held while home is created and laid out; the check inside proves
		// the pager already has a width but still no adapter.
		synchronized (server) { // home is laid out before the ads answer, as over any network
			m = next(s, MainActivity.class);
			pager = m.findViewById(R.id.viewPager);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertTrue(pager.getWidth() > 0 && pager.getAdapter() == null);
		}
		waitFor(() -> pager.getAdapter() != null);
		// Indexed by ad type: 1 opens a spot, 2 a mate, 3 a post; slot 0 is unused.
		Class<?>[] byType = {null, SpotDetailActivity.class, MateDetailActivity.class, BbsDetailActivity.class};
		for (int i = 0; i < 3; i++) {
			// 60 frames of 16 ms, about one second of drawing, before the page on screen is read.
			for (int f = 0; f < 60; f++) { // the screen is drawn until the banner settles
				m.getWindow().getDecorView().draw(new Canvas());
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			}
			View ad = page(pager);
			// The i-th page must show the i-th ad, so paging follows the order of the ads list.
			assertEquals(TourApplication.getInstance().getAdsMgr().getList().get(i), ad.getTag());
			ad.performClick();
			Intent next = shadowOf(m).getNextStartedActivity();
			TAds a = (TAds) ad.getTag();
			assertEquals(byType[a.getType()].getName(), next.getComponent().getClassName());
			// An ad's ref travels as the "data" extra of the detail screen it opens.
			assertEquals(a.getRef(), next.getStringExtra("data"));
			pager.setCurrentItem(pager.getCurrentItem() + 1);
		}
		// Parallel arrays: tile i must open opens[i]; while logged out the user-centre tile leads
		// to LoginActivity.
		int[] tiles = {R.id.rl_spot, R.id.rl_bbs, R.id.rl_add_mate, R.id.rl_look_mate, R.id.rl_usercenter};
		Class<?>[] opens = {SpotListActivity.class, BbsListActivity.class, MateDescActivity.class, MateListActivity.class, LoginActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			click(m, tiles[i]);
			assertEquals(opens[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		}
		click(m, R.id.header_ib_imagebutton);
		assertEquals(SystemSetActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		// After login the same tile opens the user centre, carrying the logged-in user's id.
		login("seed-openid-1", "山友");
		click(m, R.id.rl_usercenter);
		Intent uc = shadowOf(m).getNextStartedActivity();
		assertEquals(UserCenterActivity.class.getName(), uc.getComponent().getClassName());
		assertEquals(TourApplication.getInstance().getUserMgr().getId(), uc.getStringExtra("id"));
		// back: the first press only tells, a second one within the time exits
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序...", toast());
		assertTrue(!m.isFinishing());
		m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(m.isFinishing());
	}

	/** A server whose seed asks for another app version. */
	private void serve(String ver) throws Exception {
		server.stop();
		Path seed = Files.createTempFile("seed", ".json");
		// Only the exact text of the seed's version object is replaced; if seed.json spells it
		// differently nothing changes and the server keeps version 1.0.
		Files.writeString(seed, Files.readString(Path.of("src/test/resources/seed.json"))
				.replace("\"ver\": {\"main_ver\": 1, \"sub_ver\": 0}", "\"ver\": " + ver));
		server = TourServer.start(0, seed.toString());
		System.setProperty("atour.base_url", server.baseUrl());
	}

	@Test
	public void updatesStopOrTell() throws Exception {
		// A new main version: a blocking dialog, the types still load, and the splash never moves
		// on.
		serve("{\"main_ver\": 2, \"sub_ver\": 0}");
		Activity s = launch(null).get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有重大更新，请更新后再使用！", shadowOf(d).getMessage());
		waitFor(() -> TourApplication.getInstance().getTypeMgr().getList().size() == 6);
		assertNull(shadowOf(s).getNextStartedActivity());

		// A new sub version only tells: a toast and the market page, with home held back until the
		// activity comes back.
		serve("{\"main_ver\": 1, \"sub_ver\": 1}");
		// Clearing the types makes the wait for six below prove a fresh load rather than the list
		// left from the first launch.
		TourApplication.getInstance().getTypeMgr().clear();
		ActivityController<? extends Activity> c = launch(null);
		waitFor(() -> "发现有新版本，请及时更新!".equals(toast()));
		assertEquals("market://details?id=com.gardetix.atour", shadowOf(c.get()).getNextStartedActivity().getDataString());
		waitFor(() -> TourApplication.getInstance().getTypeMgr().getList().size() == 6);
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		// back from the market, the start goes on
		home(c.pause().resume().get());
		// with the server down, the start goes on with the types it had
		server.stop();
		home(launch(null).get());
		assertEquals(TourApplication.getInstance().getString(R.string.err_server_down), toast());
	}

	@Test
	public void pushOpensItsDetail() throws Exception {
		// The payload rides under the push SDK's extra key; type 16 with objid s2 is expected to
		// open spot s2.
		Intent push = new Intent().putExtra("com.avos.avoscloud.Data", "{\"objid\":\"s2\",\"type\":16}");
		MainActivity m = home(launch(push).get());
		// The splash passes the payload on to MainActivity as the "av" extra, and MainActivity
		// then opens the detail itself.
		assertEquals("{\"objid\":\"s2\",\"type\":16}", m.getIntent().getStringExtra("av"));
		SpotDetailActivity d = next(m, SpotDetailActivity.class);
		waitFor(() -> "磁器口古镇".equals(((TextView) d.findViewById(R.id.header_htv_subtitle)).getText().toString()));
		// A payload reaching a running home goes through onNewIntent; type 6 opens a post, its
		// objid becoming the "data" extra.
		m.onNewIntent(new Intent().putExtra("av", "{\"objid\":\"b1\",\"type\":6}"));
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(BbsDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("b1", i.getStringExtra("data"));
	}
}

/*
 * Exercises the spot list, spot detail and city picker screens against the test server. The list's
 * paging, type menu and late answers are timed by holding the server object's monitor in
 * synchronized blocks. Scroll ends are signalled by hand through toEnd. The detail screen's links
 * are followed by reading started intents or opening the next activity. The city picker's letter
 * bar is driven with raw touch events.
 */
package com.gardetix.atour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.galvanix.photo.PhotoActivity;
import com.gardetix.atour.R;
import com.gardetix.atour.TourTest;
import com.gardetix.atour.adapter.SelCityAdapter;
import com.gardetix.atour.adgallery.AdGallery;
import com.gardetix.atour.bean.TSpot;
import com.gardetix.atour.widget.SideBar;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import tourserver.TourServer;

public class SpotsTest extends TourTest {
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Scrolls the list to its last row and lets the scroll end there. */
	private void toEnd(ListView lv) {
		// The selection goes to the last row, and queued layout is run first. Then the idle scroll
		// state is sent straight to the list's listener, as if a fling had stopped there.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void spotListPagesByType() throws Exception {
		MainActivity m = home();
		click(m, R.id.rl_spot);
		SpotListActivity a = next(m, SpotListActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		waitFor(() -> lv.getCount() == 21);
		// The block holds the server object's monitor while both scrolls happen.
		synchronized (server) { // stopping at the footer twice before the page comes asks once
			toEnd(lv);
			toEnd(lv);
		}
		waitFor(() -> lv.getCount() == 23);
		// the type menu on the right
		a.findViewById(R.id.header_layout_rightview_container).findViewById(R.id.header_ib_imagebutton).performClick();
		assertTrue(a.isMenuVisible());
		ListView menu = (ListView) a.findViewById(R.id.listView);
		// The type menu has four entries. Entry 1 yields two rows, and entry 3 yields none, which
		// shows the no-data image.
		assertEquals(4, menu.getCount());
		shadowOf(menu).performItemClick(1);
		assertFalse(a.isMenuVisible());
		waitFor(() -> lv.getCount() == 2);
		assertEquals("自然风光", text(a, R.id.header_htv_subtitle));
		shadowOf(menu).performItemClick(3);
		waitFor(() -> a.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE);
		// a full page after short ones still pages on
		shadowOf(menu).performItemClick(2);
		waitFor(() -> lv.getCount() == 21);
		assertFalse(a.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE);
		toEnd(lv);
		// Once the last page is in, the footer is removed and the count stays at 21. Row 20 is
		// then 老街23.
		waitFor(() -> lv.getCount() == 21 && lv.getFooterViewsCount() == 0);
		assertEquals("老街23", ((TSpot) lv.getItemAtPosition(20)).getName());
		synchronized (server) { // a page still coming for the type left is dropped
			shadowOf(menu).performItemClick(1);
			shadowOf(menu).performItemClick(0);
		}
		// The subtitle changes at once to the type picked last, before its page arrives.
		assertEquals("景点", text(a, R.id.header_htv_subtitle));
		waitFor(() -> lv.getCount() == 21);
		shadowOf(lv).performItemClick(1);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SpotDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("磁器口古镇", ((TSpot) i.getSerializableExtra("data")).getName());
		// leaving the list before it answers that the login has lapsed still tells so
		login("seed-openid-1", "山友");
		server.stop();
		// A new server is started from the same seed on a free port, and the base-URL property
		// points the app at it.
		server = TourServer.start(0, "src/test/resources/seed.json");
		System.setProperty("atour.base_url", server.baseUrl());
		synchronized (server) {
			// The screen is created and destroyed while the server is held, so its answer can only
			// arrive after destroy.
			Robolectric.buildActivity(SpotListActivity.class).setup().pause().stop().destroy();
		}
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		// leaving the list before its first page fails still closes the loading dialog
		synchronized (server) {
			Robolectric.buildActivity(SpotListActivity.class).setup().pause().stop().destroy();
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			// The server is stopped from another thread while this one still holds its monitor.
			// The dialog must close once the failed request returns.
			new Thread(server::stop).start();
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void spotDetailByIdLinksOn() {
		MainActivity m = home();
		// Type 0 with a string id loads the spot from the server.
		SpotDetailActivity d = start(SpotDetailActivity.class, new Intent().putExtra("type", 0).putExtra("data", "s1"));
		waitFor(() -> "缙云山".equals(text(d, R.id.header_htv_subtitle)));
		assertEquals("重庆市北碚区缙云山", text(d, R.id.tv_addr));
		assertEquals("023-68220000", text(d, R.id.tv_phone));
		assertEquals("山林清幽，适合徒步。", text(d, R.id.tv_desc));
		// This spot has no opening times, so that row is hidden.
		assertEquals(View.GONE, d.findViewById(R.id.ll_time).getVisibility());
		assertEquals("推荐约伴（1）", text(d, R.id.tv_mate));
		// the gallery opens the photos
		AdGallery g = (AdGallery) d.findViewById(R.id.gallerypop);
		assertEquals(2, g.getCount());
		g.performItemClick(null, 1, 1);
		// The photo intent is read from the home activity's shadow, not the detail's. It carries
		// both picture names and the tapped position 1.
		Intent p = shadowOf(m).getNextStartedActivity();
		assertEquals(PhotoActivity.class.getName(), p.getComponent().getClassName());
		assertEquals(List.of("spot_s1", "spot_s1_b"), p.getStringArrayListExtra("pics"));
		assertEquals(1, p.getIntExtra("pos", 0));
		click(d, R.id.ll_phone);
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:023-68220000", call.getDataString());
		click(d, R.id.ll_comment);
		assertEquals("b1", next(d, BbsDetailActivity.class).getIntent().getStringExtra("data"));
		// the spot's mates (MateTest follows the list on)
		click(d, R.id.ll_mate);
		Intent ml = next(d, MateListActivity.class).getIntent();
		// The spot's mate list is opened as type 3, with the spot object passed along.
		assertEquals(3, ml.getIntExtra("type", 0));
		assertEquals("s1", ((TSpot) ml.getSerializableExtra("spot")).get_id());
		// the map, then the route from here to the spot
		click(d, R.id.ll_addr);
		MarkerActivity mk = next(d, MarkerActivity.class);
		assertEquals("重庆市北碚区缙云山", text(mk, R.id.tv_snippet));
		click(mk, R.id.btn_go);
		NaviRouteActivity r = next(mk, NaviRouteActivity.class);
		// The route starts at the current position, about 29.56, 106.55, and ends at the spot,
		// about 29.83, 106.38, each within 0.001.
		List<NaviLatLng> route = AMapNavi.getInstance(r).getNaviPath().getCoordList();
		assertEquals(29.56, route.get(0).getLatitude(), 0.001);
		assertEquals(106.55, route.get(0).getLongitude(), 0.001);
		assertEquals(29.83, route.get(route.size() - 1).getLatitude(), 0.001);
		assertEquals(106.38, route.get(route.size() - 1).getLongitude(), 0.001);
	}

	@Test
	public void spotDetailByObjectAddsMate() {
		MainActivity m = home();
		click(m, R.id.rl_spot);
		SpotListActivity a = next(m, SpotListActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_list);
		waitFor(() -> lv.getCount() == 21);
		shadowOf(lv).performItemClick(1);
		SpotDetailActivity d = next(a, SpotDetailActivity.class);
		assertEquals("磁器口古镇", text(d, R.id.header_htv_subtitle));
		// The assertion's message is the text itself, so a failure shows what was displayed.
		assertTrue(text(d, R.id.tv_time), text(d, R.id.tv_time).startsWith("05月01日-10月01日 "));
		// A spot opened from the list hides its phone, comment and mate rows.
		assertEquals(View.GONE, d.findViewById(R.id.ll_phone).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.ll_comment).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.ll_mate).getVisibility());
		click(d, R.id.btn_add_mate);
		assertEquals("s2", ((TSpot) next(d, MateDescActivity.class).getIntent().getSerializableExtra("spot")).get_id());
	}

	@Test
	public void cityPickedNamesHome() {
		MainActivity m = home();
		click(m, R.id.t_center);
		SelCityActivity c = next(m, SelCityActivity.class);
		assertEquals("选择城市", text(c, R.id.t_center));
		ListView lv = (ListView) c.findViewById(R.id.lv_list);
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder sb = new StringBuilder();
		StartTest.texts(lv, sb);
		assertTrue(sb.toString(), sb.toString().startsWith("当前城市 | 重庆 | 热门城市 | 北京 | 上海 | B | 北京 | C | 成都 |"));
		// the letter bar moves the list to the letter's first city
		SideBar bar = (SideBar) c.findViewById(R.id.sb_sidebar);
		// The bar is split into 27 equal cells. For a bar height h, y = 19.5h/27 is the middle of
		// the 20th cell, which scrolls the list so 上海 is the first visible row.
		float y = bar.getHeight() * 19.5f / 27;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上海", ((SelCityAdapter.Content) lv.getItemAtPosition(lv.getFirstVisiblePosition())).getName());
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		// Row 4 is picked. The screen finishes with RESULT_OK, and home takes the city name from
		// that result as its subtitle 成都.
		shadowOf(lv).performItemClick(4);
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		shadowOf(m).receiveResult(c.getIntent(), Activity.RESULT_OK, shadowOf(c).getResultIntent());
		assertEquals("成都", text(m, R.id.header_htv_subtitle));
		// the title's back button gives up
		click(m, R.id.t_center);
		SelCityActivity c2 = next(m, SelCityActivity.class);
		click(c2, R.id.t_left);
		assertTrue(c2.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(c2).getResultCode());
		// a rotation leaves one letter overlay on the window
		SelCityActivity c3 = Robolectric.buildActivity(SelCityActivity.class).setup().recreate().get();
		ShadowWindowManagerImpl wm = Shadow.extract(c3.getSystemService(Context.WINDOW_SERVICE));
		assertEquals(1, wm.getViews().stream().filter(v -> v instanceof TextView).count());
	}
}

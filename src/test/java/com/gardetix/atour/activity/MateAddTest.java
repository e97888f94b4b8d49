/*
 * Drives the creation of a mate through the UI under Robolectric. The flow goes from the home
 * screen into the description form, then to the map picker, whose geocoder answers are preset with
 * feed. It then uses the time, cost and picture dialogs, submits, and checks the detail screen
 * that opens. Results between activities are handed back by hand with receiveResult. Separate
 * tests cover the map screen on its own (search, resume, info-window pick) and the detail screen's
 * join, comment, leave, stop and delete paths. Activity and server handling comes from TourTest,
 * and text, right and popup come from MateTest.
 */
package com.gardetix.atour.activity;

import static com.gardetix.atour.activity.MateTest.popup;
import static com.gardetix.atour.activity.MateTest.right;
import static com.gardetix.atour.activity.MateTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.PoiItem;
import com.gardetix.atour.R;
import com.gardetix.atour.TourTest;
import com.gardetix.atour.bean.TMate;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class MateAddTest extends TourTest {
	/**
	 * Every address is placed in Chongqing and carries a citycode extra of "023" in its bundle.
	 * The name may be null, as in the geocode answers the tests pass.
	 */
	static Address place(String name, String line, double lat, double lng) {
		Address a = new Address(Locale.CHINA);
		a.setFeatureName(name);
		a.setAddressLine(0, line);
		a.setLatitude(lat);
		a.setLongitude(lng);
		a.setLocality("重庆市");
		a.setAdminArea("重庆市");
		Bundle b = new Bundle();
		b.putString("citycode", "023");
		a.setExtras(b);
		return a;
	}

	/** What the Geocoder behind a stand-in (a field of the map screen) answers. */
	static void feed(Activity map, String field, Address... list) {
		// Reads the named field of the map activity, then that object's geocoder field, and sets
		// the shadow's answer. Any later location lookup through it then returns these addresses
		// in the given order. The tests call it before fix(...), so the lookups that follow see
		// these answers.
		Geocoder g = ReflectionHelpers.getField(ReflectionHelpers.getField(map, field), "geocoder");
		shadowOf(g).setFromLocation(Arrays.asList(list));
	}

	@Test
	public void createMate() throws Exception {
		login("seed-openid-1", "山友");
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.rl_add_mate);
		MateDescActivity desc = next(main, MateDescActivity.class);
		// An empty form is checked in order: title first, then destination.
		click(desc, R.id.btn_submit);
		assertEquals("请先输入主题", toast());
		((EditText) desc.findViewById(R.id.et_title)).setText("磁器口一日");
		click(desc, R.id.btn_submit);
		assertEquals("请先选择目的地", toast());

		// the place, picked on the map
		click(desc, R.id.tv_addr);
		// Peeking leaves the intent queued so next() can still open the map. The request is kept
		// so the map's result can be routed back to the form.
		Intent req = shadowOf(desc).peekNextStartedActivity();
		MateAddrActivity map = next(desc, MateAddrActivity.class);
		feed(map, "mGeocodeSearch", place(null, "重庆市沙坪坝区磁器口正街", 29.58, 106.45));
		feed(map, "mPoiSearch", place("磁器口古镇", "沙坪坝区磁器口正街1号", 29.581, 106.451), place("嘉陵江码头", "沙坪坝区滨江路", 29.579, 106.449));
		fix(29.58, 106.45);
		ListView lv = map.findViewById(R.id.lv_list);
		// Three rows are expected: the geocode answer first, then the two POIs. Position 1 is
		// therefore the first POI, 磁器口古镇.
		waitFor(() -> lv.getCount() == 3);
		shadowOf(lv).performItemClick(1);
		// The address shown is built as name(address line), here 磁器口古镇(沙坪坝区磁器口正街1号).
		shadowOf(desc).receiveResult(req, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("磁器口古镇(沙坪坝区磁器口正街1号)", text(desc, R.id.tv_addr));

		// time, number, sex, way, cost, description
		click(desc, R.id.tv_time);
		// Item 1 of the time dialog is chosen. Its text is not asserted here but is compared with
		// the detail screen at the end.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((EditText) desc.findViewById(R.id.et_person)).setText("0");
		click(desc, R.id.btn_submit);
		assertEquals("缺伴人数不能为0", toast());
		// After the zero count is rejected, two presses raise it from 0 to 1 to 2, which the
		// detail later reports as max_users 2.
		click(desc, R.id.ib_add_num);
		click(desc, R.id.ib_add_num);
		click(desc, R.id.cb_sex2);
		click(desc, R.id.cb_way1);
		click(desc, R.id.tv_money);
		// Row 1 of the cost dialog's list is the one shown as 我请客.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list)).performItemClick(1);
		assertEquals("我请客", text(desc, R.id.tv_money));
		((EditText) desc.findViewById(R.id.et_desc)).setText("吃麻花");

		// a picture in the second slot
		File f = File.createTempFile("pic", ".png");
		// A real 60×40 PNG is written so the picker result points at a readable image file.
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
		click(desc, R.id.ib_img2);
		// Item 1 of the image-source dialog starts the picker. Its intent is answered with
		// RESULT_OK and the file's Uri, which leaves exactly one image file on the mate.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(desc).peekNextStartedActivity();
		shadowOf(desc).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));

		Locale was = Locale.getDefault();
		// Submitting under a locale that writes decimal commas checks that the coordinates still
		// arrive as 29.581 and 29.58. The finally block puts the old default back even if
		// submission fails.
		Locale.setDefault(Locale.GERMANY); // decimal commas
		try {
			click(desc, R.id.btn_submit);
			waitFor(() -> desc.isFinishing());
		} finally {
			Locale.setDefault(was);
		}
		MateDetailActivity detail = next(desc, MateDetailActivity.class);
		TMate m = (TMate) detail.getIntent().getSerializableExtra("data");
		// dloc is the picked POI at 29.581, while cloc is the current position given to fix(...)
		// at 29.58.
		assertEquals(29.581, m.getDloc().getLatitude(), 1e-4);
		assertEquals(29.58, m.getCloc().getLatitude(), 1e-4);
		assertEquals("磁器口一日", m.getTitle());
		assertEquals(1, m.getImg_files().size());
		// Sex type 2 comes from cb_sex2, and travel way 1 comes from cb_way1.
		assertEquals(2, m.getSex_type());
		assertEquals(1, m.getTravel_way());
		assertEquals(2, m.getMax_users());
		assertEquals("沙坪坝区磁器口正街1号", m.getDaddr());
		// The detail shows only the POI name, while daddr keeps its address line.
		assertEquals("磁器口古镇", text(detail, R.id.tv_addr));
		assertEquals(text(desc, R.id.tv_time), text(detail, R.id.tv_time));
		// Reads "0/2人" because no one has joined yet and the limit is 2.
		assertEquals("0/2人", text(detail, R.id.tv_join));
	}

	/**
	 * Returns the latitude of the first row, or 0 when the list is empty. The test uses it to tell
	 * which lookup last filled the list.
	 */
	static double centre(ListView lv) {
		return lv.getCount() == 0 ? 0 : ((PoiItem) lv.getItemAtPosition(0)).getLatLonPoint().getLatitude();
	}

	@Test
	public void mapSearch() {
		// The activity is built directly with no caller, so only its own result intent is
		// inspected.
		ActivityController<MateAddrActivity> c = Robolectric.buildActivity(MateAddrActivity.class, new Intent()).setup();
		MateAddrActivity map = c.get();
		feed(map, "mGeocodeSearch", place(null, "重庆市渝中区解放碑", 29.56, 106.58));
		feed(map, "mPoiSearch", place("洪崖洞", "渝中区嘉陵江滨江路88号", 29.563, 106.579), place("解放碑", "渝中区民族路", 29.557, 106.577));
		fix(29.58, 106.45);
		ListView lv = map.findViewById(R.id.lv_list);
		waitFor(() -> lv.getCount() == 3);
		assertEquals(29.58, centre(lv), 0);
		// The position from fix(...) both heads the list and becomes the map's own location.
		assertEquals(29.58, ((MapView) map.findViewById(R.id.map)).getMap().getMyLocation().getLatitude(), 0);
		right(map);
		((EditText) map.findViewById(R.id.et_search)).setText("洪崖洞");
		click(map, R.id.btn_search);
		// The search's list is recognised by its first row taking 洪崖洞's latitude 29.563, with 洪崖洞
		// itself at row 1.
		waitFor(() -> centre(lv) == 29.563);
		assertEquals("洪崖洞", ((PoiItem) lv.getItemAtPosition(1)).getTitle());
		// back on the screen, a new fix leaves the map where it was
		c.pause().resume();
		fix(29.58, 106.45);
		// Running the pending main-looper work first means any recentring from the new position
		// would already have shown before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(29.563, centre(lv), 0);
		// a tap on a place's info window picks it
		AMap.OnInfoWindowClickListener tap = ReflectionHelpers.getField(((MapView) map.findViewById(R.id.map)).getMap(), "mInfoWindowListener");
		tap.onInfoWindowClick(ReflectionHelpers.<List<Marker>>getField(map, "mMakList").get(1));
		assertEquals("解放碑", shadowOf(map).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void detailJoinCommentLeave() {
		login("mate-openid-9", "新人");
		// Type 1 with a string id loads the mate from the server. The button text settles on 加入
		// once loading ends.
		MateDetailActivity d = start(MateDetailActivity.class, new Intent().putExtra("type", 1).putExtra("data", "m1"));
		waitFor(() -> text(d, R.id.btn_join).equals("加入"));
		assertEquals("山友", text(d, R.id.tv_nick));
		assertEquals("0/5人", text(d, R.id.tv_join));
		click(d, R.id.btn_join);
		waitFor(() -> text(d, R.id.btn_join).equals("退出"));
		assertEquals("1/5人", text(d, R.id.tv_join));
		((EditText) d.findViewById(R.id.edit_user_comment)).setText("算我一个");
		click(d, R.id.btn_chat_send);
		// The comment header's count rises to 1 after sending.
		waitFor(() -> text(d, R.id.tv_comm_head).equals("评论（1）"));
		click(d, R.id.btn_join);
		waitFor(() -> text(d, R.id.btn_join).equals("加入"));
		// After joining and leaving, the screen has set RESULT_OK and put the updated mate into
		// its result intent.
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		// the comments read, the mate shown from the object
		TMate m = (TMate) shadowOf(d).getResultIntent().getSerializableExtra("data");
		// This time the screen is opened with the mate object instead of an id. It must still load
		// the comments, so the test waits for two children in the container.
		MateDetailActivity d2 = start(MateDetailActivity.class, new Intent().putExtra("data", m));
		waitFor(() -> ((ViewGroup) d2.findViewById(R.id.rl_comm_container)).getChildCount() == 2);
		assertEquals("算我一个", text(d2, R.id.tv_content));
		assertEquals("0/5人", text(d2, R.id.tv_join));
	}

	@Test
	public void leaderStopsAndDeletes() {
		login("seed-openid-1", "山友");
		start(MainActivity.class, new Intent());
		// The leader, logged in, opens their own mate, and the join button is hidden for them.
		MateDetailActivity d = start(MateDetailActivity.class, new Intent().putExtra("type", 1).putExtra("data", "m1"));
		waitFor(() -> text(d, R.id.tv_join).length() > 0);
		assertEquals(View.GONE, d.findViewById(R.id.btn_join).getVisibility());
		right(d);
		// popup() is looked up again before the second click, so it reaches whichever popup window
		// is latest after the first.
		assertTrue(popup().findViewById(R.id.ll_stop).performClick());
		assertTrue(popup().findViewById(R.id.ll_stop).performClick());
		waitFor(() -> text(d, R.id.btn_join).equals("该约伴已取消"));
		right(d);
		// Deleting follows the same two-click pattern, after which the screen finishes with
		// RESULT_OK.
		assertTrue(popup().findViewById(R.id.ll_del).performClick());
		assertTrue(popup().findViewById(R.id.ll_del).performClick());
		waitFor(d::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
	}
}

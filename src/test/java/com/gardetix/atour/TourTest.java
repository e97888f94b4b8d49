package com.gardetix.atour;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gardetix.atour.activity.LoginActivity;
import com.gardetix.atour.activity.MainActivity;
import com.gardetix.atour.activity.SplashActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tourserver.TourServer;

/** Shared set-up: a fresh tourserver with the seed data for each test, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class TourTest {
	protected TourServer server;

	@Before
	public void startServer() throws Exception {
		server = TourServer.start(0, "src/test/resources/seed.json");
		System.setProperty("atour.base_url", server.baseUrl());
		System.setProperty("atour.cdn_url", server.baseUrl().replace("func/", ""));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Runs the main looper, its clock moving on with real time, until the condition holds (Volley
	 * answers on background threads).
	 */
	protected void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (cond.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	/** Starts the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started", i != null);
		assertTrue("started " + i.getComponent(), cls.getName().equals(i.getComponent().getClassName()));
		return start(cls, i);
	}

	protected void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("no view " + id, v != null);
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Starts the app at the splash, gives it a location fix and answers the home screen it opens. */
	protected MainActivity home() {
		SplashActivity s = start(SplashActivity.class, new Intent());
		fix(29.56, 106.55);
		waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
		return next(s, MainActivity.class);
	}

	/** A location fix given to Android's LocationManager, as a device would report it. */
	protected void fix(double lat, double lng) {
		LocationManager lm = (LocationManager) TourApplication.getInstance().getSystemService(
				android.content.Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	/** The page a pager shows on screen (the child at its scroll position). */
	protected static View page(ViewGroup pager) {
		for (int c = 0; c < pager.getChildCount(); c++)
			if (pager.getChildAt(c).getLeft() == pager.getScrollX())
				return pager.getChildAt(c);
		return null;
	}

	/** The size of the bitmap an image view shows, e.g. "9x8" ("none" for another drawable). */
	protected static String size(ImageView v) {
		Drawable d = v.getDrawable();
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		return b == null ? "none" : b.getWidth() + "x" + b.getHeight();
	}

	/** The size of the picture in a stored file. */
	protected static String size(File f) throws IOException {
		BufferedImage i = ImageIO.read(f);
		return i.getWidth() + "x" + i.getHeight();
	}

	/** Signs in through the app's own login screen with the QQ identity given by settings. */
	protected void login(String openid, String nick) {
		System.setProperty("atour.qq.openid", openid);
		System.setProperty("atour.qq.token", "tok-" + openid);
		System.setProperty("atour.qq.nickname", nick);
		LoginActivity a = start(LoginActivity.class, new Intent());
		click(a, R.id.btn_login);
		waitFor(() -> TourApplication.getInstance().getUserMgr().isLogin()
				&& nick.equals(TourApplication.getInstance().getUserMgr().getData().getName()));
	}
}

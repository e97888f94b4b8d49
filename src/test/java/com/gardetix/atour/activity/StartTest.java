package com.gardetix.atour.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.gardetix.atour.TourApplication;
import com.gardetix.atour.TourTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends TourTest {
	@Test
	public void startReachesHome() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		SplashActivity s = Robolectric.buildActivity(SplashActivity.class, new Intent()).setup().get();
		fix(29.56, 106.55);
		waitFor(() -> org.robolectric.Shadows.shadowOf(s).peekNextStartedActivity() != null);
		MainActivity m = next(s, MainActivity.class);
		assertTrue(TourApplication.getInstance().getTypeMgr().getList().size() > 0);
	}
}

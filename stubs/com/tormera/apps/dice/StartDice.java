package com.tormera.apps.dice;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start, run with `mvn -B test -Dtest=StartDice`: it does the launcher's and the device's part
 * (stand-ins for both) under Robolectric, throws the dice with one touch and prints the saved scores.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDice {

	/** Length of res/raw/jeu_des_2.wav, what the device's media engine reads from it. */
	public static final int SOUND_MS = 300;

	/** The launcher builds and resumes MainActivity, then the device shows its surface. */
	public static ActivityController<MainActivity> launch() {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		showSurface(controller.get());
		return controller;
	}

	/** The device creates the screen surface, then tells its size. */
	public static void showSurface(MainActivity activity) {
		SurfaceView view = activity.findViewById(R.id.surfaceViewDice);
		ScreenSurface screen = new ScreenSurface();
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(screen);
			// The size given is always 480 by 800, unlike a device, which reports the view's
			// laid-out size.
			callback.surfaceChanged(screen, PixelFormat.RGBA_8888, ScreenSurface.WIDTH, ScreenSurface.HEIGHT);
		}
	}

	/** A finger touching the dice surface at x, y. */
	public static void touch(MainActivity activity, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, unlike a real tap, which also ends with ACTION_UP.
		activity.findViewById(R.id.surfaceViewDice)
				.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Where a die lies on the surface. */
	public static Rect placeOf(Die die) {
		int x = ReflectionHelpers.getField(die, "x");
		int y = ReflectionHelpers.getField(die, "y");
		return new Rect(x, y, x + Die.getICON_SIZE(), y + Die.getICON_SIZE());
	}

	/** A spot of the surface that no die covers. */
	public static Point emptySpot() {
		for (int y = 0; y < ScreenSurface.HEIGHT; y += 10) {
			for (int x = 0; x < ScreenSurface.WIDTH; x += 10) {
				boolean free = true;
				for (Die die : Die.getListDice()) {
					free &= !Rect.intersects(placeOf(die), new Rect(x, y, x + 1, y + 1));
				}
				if (free) return new Point(x, y);
			}
		}
		throw new IllegalStateException("the dice cover the whole surface");
	}

	@Test
	public void start() {
		MainActivity activity = launch().get();
		Point spot = emptySpot();
		touch(activity, spot.x, spot.y);
		System.out.println("Scores saved: " + DicePreferences.loadLastScore("score"));
	}
}

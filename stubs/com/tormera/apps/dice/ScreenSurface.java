package com.tormera.apps.dice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Stand-in for the device's screen surface, which Robolectric does not have: a SurfaceHolder with
 * a fixed 480x800 frame whose canvas draws into a Bitmap.
 */
public class ScreenSurface implements SurfaceHolder {

	public static final int WIDTH = 480;
	public static final int HEIGHT = 800;

	private final Bitmap screen = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, WIDTH, HEIGHT);
	}

	@Override
	public Canvas lockCanvas() {
		return new Canvas(screen);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		return lockCanvas();
	}

	/**
	 * Posting does nothing here, unlike a real SurfaceHolder, which shows the drawn canvas on
	 * screen.
	 */
	@Override
	public void unlockCanvasAndPost(Canvas canvas) {
	}

	@Override
	public void addCallback(Callback callback) {
	}

	@Override
	public void removeCallback(Callback callback) {
	}

	@Override
	public boolean isCreating() {
		return false;
	}

	@Override
	public void setType(int type) {
	}

	@Override
	public void setFixedSize(int width, int height) {
	}

	@Override
	public void setSizeFromLayout() {
	}

	@Override
	public void setFormat(int format) {
	}

	@Override
	public void setKeepScreenOn(boolean screenOn) {
	}

	@Override
	public Surface getSurface() {
		return null;
	}
}

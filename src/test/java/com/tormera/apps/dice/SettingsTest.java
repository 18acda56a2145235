/*
 * Checks that a setting changed on the settings screen reaches the game: the game is paused while
 * the screen is open, the number of dice and the background are changed there, then the surface is
 * destroyed and shown again so the dice and background are built anew from the saved values.
 */
package com.tormera.apps.dice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** In a JVM of its own (see pom.xml): the settings screen writes where DicePreferences reads. */
public class SettingsTest extends AppTest {

	@Test
	public void aSettingChosenOnTheScreenTakesEffectWhenTheGameComesBack() {
		// After the process was killed, the system may bring the settings screen back alone.
		Robolectric.buildActivity(DicePreferences.class).setup().pause().stop().destroy();

		// Base die size 120, from which the size for the chosen number of dice is derived.
		start("sizeDice", "120");
		shadowOf(activity).clickMenuItem(R.id.preferencesD);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DicePreferences.class.getName(), intent.getComponent().getClassName());

		// The game is paused and stopped, as when the settings screen covers it.
		controller.pause().stop();
		ActivityController<DicePreferences> screen = Robolectric.buildActivity(DicePreferences.class, intent).setup();
		ListPreference numberDice = (ListPreference) screen.get().findPreference("numberDice");
		String choice = activity.getString(R.string.choicePref);
		// The summary names the current value, two dice by default.
		assertEquals(activity.getString(R.string.numberDice_summary) + choice + "2 dice", numberDice.getSummary());

		numberDice.setValue("3");
		((ListPreference) screen.get().findPreference("backgroundDice")).setValue("space_small");
		// Setting a value updates the summary at once.
		assertEquals(activity.getString(R.string.numberDice_summary) + choice + "3 dice", numberDice.getSummary());
		screen.pause().stop().destroy();

		SurfaceView view = activity.findViewById(R.id.surfaceViewDice);
		// The old surface is torn down first, so showing it again builds the dice from the new
		// settings.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(new ScreenSurface());
		}
		controller.restart().resume();
		StartDice.showSurface(activity);
		assertEquals(3, Die.getListDice().size());
		// 3 dice: 120 * 0.8 = 96
		assertEquals(96, Die.getICON_SIZE());
		SurfaceDice surfaceDice = ReflectionHelpers.getField(activity, "surfaceDice");
		assertEquals("space_small", surfaceDice.getAnimationDice().getBackgroundDice());
		// The background is reloaded from the drawable named by the new setting.
		assertEquals(R.drawable.space_small, shadowOf(surfaceDice.getAnimationDice().getDrawableBG()).getCreatedFromResId());
	}
}

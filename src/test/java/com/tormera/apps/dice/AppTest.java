/*
 * Base for the app tests: it writes the wanted settings into the preferences DicePreferences
 * reads, starts MainActivity through StartDice with a surface, and gives helpers to throw the dice
 * by touching a free spot, read the saved scores and read a die's private result.
 */
package com.tormera.apps.dice;

import android.content.SharedPreferences;
import android.graphics.Point;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Starts the app with given settings. DicePreferences keeps the preferences of the first
 * MainActivity of the JVM, so the settings go there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	protected static SharedPreferences prefs() {
		// A MainActivity is built once only when no context exists yet, so that DicePreferences
		// has its static prefs to hand back.
		if (MainActivity.getContext() == null) Robolectric.buildActivity(MainActivity.class).create();
		return ReflectionHelpers.getStaticField(DicePreferences.class, "prefs");
	}

	/** Settings as key, value pairs, then the launch; every other setting takes its default. */
	protected MainActivity start(Object... settings) {
		// Clearing first makes every setting not passed fall back to its default, whatever an
		// earlier test saved.
		SharedPreferences.Editor editor = prefs().edit().clear();
		for (int i = 0; i < settings.length; i += 2) {
			// Settings must come in pairs; Boolean values are stored as booleans and all others as
			// strings, so numbers are passed as text such as "3".
			if (settings[i + 1] instanceof Boolean) editor.putBoolean((String) settings[i], (Boolean) settings[i + 1]);
			else editor.putString((String) settings[i], (String) settings[i + 1]);
		}
		editor.commit();
		controller = StartDice.launch();
		activity = controller.get();
		return activity;
	}

	/** A touch on a spot that no die covers. */
	protected void throwDice() {
		Point spot = StartDice.emptySpot();
		StartDice.touch(activity, spot.x, spot.y);
	}

	protected static List<String> scores() {
		return DicePreferences.loadLastScore("score");
	}

	protected static int resultOf(Die die) {
		return ReflectionHelpers.getField(die, "resultDie");
	}
}

/*
 * Drives throws through touches and shakes and checks what a throw leaves behind: the sound
 * player, the saved score text against each die's result, dice kept inside the 480 by 800 frame,
 * locks set by touches and freed at the end of a round, custom face texts, vibration on edge hits,
 * the timer that allows the next throw and how many dice are placed.
 */
package com.tormera.apps.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class DieTest extends AppTest {

	@Test
	public void aTouchOnAnEmptySpotThrowsTheDiceWithItsSound() {
		start();
		throwDice();

		MediaPlayer player = ReflectionHelpers.getField(activity, "mPlayer");
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
		assertEquals(1, scores().size());
		// A default score reads "a + b = sum", so splitting on " = " gives the two results and
		// their total.
		String[] sides = scores().get(0).split(" = ");
		int sum = 0;
		Rect frame = new Rect(0, 0, ScreenSurface.WIDTH, ScreenSurface.HEIGHT);
		for (Die die : Die.getListDice()) {
			assertTrue(frame.contains(StartDice.placeOf(die)));
			int value = resultOf(die);
			assertTrue(value >= 1 && value <= 6);
			sum += value;
		}
		// Defaults give two dice, so the left side names exactly the first two results.
		assertEquals(resultOf(Die.getListDice().get(0)) + " + " + resultOf(Die.getListDice().get(1)), sides[0]);
		assertEquals(String.valueOf(sum), sides[1]);
		assertTrue(SurfaceDice.isLaunchDice());
	}

	@Test
	public void withTheSoundOffNoPlayerStarts() {
		start("soundEnabled", false);
		throwDice();
		assertEquals(1, scores().size());
		assertNull(ReflectionHelpers.getField(activity, "mPlayer"));
	}

	@Test
	public void aShakeAboveSixThrows() {
		start();
		// A sideways reading of 6 does not throw while 7 does, so the limit lies strictly above 6.
		activity.onSensorChanged(shake(6f));
		assertEquals(0, scores().size());
		activity.onSensorChanged(shake(7f));
		assertEquals(1, scores().size());
	}

	private static SensorEvent shake(float x) {
		return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {x, 0f, 9.8f}).setTimestamp(1).build();
	}

	@Test
	public void aTouchedDieIsKeptForTheNextThrowAndFreedByASecondTouch() {
		start();
		throwDice();
		Die first = Die.getListDice().get(0);
		Rect place = StartDice.placeOf(first);
		int kept = resultOf(first);

		// Each touch on the same die toggles its lock: locked, freed, locked again.
		StartDice.touch(activity, place.centerX(), place.centerY());
		assertFalse(first.isUnlock());
		StartDice.touch(activity, place.centerX(), place.centerY());
		assertTrue(first.isUnlock());
		StartDice.touch(activity, place.centerX(), place.centerY());
		assertFalse(first.isUnlock());

		throwDice();
		// The locked die neither rolled nor moved during the throw.
		assertEquals(kept, resultOf(first));
		assertEquals(place, StartDice.placeOf(first));
		// the throw ended a round, which frees the dice
		assertTrue(first.isUnlock());
	}

	@Test
	public void aRoundOfThreeThrowsSavesOneScoreAndFreesTheDice() {
		// Three throws make one round: nothing is saved after two, and the third saves one score
		// and frees the die locked in between.
		start("numberOfLaunched", "3");
		throwDice();
		throwDice();
		assertEquals(0, scores().size());
		Rect place = StartDice.placeOf(Die.getListDice().get(0));
		StartDice.touch(activity, place.centerX(), place.centerY());
		assertFalse(Die.getListDice().get(0).isUnlock());

		throwDice();
		assertEquals(1, scores().size());
		for (Die die : Die.getListDice()) assertTrue(die.isUnlock());
	}

	@Test
	public void customDiceNameTheTextsOfTheirFaces() {
		// With custom dice on, asking for five dice still gives two dice of side 120, and the
		// score has only the two texts with no sum.
		start("diceCustomEnabled", true, "numberDice", "5", "customDice1", "A;B;C;D;E;F;", "customDice2", "u;v;w;x;y;z;");
		assertEquals(2, Die.getListDice().size());
		assertEquals(120, Die.getICON_SIZE());
		throwDice();
		List<Die> dice = Die.getListDice();
		assertEquals("ABCDEF".charAt(resultOf(dice.get(0)) - 1) + " + " + "uvwxyz".charAt(resultOf(dice.get(1)) - 1),
				scores().get(0));
	}

	@Test
	public void aDieHittingAnEdgeVibratesOnlyWhenVibrationIsOn() {
		// Each start clears the preferences, so the second run has vibration back at its default.
		start("numberDice", "1", "vibrationEnabled", false);
		throwDice();
		assertEquals(0, shadowOf(MainActivity.getVibrator()).getMilliseconds());

		start("numberDice", "1");
		throwDice();
		assertTrue(shadowOf(MainActivity.getVibrator()).getMilliseconds() > 0);
	}

	@Test
	public void withTheScoreHiddenTheTimerAllowsTheNextThrow() throws InterruptedException {
		start("displayScoreEnabled", false);
		throwDice();
		assertEquals(1, scores().size());
		assertFalse(SurfaceDice.isLaunchDice());
		// With the score hidden the launch flag stays false until a timer sets it, which happens
		// within the 1.5 s waited here.
		Thread.sleep(1500);
		assertTrue(SurfaceDice.isLaunchDice());
	}

	@Test
	public void theNumberOfDiceSetsHowManyArePlacedAndTheirSize() {
		// Asking for zero dice still places one.
		start("numberDice", "0");
		assertEquals(1, Die.getListDice().size());

		start("numberDice", "8");
		List<Die> dice = Die.getListDice();
		assertEquals(8, dice.size());
		// 8 dice: 80 * 0.6 = 48, raised to a sixth of the 480 px side
		assertEquals(80, Die.getICON_SIZE());
		Rect frame = new Rect(0, 0, ScreenSurface.WIDTH, ScreenSurface.HEIGHT);
		// Every pair is checked for overlap, which the placement retry loop is meant to avoid.
		for (int i = 0; i < dice.size(); i++) {
			assertTrue(frame.contains(StartDice.placeOf(dice.get(i))));
			for (int j = i + 1; j < dice.size(); j++) {
				assertFalse(Rect.intersects(StartDice.placeOf(dice.get(i)), StartDice.placeOf(dice.get(j))));
			}
		}
	}
}

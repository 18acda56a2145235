/*
 * Checks what a launch shows: the dice surface with two dice, a help dialog only when help is on,
 * and the default green background when the setting names no picture.
 */
package com.tormera.apps.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends AppTest {

	@Test
	public void opensWithItsDiceAndTheHelpWhenItIsOn() {
		start("displayHelpEnabled", true);
		assertNotNull(activity.findViewById(R.id.surfaceViewDice));
		assertEquals(2, Die.getListDice().size());
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.helpTitle), shadowOf(help).getTitle().toString());

		// An unchanged count of shown dialogs proves no help dialog opened the second time.
		int shown = ShadowDialog.getShownDialogs().size();
		start("displayHelpEnabled", false);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aBackgroundThatNamesNoPictureOpensOnTheDefaultGreen() {
		start("backgroundDice", "no_such_picture");
		SurfaceDice surfaceDice = ReflectionHelpers.getField(activity, "surfaceDice");
		assertEquals(Color.parseColor("#1E6629"), ((ColorDrawable) surfaceDice.getAnimationDice().getDrawableBG()).getColor());
	}
}

package com.tormera.apps.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

	@Test
	public void opensWithItsDiceAndTheHelpWhenItIsOn() {
		start("displayHelpEnabled", true);
		assertNotNull(activity.findViewById(R.id.surfaceViewDice));
		assertEquals(2, Die.getListDice().size());
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.helpTitle), shadowOf(help).getTitle().toString());

		int shown = ShadowDialog.getShownDialogs().size();
		start("displayHelpEnabled", false);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}

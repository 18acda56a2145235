/*
 * Covers the menu and settings helpers: the custom die editor saving six texts and reloading them,
 * the score list showing the five newest, the help dialog with a clickable link, feedback and
 * share intents, and the JSON store in DicePreferences. Each test first starts the game so the
 * preferences exist.
 */
package com.tormera.apps.dice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class MenuTest extends AppTest {

	/**
	 * The six text fields of the custom die dialog, in face order.
	 */
	private static final int[] ENTRIES = {R.id.entry_custom_dice_1, R.id.entry_custom_dice_2, R.id.entry_custom_dice_3,
			R.id.entry_custom_dice_4, R.id.entry_custom_dice_5, R.id.entry_custom_dice_6};

	private AlertDialog openCustomDie(DicePreferences screen, String key) {
		// Stands in for a tap on the preference, then takes the dialog that tap opened.
		screen.onPreferenceTreeClick(screen.getPreferenceScreen(), screen.findPreference(key));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void theCustomDieEditorStoresTheSixTextsAndShowsThemAgain() {
		start();
		DicePreferences screen = Robolectric.buildActivity(DicePreferences.class).setup().get();
		AlertDialog dialog = openCustomDie(screen, "diceCustom2");
		// A die with no saved texts shows "?" in its first field.
		assertEquals("?", ((EditText) dialog.findViewById(ENTRIES[0])).getText().toString());
		for (int i = 0; i < 6; i++) ((EditText) dialog.findViewById(ENTRIES[i])).setText("f" + (i + 1));
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Running the main looper lets the work queued by the button finish before the preference
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Each text is followed by ";", the last one included, which is the form faceText splits;
		// only die 2's key is written.
		assertEquals("f1;f2;f3;f4;f5;f6;", DicePreferences.getPrefs("customDice2", ""));
		assertEquals("", DicePreferences.getPrefs("customDice1", ""));

		dialog = openCustomDie(screen, "diceCustom2");
		for (int i = 0; i < 6; i++) {
			assertEquals("f" + (i + 1), ((EditText) dialog.findViewById(ENTRIES[i])).getText().toString());
		}
	}

	@Test
	public void theScoreMenuListsTheFiveNewestScores() {
		start();
		shadowOf(activity).clickMenuItem(R.id.scoreD);
		// With no score saved the list is empty.
		assertEquals(0, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);

		// Six scores saved, five shown, newest first, so "score 1" drops out.
		for (int i = 1; i <= 6; i++) DicePreferences.saveLastScore("score", "score " + i);
		shadowOf(activity).clickMenuItem(R.id.scoreD);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(activity.getString(R.string.lastscore), dialog.getTitle().toString());
		assertEquals(Arrays.asList("score 6", "score 5", "score 4", "score 3", "score 2"),
				Arrays.asList(dialog.getItems()));
	}

	@Test
	public void theHelpMenuShowsTheHelpWithItsLinkMadeClickable() {
		start("displayHelpEnabled", false);
		shadowOf(activity).clickMenuItem(R.id.helpD);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.helpTitle), shadowOf(help).getTitle().toString());
		TextView message = help.findViewById(android.R.id.message);
		// The help text holds one link, and LinkMovementMethod is what makes it react to taps.
		assertEquals(1, message.getUrls().length);
		assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
	}

	private Intent chosenMail() {
		// The mail is sent through a chooser that wraps an ACTION_SEND intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(activity.getString(R.string.sendmail_type), mail.getType());
		return mail;
	}

	@Test
	public void theFeedbackMenuWritesToTheDeveloperWithTheVersionAndPhone() {
		start();
		shadowOf(activity).clickMenuItem(R.id.feedbackD);
		Intent mail = chosenMail();
		assertArrayEquals(new String[] {activity.getString(R.string.email_dev)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The subject is filled with version "1.0" and the phone's maker, model and Android
		// release.
		assertEquals(activity.getString(R.string.feedback_subject, "1.0", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE),
				mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.feedback_body), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theShareMenuSendsAnSmsOnAPhoneElseAMailToNobody() {
		start();
		// With telephony the share goes out as an SMS view intent carrying sms_body; without it,
		// as a mail with an empty recipient list.
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		shadowOf(activity).clickMenuItem(R.id.shareD);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals(activity.getString(R.string.share_body), sms.getStringExtra("sms_body"));

		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
		shadowOf(activity).clickMenuItem(R.id.shareD);
		Intent mail = chosenMail();
		assertEquals(0, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
		assertEquals(activity.getString(R.string.share_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.share_body), mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theJsonStoreGivesBackWhatWasSavedAndRemovesOnlyItsOwnKey() throws JSONException {
		start();
		DicePreferences.saveJSONArray("list", new JSONArray(Arrays.asList("a", "b")));
		DicePreferences.saveJSONObject("object", new JSONObject().put("k", 3));
		assertEquals("[\"a\",\"b\"]", DicePreferences.loadJSONArray("list").toString());
		assertEquals(3, DicePreferences.loadJSONObject("object").getInt("k"));

		// A plain value and a JSON value saved under the same name are kept apart: remove drops
		// only the JSON one, a missing array loads as empty, and the plain value survives.
		DicePreferences.setPrefs("list", "plain");
		DicePreferences.remove("list");
		assertEquals(0, DicePreferences.loadJSONArray("list").length());
		assertEquals("plain", DicePreferences.getPrefs("list", ""));
	}
}

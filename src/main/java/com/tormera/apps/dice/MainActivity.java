/*
 * Main screen of the dice game, which rolls dice when the device is shaken or the surface is
 * touched and opens the menu actions (preferences, recent scores, help, feedback, share). onCreate
 * builds the SurfaceDice and sensors, and onResume reloads the preference-driven statics (die
 * size, sound, vibration, score display, custom dice) before opening the launch gate with
 * SurfaceDice.setLaunchDice(true). Both input paths go through launchDice, which closes that gate
 * while an animation runs. onPause closes the gate and stops sensing, and onDestroy recycles die
 * and background bitmaps.
 */
package com.tormera.apps.dice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class MainActivity extends Activity implements View.OnTouchListener, SensorEventListener {

	private SurfaceDice surfaceDice=null;

	private Sensor mAccelerometer;
	private SensorManager mSensorManager;
	/**
	 * Static so that DicePreferences can build its SharedPreferences from getContext() when its
	 * class loads; it is null until onCreate runs.
	 */
	private static Context context;
	private static Vibrator vibrator;
	/**
	 * Refreshed from preferences on every onResume; the statics below are read through the static
	 * getters at the end of the class.
	 */
	private static int numberOfLaunched = 0;
	private static boolean soundEnabled = true;
	private static boolean scoreEnabled = true;
	private static boolean vibrationEnabled = true;
	private static boolean diceCustomEnabled = false;
	private AlertDialog.Builder builder;
	private MediaPlayer mPlayer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Set before any preference read in this method, so DicePreferences has a context if it
		// loads now.
		context = this;
		// SurfaceView
		SurfaceView surfaceView = findViewById(R.id.surfaceViewDice);
		surfaceDice = new SurfaceDice(this, surfaceView);
		
		surfaceView.setOnTouchListener(this);

		// init senseur d'accéléromètre
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// getDefaultSharedPreferences-style lookup; on a device without an accelerometer this is
		// null, and the register call in onResume is wrapped in a try for that reason.
		mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

		// Afficher l'aide au démarrage si elle est activée
		if (DicePreferences.getPrefs("displayHelpEnabled", true)) {
			// Uses the Boolean overload of getPrefs, so a missing key means the help is shown.
			displayMessage(R.string.helpTitle, R.string.helpMsg);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Enregistrement du senseur d'accéléromètre
		
		try{
			// Registered here and unregistered in onPause so shake events only arrive while the
			// screen is visible.
			mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		// Récupérer la taille des dés dans les préférences
		int sizeDice = Integer.parseInt(DicePreferences.getPrefs("sizeDice", "80"));
		
		//les recharger dans le 1er constructeur de AnimationDice présent dans surfaceCreated()
		Die.setICON_SIZE(sizeDice);
		
		// Réinitialiser le fond
		if (surfaceDice.getAnimationDice() != null && surfaceDice.getAnimationDice().getDrawableBG() != null){
			// Clearing the background drawable makes the animation pick it up again, for example
			// after returning from the preferences screen.
			surfaceDice.getAnimationDice().setDrawableBG(null);
		}
		
		// Récupérer le nombre de lancers
		numberOfLaunched= Integer.parseInt(DicePreferences.getPrefs("numberOfLaunched", "0"));
		// Récupérer soundEnabled, vibrationEnabled, displayScoreEnabled
		soundEnabled = DicePreferences.getPrefs("soundEnabled",true);
		vibrationEnabled = DicePreferences.getPrefs("vibrationEnabled",true);
		scoreEnabled = DicePreferences.getPrefs("displayScoreEnabled",true);
		// The die size is stored as a string (list preference), so "80" is parsed to 80 pixels
		// passed to Die.setICON_SIZE.
		diceCustomEnabled = DicePreferences.getPrefs("diceCustomEnabled",false);
		
		// Custom dice override the size chosen above with a fixed 120.
		if (isDiceCustomEnabled()){
			// Initialisation dés personnalisés
			Die.setICON_SIZE(120);
		}
		
		if (surfaceDice.getAnimationDice() != null) {
			// Applies the new icon size to dice that already exist; skipped before the surface has
			// created its AnimationDice.
			surfaceDice.getAnimationDice().resizeDice(0);
		}
		
		// Opens the launch gate only once the settings above are loaded.
		SurfaceDice.setLaunchDice(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closing the gate first stops touches or shakes from starting a roll while the activity
		// is leaving.
		SurfaceDice.setLaunchDice(false);

		try{
			// Désenregistrement du senseur d'accéléromètre
			mSensorManager.unregisterListener(this, mAccelerometer);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		
		if (mPlayer != null) {
			mPlayer.stop();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Drops the static sprite and recycles each die bitmap, since the die list is static and
		// would otherwise keep them past this activity.
		Die.setSprite_img_dice(null);
		// libérer les bitmap statiques de la liste de dice
		LinkedList<Die> listDice= Die.getListDice();
		for (Die die : listDice){
			if (die.getBitmapDie() != null){				
				die.getBitmapDie().recycle();
				die.setBitmapDie(null);
			}
		}
		
		if (surfaceDice.getAnimationDice()!= null && surfaceDice.getAnimationDice().getDrawableBG()!= null){
			surfaceDice.getAnimationDice().setDrawableBG(null);
		}
		
		if (surfaceDice.getAnimationDice()!= null && surfaceDice.getAnimationDice().getBitmapBG()!= null){				
			surfaceDice.getAnimationDice().getBitmapBG().recycle();
			surfaceDice.getAnimationDice().setBitmapBG(null);
		}
	
		// libérer le media player
		if (mPlayer != null){
			mPlayer.stop();
			// Released only here; onPause just stops playback.
			mPlayer.release();
			}
		
		
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Only the x-axis value is used. The int cast binds before the multiply, so a reading of 7.9
	 * gives (int)7.9 * 3 = 21 as the launch power.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Mouvement détecté
		if (event.values[0] > 6) {
			// Lancer les dés
			launchDice((int) event.values[0] * 3);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// A 1x1 rectangle at the touch point, used to hit-test the dice.
		Rect touchRect = new Rect((int) event.getX(), (int) event.getY(),
				(int) event.getX() + 1, (int) event.getY() + 1);

		// vérifier si les dés sont tous sélectionnés
		// ou s'il n'y a collision avec aucun dé
		if (SurfaceDice.isLaunchDice() && Die.collisionWithTouch(touchRect)) {
			// A touch on a die while the gate is open runs the animation with power 1 instead of a
			// full roll; a touch elsewhere launches with power 46.
			surfaceDice.getAnimationDice().run(1);
		} else {
			// musique, vibreur et lancer de dés
			launchDice(46);
		}

		// Returning false leaves the touch unconsumed.
		return false;
	}

	/**
	 * Lancer les dés (A invoquer depuis le toucher ou l'agitation du
	 * téléphone)
	 *
	 * @param powerLaunch Puissance de lancement.
	 */
	private void launchDice(int powerLaunch) {
		// Lancer les dés
		if (SurfaceDice.isLaunchDice()) {
			// Closing the gate before anything else makes repeated shakes or touches during the
			// animation fall through the isLaunchDice check.
			SurfaceDice.setLaunchDice(false);

			LinkedList<Die> listDice = Die.getListDice();

			// Remettre à zéro les valeurs des dés avant de lancer le lancer de
			// dés
			for (Die die : listDice) {
				// Locked dice keep their value; only unlocked dice are reset to 0 before the roll.
				if (die.isUnlock()) {
					die.setResultDie(0);
				}
			}
			
			
			// son et lancer de dés
			try {
				// RAZ des résultats
				Die.setResultAllDice(0);
				// Clears both the numeric total and its text form before the new roll.
				Die.setsResultAllDice("");

				// son
				if (soundEnabled == true) {
					playSound(R.raw.jeu_des_2);
				}
				// lancer de dés
				surfaceDice.getAnimationDice().run(powerLaunch);
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("Lancement thread animationDice : ", "pb animationDice.run() depuis onSensorChanged " + e.getMessage());
			}
		}

		// Déclencher le timer si l'affichage du score est désactivé
		if (!scoreEnabled) {
			// With score display off, this method reopens the gate itself one second later; with
			// it on, the gate stays closed here.
			new Thread("monThread") {

				public void run() {
					// attendre 1 secondes
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					SurfaceDice.setLaunchDice(true);
				}
			}.start();
		}
	}

	private void playSound(int resId) {
		// The previous player is stopped and released first so rapid rolls do not pile up
		// MediaPlayer instances.
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
		}
		mPlayer = MediaPlayer.create(context, resId);
		mPlayer.start();
	}

	public void displayMessage(int sTitle, int sMessage) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(sTitle);
		builder.setMessage(sMessage);
		builder.setNeutralButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		final AlertDialog alert = builder.create();
		alert.show();
		 // Called after show(), once the dialog's message TextView exists, so addresses and links
		 // in the help text become clickable.
		 Linkify.addLinks((TextView) alert.findViewById(android.R.id.message),
		 Linkify.ALL);
	}

	public void sendMail(String[] sEmailReceiver, String sSubject, String sBody) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType(getResources().getString(R.string.sendmail_type));

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, sEmailReceiver);
		emailIntent.putExtra(
				android.content.Intent.EXTRA_SUBJECT, sSubject);

		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sBody);

		// A chooser lets the user pick which app sends the message.
		startActivity(Intent.createChooser(
				emailIntent, getResources().getString(R.string.sendmail_title)));
	}

	// Lancement de Messages
	public void sendSMS(String sBody) {
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);
		// This MIME type targets the messaging app, with the text prefilled through the sms_body
		// extra.
		smsIntent.setType("vnd.android-dir/mms-sms");
		smsIntent.putExtra("sms_body", sBody);
		startActivity(smsIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}

	/**
	 * Définir les comportements possibles du menu:
	 * 
	 * R.id.preferencesD, R.id.scoreD, R.id.helpD, R.id.feedbackD,
	 * R.id.shareD
	 * 
	 * @param item l'item du menu qui a été activé.
	 * @return boolean true si un menu est activé. Sinon, appelle son
	 *         implémentation de classe parent
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isActivatedMenu;
		switch (item.getItemId()) {
		case R.id.preferencesD:
			Intent intentPrefs = new Intent(this, DicePreferences.class);
			startActivity(intentPrefs);
			isActivatedMenu = true;
			break;
		case R.id.scoreD:
			//Récupèrer les scores sauvegardés
			List<String> listScore = DicePreferences.loadLastScore("score");
			// Shows the most recent saved scores, newest first, as DicePreferences.saveLastScore
			// keeps them; an empty or unreadable list gives an empty dialog.
			final CharSequence[] items = listScore.toArray(new CharSequence[listScore.size()]);
			
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.lastscore);
			builder.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
					}

			});
			
			final AlertDialog alert = builder.create();
			alert.show();
			
			isActivatedMenu = true;
			break;
		case R.id.helpD:
			displayMessage(R.string.helpTitle, R.string.helpMsg);
			isActivatedMenu = true;
			break;
		case R.id.feedbackD:
			// information de l'application
			String versionApps = "";
			try {
				// The version name stays empty if the package lookup fails, and the subject is
				// still sent.
				versionApps = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			
			String feedbackSubject = String.format(
					getResources().getString(R.string.feedback_subject),
					versionApps, Build.MANUFACTURER, Build.MODEL,
					Build.VERSION.RELEASE);

			sendMail(new String[] { getResources().getString(R.string.email_dev) },
					feedbackSubject,
					getResources().getString(R.string.feedback_body));

			isActivatedMenu = true;
			break;

		case R.id.shareD:
			// Devices with telephony share by SMS; others fall back to an email with no recipient.
			if (context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_TELEPHONY)) {
				sendSMS(getResources().getString(R.string.share_body));
			} else {
				sendMail(new String[0],
						getResources().getString(R.string.share_subject),
						getResources().getString(R.string.share_body));
			}

			isActivatedMenu = true;
			break;
		default:
			isActivatedMenu = super.onOptionsItemSelected(item);
			break;
		}

		return isActivatedMenu;
	}

	public static Context getContext() {
		return context;
	}

	/**
	 * The static getters below expose the values loaded in the last onResume without needing an
	 * instance.
	 */
	public static boolean isDiceCustomEnabled() {
		return diceCustomEnabled;
	}

	public static void setDiceCustomEnabled(boolean diceCustomEnabled) {
		MainActivity.diceCustomEnabled = diceCustomEnabled;
	}

	public static Vibrator getVibrator() {
		
		return vibrator;
	}
	public static boolean isVibrationEnabled() {
		return vibrationEnabled;
	}
	public static boolean isScoreEnabled() {
		return scoreEnabled;
	}
	
	public static int getNumberOfLaunched() {
		return numberOfLaunched;
	}
}

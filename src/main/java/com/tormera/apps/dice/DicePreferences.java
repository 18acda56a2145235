package com.tormera.apps.dice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DicePreferences extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	private PreferenceScreen prefScreen;
	/**
	 * Built at class load from MainActivity's static context, or by onCreate when this screen is
	 * brought back without MainActivity (after the process was killed).
	 */
	private static SharedPreferences prefs = MainActivity.getContext() == null ? null : PreferenceManager
			.getDefaultSharedPreferences(MainActivity.getContext());
	private CheckBoxPreference mButtonVibratorEnabled;
	private CheckBoxPreference mButtonDiceCustomEnabled;
	private Preference mButtonDiceCustom1;
	private Preference mButtonDiceCustom2;
	private String prefNameCustomDice;
	/**
	 * JSON values are stored under "json" + name, so they cannot clash with plain keys of the same
	 * name; remove() only deletes these prefixed keys.
	 */
	private static final String PREFIX = "json";
	private static final Integer MAX_LIST_SCORE = 5;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (prefs == null) prefs = PreferenceManager.getDefaultSharedPreferences(this);
		addPreferencesFromResource(R.xml.preferences);

		prefScreen = getPreferenceScreen();

		// With no vibrator the vibration box is forced off and locked, so the stored preference
		// cannot turn it back on.
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (vibrator == null || !vibrator.hasVibrator()) {
			// S'il n'y a pas de vibreur, le rendre non sélectionable
			mButtonVibratorEnabled = (CheckBoxPreference) prefScreen
					.findPreference("vibrationEnabled");
			mButtonVibratorEnabled.setChecked(false);
			mButtonVibratorEnabled.setSelectable(false);
		}

		// MAJ des dés personnalisés
		mButtonDiceCustomEnabled = (CheckBoxPreference) prefScreen
				.findPreference("diceCustomEnabled");

		mButtonDiceCustom1 = prefScreen
				.findPreference("diceCustom1");
		mButtonDiceCustom2 = prefScreen
				.findPreference("diceCustom2");

		// Init Summary values
		try {
			for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
				initSummary(getPreferenceScreen().getPreference(i));
			}
		} catch (Exception e) {
			Log.w("Dice Free - DicePreferences.onCreate()",
					"Exception sur le chargement des valeurs courantes dans le summary");
		}
	}

	/* listener permettant de recharger les préférences modifiées */
	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set up a listener whenever a key changes
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only changes made while the screen is resumed arrive here, because onPause unregisters
		// the listener.
		updatePrefSummary(findPreference(key));
	}

	/**
	 * Categories are walked recursively, so only leaf preferences get a summary.
	 */
	private void initSummary(Preference p) {
		if (p instanceof PreferenceCategory) {
			PreferenceCategory pCat = (PreferenceCategory) p;
			for (int i = 0; i < pCat.getPreferenceCount(); i++) {
				initSummary(pCat.getPreference(i));
			}
		} else {
			updatePrefSummary(p);
		}
	}

	/**
	 * The instanceof checks also make a null preference a no-op, which happens when a changed key
	 * is not shown on this screen.
	 */
	private void updatePrefSummary(Preference p) {
		if (p instanceof ListPreference) {
			removePastChoice(p);
			ListPreference listPref = (ListPreference) p;
			p.setSummary(p.getSummary() + getResources().getString(R.string.choicePref)
					+ listPref.getEntry());
		}
		if (p instanceof EditTextPreference) {
			removePastChoice(p);
			EditTextPreference editTextPref = (EditTextPreference) p;
			p.setSummary(p.getSummary() + getResources().getString(R.string.choicePref)
					+ editTextPref.getText());
		}
	}

	public void removePastChoice(Preference p) {
		try {
			// Cuts the summary at the last choice marker, so each update replaces the previous
			// choice instead of adding another one. A summary "Size" + marker + "80" changed to
			// 100 is cut back to "Size", and updatePrefSummary then adds marker + "100".
			if (p.getSummary().toString().contains(getResources().getString(R.string.choicePref))) {
				p.setSummary(p.getSummary().toString()
						.substring(0, p.getSummary().toString().lastIndexOf(getResources().getString(R.string.choicePref))));
			}
		} catch (NullPointerException e) {
			Log.w("Dice Free - DicePreferences.removePastChoice",
					"NullPointerException sur la suppression du précédent choix");
		} catch (Exception e) {
			Log.w("Dice Free - DicePreferences.removePastChoice",
					"Exception sur la suppression du précédent choix");
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {

		if (preference == mButtonDiceCustomEnabled) {
			// Aucune action spécifique

		} else if (preference == mButtonDiceCustom1) {
			// The key must be set before displayMessage, because loadCustomDice reads it while
			// building the dialog.
			prefNameCustomDice = "customDice1";
			
			displayMessage(R.string.cat_customdice_pref_title);
		} else if (preference == mButtonDiceCustom2) {
			prefNameCustomDice = "customDice2";
			
			displayMessage(R.string.cat_customdice_pref_title);
		} else {
			Log.i("Dice*****", "rien");
		}

		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	public void displayMessage(int sTitle, int sMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(sTitle);
		builder.setMessage(sMessage);
		builder.setNeutralButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
	
	
	
	public void displayMessage(int sTitle) {

		// Vue custom à inflater dans la boite de dialogue
        final LinearLayout llEnterCustomDice = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.enter_text_custom_dice, null);
        
        //Remplir l'UI avec les valeurs déjà saisies
        loadCustomDice(llEnterCustomDice);

		// Build the dialog box
		AlertDialog.Builder builderDialog = new AlertDialog.Builder(this);
		builderDialog.setTitle(sTitle);
		builderDialog.setView(llEnterCustomDice);
		builderDialog.setNeutralButton(R.string.ok,	new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// sauvegarder les nouvelle valeurs des dés personnalisés
						saveCustomDice(llEnterCustomDice);
					}
				}).show();
	}
	
	/**
	 * Sauvegarder les nouvelles valeurs des dés personnalisés
	 *
	 * @param llEnterCustomDice Vue inflatée dans la popup de saisie du texte 
	 * contenue dans l'écran de préférences
	 * 
	 */
	public void saveCustomDice(LinearLayout llEnterCustomDice){
		// Lire l'UI et sauvegarder les valeurs saisies
		String sCustomDice = "";
		// Every child of the layout is cast to EditText, so the layout must hold only text fields.
		// Each value is followed by ';', so "1", "2", "3" are stored as "1;2;3;".
		int numberChildOfCustomDice = llEnterCustomDice.getChildCount();
		
		for (int i = 0; i < numberChildOfCustomDice; i++) {
			// Modifier la valeur du De personnalisé
			sCustomDice += ((EditText) llEnterCustomDice.getChildAt(i))
					.getText().toString();
			
			// Ajout d'un délimiteur
			sCustomDice += ";";
		}
		
		// prefNameCustomDice is set by onPreferenceTreeClick before the dialog opens; the length
		// test keeps an empty key from being written.
		if (prefNameCustomDice.length() >0) {
			// Modifier les préférences Customdice1 ou Customdice2 en
			// conséquence
			DicePreferences.setPrefs(prefNameCustomDice, sCustomDice);
		}
	}
	
	/**
	 * Charger la valeur des dés personnalisés dans l'UI
	 *
	 * @param llEnterCustomDice Vue inflatée dans la popup de saisie du texte 
	 * contenue dans l'écran de préférences
	 * 
	 */
	public void loadCustomDice(LinearLayout llEnterCustomDice){
		// Lire les valeurs déjà saisies dans les préférences
		String[] sListCustomDice = DicePreferences.getPrefs(prefNameCustomDice, "?").split(";");

		// Remplir l'UI avec les valeurs déjà saisies
		for (int i = 0; i < sListCustomDice.length; i++) {
			((EditText) llEnterCustomDice.getChildAt(i))
					.setText(sListCustomDice[i]);
		}
	}
	
	/**
	 * Sauvegarder une valeur String dans les préférences
	 *
	 * @param prefName Nom de la préférence
	 * @param prefValues Valeur de la préférence à sauvegarder
	 */
	public static void setPrefs(String prefName, String prefValues) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(prefName, prefValues);
		// commit() writes synchronously, so the value can be read back at once.
		editor.commit();
	}

	/**
	 * Récupérer une valeur String dans les préférences
	 *
	 * @param prefName Nom de la préférence à récupérer
	 * @param prefDefaultValues Valeur de la préférence si elle n'a pas encore été définie ou si elle n'existe pas
	 */
	public static String getPrefs(String prefName, String prefDefaultValues) {
		return prefs.getString(prefName, prefDefaultValues);
	}
	
	/**
	 * Récupérer une valeur Boolean dans les préférences
	 *
	 * @param prefName Nom de la préférence à récupérer
	 * @param prefDefaultValues Valeur de la préférence si elle n'a pas encore été définie ou si elle n'existe pas
	 */
    public static Boolean getPrefs(String prefName, Boolean prefDefaultValues) {
        return prefs.getBoolean(prefName, prefDefaultValues);
    }
    
	/**
	 * Récupérer une valeur Int dans les préférences
	 *
	 * @param prefName Nom de la préférence à récupérer
	 * @param prefDefaultValues Valeur de la préférence si elle n'a pas encore été définie ou si elle n'existe pas
	 */
    public static int getPrefs(String prefName, int prefDefaultValues) {
        return prefs.getInt(prefName, prefDefaultValues);
    }

	// SharedPreferences ne sait pas sauvegarder une collection, on peut y
	// remédier en stockant des chaines JSON :
	/**
	 * Sauvegarder une Object JSON dans les préférences
	 *
	 * @param prefName Nom de la préférence
	 * @param object Valeur de la préférence
	 */
	public static void saveJSONObject(String prefName, JSONObject object) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREFIX + prefName, object.toString());
		editor.commit();
	}

	/**
	 * Sauvegarder une Array JSON dans les préférences
	 *
	 * @param prefName Nom de la préférence
	 * @param array Valeur de la préférence
	 */
	public static void saveJSONArray(String prefName, JSONArray array) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREFIX + prefName, array.toString());
		editor.commit();
	}

	/**
	 * Récupérer une Object JSON dans les préférences
	 *
	 * @param prefName Nom de la préférence
	 */
	public static JSONObject loadJSONObject(String prefName)
			throws JSONException {
		return new JSONObject(prefs.getString(PREFIX + prefName, "{vide}"));
	}

	/**
	 * Récupérer une Array JSON dans les préférences
	 *
	 * @param prefName Nom de la préférence
	 */
	public static JSONArray loadJSONArray(String prefName) throws JSONException {
		return new JSONArray(prefs.getString(PREFIX + prefName, "[]"));
	}

	/**
	 * Supprimer la préférence d'un nom passé en paramètre
	 *
	 * @param prefName Nom de la préférence
	 */
	public static void remove(String prefName) {
		if (prefs.contains(PREFIX + prefName)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.remove(PREFIX + prefName);
			editor.commit();
		}
	}

	/**
	 * Récupérer les derniers scores du joueur pour un jeu (Ex. Yam's)
	 *
	 * @param prefName Nom de la préférence
	 */
	public static List<String> loadLastScore(String prefName) {
		List<String> listScore = new ArrayList<String>();
	
			JSONArray jsonListScore = null;
			try {
				jsonListScore = loadJSONArray(prefName);
				
				for (int i = 0; i < jsonListScore.length(); i++) {
					listScore.add(jsonListScore.getString(i));
				}
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		return listScore;
	}

	/**
	 * Sauvegarder ou mettre à jour le dernier score du joueur pour un jeu (Ex.Yam's)
	 *
	 * @param prefName Nom de la préférence
	 * @param prefValues Valeurs à mémoriser
	 */
	public static void saveLastScore(String prefName, String prefValues) {
	
		// Whatever loadLastScore could read is kept; a stored value that fails to parse counts as
		// an empty history, so the new score then starts a fresh list.
		List<String> listScore = loadLastScore(prefName);
		
		// Ajouter les nouveaux scores en front de la liste
		listScore.add(0, prefValues);
		
		// Limiter à 5 les scores
		if (listScore.size() > MAX_LIST_SCORE) {
			// Keeps only the newest MAX_LIST_SCORE entries: with 5 stored, the new score makes 6
			// at index 0 and subList(0, 5) drops the oldest, the last one.
			listScore = listScore.subList(0, MAX_LIST_SCORE);
		}
		
		// Enregistrer la nouvelle liste
		saveJSONArray(prefName, new JSONArray(listScore));	
	}
}

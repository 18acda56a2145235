/*
 * Keeps the dice of a throw: each Die holds its square on the surface, speed, face, result and
 * lock, while size, sprite, frame, dice list and score are static and shared. The constructor
 * picks a random free spot, so setSurfaceHolderRect and setICON_SIZE must come first, and
 * setListDice hands over the list the static methods walk. While dice roll, moveDice draws a new
 * face each step, collisionDiceScreen and collision turn speeds around, and slowSpeed and
 * stopDieWithoutCollision bring speeds to zero, which fixes the face as the result. getResultDice
 * then sums results and counts rounds, and displayAllDice draws each die from the sprite.
 */
package com.tormera.apps.dice;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.LinkedList;
import java.util.Random;

/**
 * Un dé : sa place sur la surface, sa vitesse, sa face et son verrou. Ce que tous les dés
 * partagent (sprite, taille, liste, cadre de la surface, résultat du lancer) est statique.
 */
public class Die {

	/**
	 * One generator shared by placement, starting faces, rolled faces and speeds.
	 */
	private static final Random random = new Random();

	private static Drawable sprite_img_dice;
	/**
	 * Side of every die in pixels, used for placement, bounce limits, overlap rectangles and the
	 * cached bitmaps, which are rebuilt when it changes.
	 */
	private static int ICON_SIZE = 80;
	/**
	 * The list every static method walks; setListDice replaces the reference, so the caller's list
	 * and this one are the same object.
	 */
	private static LinkedList<Die> listDice = new LinkedList<Die>();
	// Dés déjà placés par le constructeur, avant que SurfaceDice ne passe sa liste
	private static LinkedList<Die> placedDice = new LinkedList<Die>();
	private static int numberDice;
	/**
	 * Frame the dice are placed and bounce in; until setSurfaceHolderRect is called it is an empty
	 * rectangle, so new dice all land at its corner.
	 */
	private static Rect surfaceHolderRect = new Rect();
	/**
	 * Both totals are rebuilt from scratch on every getResultDice call.
	 */
	private static int resultAllDice = 0;
	private static String sResultAllDice = "";
	// Lancers déjà faits dans le tour en cours
	private static int numberOfLaunchedInRound = 0;
	// Pinceaux du dessin de chaque image, créés une fois
	private static final Paint lockPaint = new Paint();
	private static final Paint textPaint = new Paint();
	static {
		lockPaint.setColor(Color.YELLOW);
		lockPaint.setStyle(Paint.Style.STROKE);
		lockPaint.setStrokeWidth(5);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Picks which customDiceN preference names this die's faces; 1 also starts a new placement
	 * series.
	 */
	private int number;
	private int x;
	private int y;
	private int speedX;
	private int speedY;
	private int face;
	/**
	 * Zero means no result yet; a stopped free die whose result is zero gets a new speed in
	 * moveDice.
	 */
	private int resultDie = 0;
	/**
	 * False means the die is locked: it keeps its place and result through throws until touched
	 * again or a round ends.
	 */
	private boolean unlock = true;
	private Bitmap bitmapDie;
	/**
	 * Face last drawn into bitmapDie; 0 matches no face, so it forces a redraw.
	 */
	private int bitmapFace = 0;

	/**
	 * @param number Numéro du dé, de 1 au nombre de dés. Le dé 1 commence une nouvelle série.
	 */
	public Die(int number) {
		this.number = number;
		// Without this clear, a new set of dice would also avoid the places of the previous set.
		if (number == 1) placedDice.clear();

		// Chercher une place libre dans la surface
		int tries = 0;
		do {
			// With a 480 px wide frame and an 80 px die, nextInt(401) gives 0 to 400, so the die
			// ends at most at 480; Math.max keeps the bound at least 1 when the frame is narrower
			// than a die, which puts the die at the left edge.
			x = surfaceHolderRect.left + random.nextInt(Math.max(1, surfaceHolderRect.width() - ICON_SIZE + 1));
			y = surfaceHolderRect.top + random.nextInt(Math.max(1, surfaceHolderRect.height() - ICON_SIZE + 1));
		} while (overlapsAnother(placedDice) && ++tries < 1000);
		placedDice.add(this);

		face = 1 + random.nextInt(6);
		newSpeed();
	}

	private void newSpeed() {
		// 12 px par image au moins : en un lancer de 46 images un dé traverse la surface
		speedX = (12 + random.nextInt(13)) * (random.nextBoolean() ? 1 : -1);
		speedY = (12 + random.nextInt(13)) * (random.nextBoolean() ? 1 : -1);
	}

	private Rect place() {
		// Rect is right/bottom exclusive, so two dice that only touch edges do not intersect.
		return new Rect(x, y, x + ICON_SIZE, y + ICON_SIZE);
	}

	private boolean overlapsAnother(LinkedList<Die> dice) {
		for (Die other : dice) {
			if (other != this && Rect.intersects(other.place(), place())) return true;
		}
		return false;
	}

	/**
	 * Un dé libre avance de sa vitesse et montre une face au hasard tant qu'il roule ; la face
	 * sur laquelle il s'arrête est son résultat. Un dé verrouillé ne bouge pas.
	 */
	public void moveDice() {
		// A locked die neither moves nor rolls, so its resultDie carries over to the next throw.
		if (!unlock) return;
		// Un dé immobile dont le résultat a été remis à zéro est relancé
		if (resultDie == 0 && speedX == 0 && speedY == 0) newSpeed();

		x += speedX;
		y += speedY;
		// The face only changes while some speed is non-zero, so the face shown when both speeds
		// reach zero stays as the result.
		if (speedX != 0 || speedY != 0) {
			face = 1 + random.nextInt(6);
			resultDie = face;
		}
	}

	/**
	 * Rebond sur les bords : un dé libre dont le prochain pas sortirait de la surface repart dans
	 * l'autre sens, avec une courte vibration si elle est activée. Un dé verrouillé ne bouge pas.
	 */
	public void collisionDiceScreen() {
		if (!unlock) return;
		// Largest x and y at which the whole die still fits inside the frame.
		int right = surfaceHolderRect.right - ICON_SIZE;
		int bottom = surfaceHolderRect.bottom - ICON_SIZE;
		// Un dé laissé hors de la surface par un changement de taille y revient
		x = Math.max(surfaceHolderRect.left, Math.min(x, right));
		y = Math.max(surfaceHolderRect.top, Math.min(y, bottom));

		boolean hit = false;
		// Tests the step x + speedX before it is taken: with right 400, x 390 and speedX 15, 405
		// passes the edge, so speedX becomes -15 and the die never leaves the frame.
		if (x + speedX < surfaceHolderRect.left || x + speedX > right) {
			speedX = -speedX;
			hit = true;
		}
		if (y + speedY < surfaceHolderRect.top || y + speedY > bottom) {
			speedY = -speedY;
			hit = true;
		}
		// One 20 ms pulse per step, however many edges were hit, and only when vibration is on and
		// a vibrator exists.
		if (hit && MainActivity.isVibrationEnabled() && MainActivity.getVibrator() != null) {
			MainActivity.getVibrator().vibrate(20);
		}
	}

	public void slowSpeed() {
		// Integer halving truncates toward zero: 12 goes 6, 3, 1, 0 and -13 goes -6, -3, -1, 0, so
		// four or five calls stop a die whose speeds are 12 to 24.
		speedX /= 2;
		speedY /= 2;
	}

	/**
	 * @return true si deux dés se chevauchent ; chacun repart alors du côté opposé à l'autre.
	 */
	public static boolean collision() {
		boolean collision = false;
		// Starting j at i + 1 tests each pair once and never a die against itself.
		for (int i = 0; i < listDice.size(); i++) {
			for (int j = i + 1; j < listDice.size(); j++) {
				Die a = listDice.get(i);
				Die b = listDice.get(j);
				if (Rect.intersects(a.place(), b.place())) {
					collision = true;
					// Only the signs change, so magnitudes are kept and a zero speed stays zero;
					// with equal x or y, a is sent right or down and b the other way.
					boolean aLeft = a.x < b.x;
					boolean aAbove = a.y < b.y;
					a.speedX = aLeft ? -Math.abs(a.speedX) : Math.abs(a.speedX);
					b.speedX = aLeft ? Math.abs(b.speedX) : -Math.abs(b.speedX);
					a.speedY = aAbove ? -Math.abs(a.speedY) : Math.abs(a.speedY);
					b.speedY = aAbove ? Math.abs(b.speedY) : -Math.abs(b.speedY);
				}
			}
		}
		return collision;
	}

	/**
	 * Arrêter les dés qui n'en chevauchent aucun autre.
	 */
	public static void stopDieWithoutCollision() {
		// Dice still overlapping keep moving so they can separate before they are stopped.
		for (Die die : listDice) {
			if (!die.overlapsAnother(listDice)) {
				die.speedX = 0;
				die.speedY = 0;
			}
		}
	}

	public static void resetSpeedAllDice() {
		for (Die die : listDice) {
			die.newSpeed();
		}
	}

	/**
	 * Texte de la face montrée par un dé personnalisé : le dé 1 lit customDice1, le dé 2
	 * customDice2 ("a;b;c;d;e;f;"). Une face sans texte garde son numéro.
	 */
	private String faceText() {
		// A setting such as A;B;C; gives three texts, so faces 4 to 6 fall back to their numbers.
		String[] texts = DicePreferences.getPrefs("customDice" + number, "").split(";");
		return face <= texts.length ? texts[face - 1] : String.valueOf(face);
	}

	/**
	 * Résultat d'un lancer animé : somme des dés, score enregistré en fin de tour et affiché si
	 * l'affichage du score est activé.
	 */
	public static void getResultDice(Canvas canvas) {
		resultAllDice = 0;
		sResultAllDice = "";
		for (Die die : listDice) {
			resultAllDice += die.resultDie;
			// Two dice showing 3 and 5 give "3 + 5 = 8"; with custom dice the texts, such as "C +
			// u", are joined without a sum.
			if (sResultAllDice.length() > 0) sResultAllDice += " + ";
			sResultAllDice += MainActivity.isDiceCustomEnabled() ? die.faceText() : String.valueOf(die.resultDie);
		}
		if (!MainActivity.isDiceCustomEnabled()) sResultAllDice += " = " + resultAllDice;

		// Un tour compte getNumberOfLaunched() lancers ; 0 : chaque lancer est un tour
		numberOfLaunchedInRound++;
		String round;
		// With getNumberOfLaunched() 3, the first two calls show "(1/3)" and "(2/3)", the third
		// saves the score, frees every die and resets the count; 0 or 1 ends a round on every
		// call.
		if (numberOfLaunchedInRound >= MainActivity.getNumberOfLaunched()) {
			DicePreferences.saveLastScore("score", sResultAllDice);
			for (Die die : listDice) {
				die.unlock = true;
			}
			numberOfLaunchedInRound = 0;
			round = MainActivity.getContext().getString(R.string.newRound);
		} else {
			round = MainActivity.getContext().getString(R.string.nextRound) + " (" + numberOfLaunchedInRound
					+ "/" + MainActivity.getNumberOfLaunched() + ")";
		}

		if (MainActivity.isScoreEnabled()) {
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(32);
			paint.setShadowLayer(3, 1, 1, Color.BLACK);
			canvas.drawText(MainActivity.getContext().getString(R.string.resultat) + sResultAllDice, 10, 40, paint);
			if (MainActivity.getNumberOfLaunched() > 0) canvas.drawText(round, 10, 80, paint);
			// Reached only when the score is shown; otherwise the launch flag is left as it is
			// here.
			SurfaceDice.setLaunchDice(true);
		}
	}

	/**
	 * Dessine chaque dé à sa place : sa face découpée dans le sprite à la taille ICON_SIZE, un
	 * cadre s'il est verrouillé, et le texte de sa face pour les dés personnalisés.
	 */
	public static void displayAllDice(Canvas canvas) {
		// Custom face text is a third of the die side, 40 px for 120 px dice.
		textPaint.setTextSize(ICON_SIZE / 3);

		for (Die die : listDice) {
			// A bitmap of another width was cut for an older ICON_SIZE, so it is freed and a new
			// one made.
			if (die.bitmapDie == null || die.bitmapDie.getWidth() != ICON_SIZE) {
				if (die.bitmapDie != null) die.bitmapDie.recycle();
				die.bitmapDie = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
				die.bitmapFace = 0;
			}
			if (die.bitmapFace != die.face) {
				// La face n occupe le n-ième sixième du sprite
				die.bitmapDie.eraseColor(Color.TRANSPARENT);
				// The sprite holds six faces side by side and is stretched to six die widths; for
				// face 3 and size 80 its bounds are -160 to 320, so the third face falls on 0 to
				// 80 in the bitmap.
				sprite_img_dice.setBounds((1 - die.face) * ICON_SIZE, 0, (7 - die.face) * ICON_SIZE, ICON_SIZE);
				sprite_img_dice.draw(new Canvas(die.bitmapDie));
				die.bitmapFace = die.face;
			}
			canvas.drawBitmap(die.bitmapDie, die.x, die.y, null);
			if (!die.unlock) canvas.drawRect(die.place(), lockPaint);
			if (MainActivity.isDiceCustomEnabled()) {
				// The extra ninth of the side lowers the baseline so the text sits near the middle
				// of the die.
				canvas.drawText(die.faceText(), die.x + ICON_SIZE / 2, die.y + ICON_SIZE / 2 + ICON_SIZE / 9, textPaint);
			}
		}
	}

	/**
	 * Verrouille ou libère le dé touché.
	 *
	 * @return true si le toucher tombe sur un dé
	 */
	public static boolean collisionWithTouch(Rect touchRect) {
		for (Die die : listDice) {
			// Only the first die hit changes state, even when the touch rectangle covers several.
			if (Rect.intersects(die.place(), touchRect)) {
				die.unlock = !die.unlock;
				return true;
			}
		}
		return false;
	}

	public static void setSprite_img_dice(Drawable sprite_img_dice) {
		Die.sprite_img_dice = sprite_img_dice;
	}

	public static int getICON_SIZE() {
		return ICON_SIZE;
	}

	/**
	 * No check is made on the size; bitmaps built for the old size are replaced at the next
	 * displayAllDice.
	 */
	public static void setICON_SIZE(int iCON_SIZE) {
		ICON_SIZE = iCON_SIZE;
	}

	public static LinkedList<Die> getListDice() {
		return listDice;
	}

	public static void setListDice(LinkedList<Die> listDice) {
		Die.listDice = listDice;
	}

	public static void setNumberDice(int numberDice) {
		Die.numberDice = numberDice;
	}

	public static void setSurfaceHolderRect(Rect surfaceHolderRect) {
		Die.surfaceHolderRect = surfaceHolderRect;
	}

	public static void setResultAllDice(int resultAllDice) {
		Die.resultAllDice = resultAllDice;
	}

	public static void setsResultAllDice(String sResultAllDice) {
		Die.sResultAllDice = sResultAllDice;
	}

	/**
	 * Setting 0 on a stopped free die makes the next moveDice start it rolling again.
	 */
	public void setResultDie(int resultDie) {
		this.resultDie = resultDie;
	}

	public boolean isUnlock() {
		return unlock;
	}

	public Bitmap getBitmapDie() {
		return bitmapDie;
	}

	public void setBitmapDie(Bitmap bitmapDie) {
		this.bitmapDie = bitmapDie;
	}
}

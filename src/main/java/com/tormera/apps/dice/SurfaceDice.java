/*
 * Draws and animates a set of dice on a surface whose holder is handed in from another view. When
 * that surface is created, surfaceCreated loads the dice sprite chosen in the preferences and
 * rebuilds the die list, which it passes to Die's static state. It then draws one still frame
 * through AnimationDice.run(1) on the calling thread. An animated throw is run(n) with n above 1:
 * each frame moves the dice, and the last frame draws the result. The background, the die count
 * and the sprite are all looked up by name in the preferences.
 */
package com.tormera.apps.dice;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.reflect.Field;
import java.util.LinkedList;

public class SurfaceDice extends SurfaceView implements SurfaceHolder.Callback {
		
	/**
	 * Holder of the view passed to the constructor, not of this view, so the callbacks below
	 * follow that view's surface.
	 */
	private SurfaceHolder surface;
	private AnimationDice animationDice;

	/**
	 * Cleared and refilled on each surfaceCreated, then shared with Die through setListDice;
	 * doDraw moves every die in it.
	 */
	private LinkedList<Die> listDice = new LinkedList<Die>();  

	/**
	 * Static, so one value is shared by every SurfaceDice instance.
	 */
	private static boolean launchDice = true;  // Choix effectué entre lancer le dice ou menu


	public SurfaceDice(Context context, SurfaceView surfaceView) {
		super(context);
 		
	 	surface = surfaceView.getHolder();
		surface.addCallback(this);
		
		setFocusable(true); 
		
    }



	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
			
	}



	@Override
	public void surfaceCreated(SurfaceHolder holder) {
						
		try {			
			// The preference must hold the exact name of an R.drawable field, such as
			// dice_red_sprite. An unknown name only prints a stack trace and leaves Die's current
			// sprite in place.
			Field field = R.drawable.class.getField(DicePreferences.getPrefs("diceColor","dice_white_sprite"));
			Die.setSprite_img_dice(getResources().getDrawable(field.getInt(null)));
			
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		// A thread object is kept across surface re-creation and is replaced only once it has
		// terminated.
		if (animationDice==null || animationDice.getState()==Thread.State.TERMINATED)
		{
			// Create a new animation thread
			animationDice = new AnimationDice(holder);
		}
		
		// Custom dice always keep this count of 2; only the normal mode reads the count from the
		// preferences.
		int number=2;
		if (MainActivity.isDiceCustomEnabled())
		{
			 Die.setICON_SIZE(120);
		}
		else 
		{
			number = Integer.parseInt(DicePreferences.getPrefs("numberDice","2"));  
			if (number<=0) number=1; // Si valeur differente de 0 (impossible de lancer par initialisation de AnimationDice)
		}
					
		// Nombre de Dice
		listDice.clear(); // Au cas 
		// Dice get ids 1 to number, so 3 dice are Die(1), Die(2) and Die(3).
		for (int i = 1; i <= number ; i++) {
				listDice.add(new Die(i));
		}

		Die.setListDice(listDice);
		Die.setNumberDice(number);

		// Charge le background
		animationDice.setBackgroundDice(DicePreferences.getPrefs("backgroundDice","#1E6629"));

		// Draw the dice once on the current thread
		animationDice.run(1);
 
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) { 
		// join returns at once if the thread is not alive; an interrupt only causes another wait.
		boolean retry = true;
        while(retry) {
                try {
                	animationDice.join();
                	retry = false;
                } catch (InterruptedException e) {
                }
        } 		
	}
	
	
	
	

	class AnimationDice extends Thread {
		
  		private SurfaceHolder surfaceHolder; 		
  		private Paint paintBg;
		private Die  	 die;  		
  		/**
  		 * Target frame period in milliseconds.
  		 */
  		private int  	 refresh = 20;
  		private String   backgroundDice = null;
  		private Drawable drawableBG = null;
  		private Bitmap	 bitmapBG;
  		/**
  		 * Frames left to draw. doDraw may raise it to add extra final frames.
  		 */
  		private int  	 counter = 0;
  		/**
  		 * Caps the extra frames added on the last frame at 10. It is reset only after an animated
  		 * result is shown.
  		 */
  		private int  	 repeatLimit = 10;
  		private boolean  repeatOnce  = false;
  		/**
  		 * True only when run was given more than one frame, so a single frame draws the dice
  		 * without moving them or showing a result.
  		 */
  		private boolean	 displayResult   = false;
		  		
		  		

  		
  		/**
  		 * The Die bounds come from the surface frame as it is at construction time.
  		 */
  		public AnimationDice(SurfaceHolder holder) {
                this.surfaceHolder = holder;
                Die.setSurfaceHolderRect(surfaceHolder.getSurfaceFrame());
                
    			paintBg = new Paint();
    			resizeDice(0);
           }
  		
  	    /**
  	     * Scales from the size already stored in Die, so each call shrinks again, down to the
  	     * floor. With number 0 and custom dice off, the count comes from the preferences.
  	     */
  	    public void resizeDice(int number)
  	    {
		    // Reduit le dice en fonction du nombre lancer (0 si Custom)	  	    	
  	    	int iconSize      = Die.getICON_SIZE();
  	    	int newIconSize   = iconSize;

  	    	if (number==0 && !MainActivity.isDiceCustomEnabled()) number = Integer.parseInt(DicePreferences.getPrefs("numberDice","2"));
  	    	  
	    	int minLimit = 0;
            // minLimit is the shorter side of the frame, for example 480 on a 480x800 surface.
            if (surfaceHolder.getSurfaceFrame().right < surfaceHolder.getSurfaceFrame().bottom ) minLimit = surfaceHolder.getSurfaceFrame().right;
            else minLimit      = surfaceHolder.getSurfaceFrame().bottom;
  	    	
            // Example with a size of 200 and minLimit 480: 7 dice give 120 (60%, within 80..120);
            // 4 dice give 160, capped to 120; 2 dice keep 200, under the cap of 240.
            if (number > 6)
            {
          	  	 newIconSize = (int) Math.round(iconSize * 0.6);
 	             if (newIconSize > minLimit/4)  newIconSize = minLimit/4; // Taille Max de 1/4 
		         if (newIconSize < minLimit/6)  newIconSize = minLimit/6; // Taille Min de 1/6 	
            } 
 	    	else if (number >= 3 )
 	    	{
	       	     newIconSize = (int) Math.round(iconSize * 0.8);
  	    		 if (newIconSize > minLimit/4)  newIconSize = minLimit/4; // Taille Max de 1/4 
  	    		 if (newIconSize < minLimit/6)  newIconSize = minLimit/6; // Taille Min de 1/6 	
 	    	} 
 	    	else if (newIconSize > minLimit/2 )  newIconSize = minLimit/2;
            
 	    	  	 	
 	    	iconSize = newIconSize;

 	        Die.setICON_SIZE(iconSize);
  	    }
  		  		
  		  		
          public void run(int counter) {
                // Thread.run does nothing here because no Runnable was given. run(int) then runs
                // on whichever thread calls it.
                super.run();
                Canvas canvas;
                long sleepTime;
                long tempsPrecedent = System.currentTimeMillis();
                
                // Initialise le compteur de boucle de la video
                this.counter = counter;          
             	Log.i("****Counter : ", Integer.toString(counter) + " #############################################################");
                                
                // Une seule boucle : simple affichage, sinon les des bougent et le resultat s'affiche
                if (this.counter==1) displayResult = false;
                else displayResult = true;

            	// Suite du thread
                while (this.counter>0) {
                        canvas = null;
                        // Measured from the end of the previous sleep and before drawing, so
                        // drawing time is not subtracted. Example: 3 ms elapsed gives a sleep of
                        // 17 ms; any result below 1 becomes 1.
                        long tempsEcoule = System.currentTimeMillis() - tempsPrecedent;
                        sleepTime = refresh - tempsEcoule;
                        try {
                                if (sleepTime < 0) {
                                        sleepTime = 1;
                                }
                                // The canvas is posted in finally, so it is released even if
                                // doDraw throws.
                                canvas = surfaceHolder.lockCanvas();
                                synchronized (surfaceHolder) {
                                		doDraw(canvas);
                                }
                        } finally {
                                if (canvas != null) {
                                        surfaceHolder.unlockCanvasAndPost(canvas);
                                }
                        }
                        if (sleepTime <= 0)
                        {
                                sleepTime = 1;
                        }
                        try {
                                Thread.sleep(sleepTime);
                        } catch (InterruptedException el) {
                        	// On n'est pas obligé de faire quelque chose ici, mais l'IDE a absolument besoin de la liste "catch.."
                        }
                        tempsPrecedent = System.currentTimeMillis();
                      
                        
                    // doDraw runs before this decrement, so its counter++ on the last frame keeps
                    // counter at 1 and repeats the final-frame branch.
                    this.counter --;
                } 
        }
          
        
        /**
         * Paints the background, moves the dice if the throw is animated, handles the last frame,
         * then draws all the dice on top.
         */
        private void doDraw(Canvas canvas) { 
        	
        	// Affiche BG couleur ou avec image
        	// Background Color Hexadecimal
         	if (backgroundDice.substring(0,1).equalsIgnoreCase("#") )
        	{
         		paintBg.setColor(Color.parseColor(backgroundDice));
         		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paintBg );
         		        		
        	}
        	//Background Image
        	else 
        	{
        		// The bitmap is built only once, while drawableBG is still null, and is reused on
        		// later frames at the size of the first canvas.
        		if (	drawableBG == null )prepareImgBackground(canvas);
        		canvas.drawBitmap( bitmapBG, 0, 0,paintBg );
        	}
                      
        	// Bouge les dés (avant ou au moment d'afficher le resultat)
        	if (  displayResult
        		)
        		
        	{ 
	           for (Die dice : listDice) {
	        		dice.collisionDiceScreen();	// verify collision with border of the surface
	        		dice.moveDice();  			// moving dice on the canvas with x & y
	        		
	                // The eighth-from-last frame slows every die once.
	                if (counter == 8)
	                {
	                	dice.slowSpeed();
	                }
	        	}
   
        	}
           
            // reduit le nombre de boucle si pas encore eu collision 
            repeatOnce = Die.collision();
           
            // Affiche Resultat a la boucle finale
            if (counter == 1) { 
           
            	// On the last frame, while Die.collision() reports true, stopDieWithoutCollision
            	// runs and one more final frame is added, at most 10 times. Example: run(1) with
            	// collision always true draws 11 frames and leaves repeatLimit at 0.
            	if ( repeatOnce && repeatLimit > 0 )
            	{
            		Die.stopDieWithoutCollision();
            		counter ++ ;
            		repeatLimit -= 1;
           	 		 
            	}
            	else 
            	{           
            		// Only an animated throw reaches this branch, which computes the result and
            		// restores the extra-frame budget.
            		if (displayResult) // Resultat seulement apres un lancer anime
            		{
        	       		Die.getResultDice(canvas);
        	       		Die.resetSpeedAllDice();
        	       		repeatLimit = 10;
            		}
           	 	}
            }
                
        	// Drawn last so the dice sit above the background and the result.
        	Die.displayAllDice(canvas);
           
        }
        


		/**
		 * Looks up the background name as an R.drawable field, then renders it once into a bitmap
		 * the size of the canvas. Any lookup failure leaves drawableBG null and falls through to
		 * the solid fill below.
		 */
		private void prepareImgBackground(Canvas canvas) {
        	try {			
	    	 Field field = R.drawable.class.getField(backgroundDice); 
	    	 drawableBG  =  SurfaceDice.this.getResources().getDrawable(field.getInt(null));
			 drawableBG.setBounds(	0, 
		 				  			0, 
		 				  			canvas.getWidth(),
		 				  			canvas.getHeight()
		 				  			);     
			 
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
		 
				if (drawableBG == null) { // No picture of that name: the default green
					drawableBG = new ColorDrawable(Color.parseColor("#1E6629"));
					drawableBG.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				}
				// An ARGB_8888 bitmap is cached so later frames copy pixels instead of drawing the
				// drawable again.
				bitmapBG   = Bitmap.createBitmap( canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888 );
				Canvas bgCanvas = new Canvas( bitmapBG );	 				  			
				drawableBG.draw( bgCanvas );
			
		}

        
		public SurfaceHolder getSurfaceHolder() {
			return surfaceHolder;
		}



		public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
			this.surfaceHolder = surfaceHolder;
		}


		public Paint getPaintBg() {
			return paintBg;
		}


		public void setPaintBg(Paint paintBg) {
			this.paintBg = paintBg;
		}


		public Die getDie() {
			return die;
		}


		public void setDie(Die die) {
			this.die = die;
		}

		public int getRefresh() {
			return refresh;
		}


		public void setRefresh(int refresh) {
			this.refresh = refresh;
		}

		public String getBackgroundDice() {
			return backgroundDice;
		}

		/**
		 * A name change alone does not rebuild an image background already cached; drawableBG must
		 * also be null.
		 */
		public void setBackgroundDice(String backgroundDice) {
			this.backgroundDice = backgroundDice;
		}

		public Drawable getDrawableBG() {
			return drawableBG;
		}

		/**
		 * Passing null makes the next frame rebuild the background bitmap from backgroundDice.
		 */
		public void setDrawableBG(Drawable drawableBG) {
			this.drawableBG = drawableBG;
		}

		public Bitmap getBitmapBG() {
			return bitmapBG;
		}

		public void setBitmapBG(Bitmap bitmapBG) {
			this.bitmapBG = bitmapBG;
		}
        
  		  		
  		
  	}

	
	
	public AnimationDice getAnimationDice() {
		return animationDice;
	}

	public void setAnimationDice(AnimationDice animationDice) {
		this.animationDice = animationDice;
	}

    public static boolean isLaunchDice() {
 		return launchDice;
	}

	public static void setLaunchDice(boolean launchDice) {
		SurfaceDice.launchDice = launchDice;
	}
	     
    		  		
}

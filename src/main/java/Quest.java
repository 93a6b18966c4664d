/*
 * Starts the game as a MIDlet and fills shared static image data that other classes read. startApp
 * turns on the backlight, puts the splash image in slot 0 of GameScreen.images and builds the
 * MainCanvas. It then either shows a story alert that gives way to that canvas or shows an error
 * form and exits, depending on the reported platform. The static loaders fill WalkingSprite's byte
 * buffers and the other GameScreen.images slots, and they only print their failures.
 */
import com.siemens.mp.game.Light;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Quest extends MIDlet {
	
	
	public Display display;
	public static int width;
	public static int height;
	public static int fontHeight;
	
	
	public void destroyApp(boolean unconditional) {
		
	}
	
	/*
	 * Load the splash image shown before the game starts
	 */
	private void loadIntroImage() {
		// A missing or unreadable splash image is ignored, leaving slot 0 unchanged.
		try {			
			GameScreen.images[0] = Image.createImage("/intro.png");
		} catch (Exception err) {
		}
	}
	
	
    /**
     * Turns the backlight off before releasing the MIDlet, undoing the call made in startApp.
     */
    public void exit() {
    	Light.setLightOff();
		destroyApp(false);
		notifyDestroyed();
    }

    public void pauseApp() {
    }
	
    
	public void startApp() {
		Light.setLightOn(); // turn on the back light
		loadIntroImage();
		MainCanvas m = new MainCanvas(this);
        display = Display.getDisplay(this);
        
        String platform = System.getProperty("microedition.platform");
        // Only platform strings beginning with SL45 or SL42 start the game; a null property also
        // takes the error path.
        if ((platform != null) && (platform.startsWith("SL45") || platform.startsWith("SL42")))
        {
        Alert alert = new Alert("ConQuest 1773", "A long time ago in the year 1773 a king's ship " +
        		"was bringing treasures to the island far from the kingdom. Close to the end of voyage it was " +
        		"attacked by the pirates, they killed the crew on the ship and only captain James survived, " +
        		"but he was captured and thrown into the jail in castle full of monsters on lonely island. " +
        		"The treasure was saved in the rooms of the same castle. His mission is to collect the " +
        		"treasure and escape from the castle to freedom and save the honor of the king's best captain.", null, null);
        	// With no timeout the story stays up until the user dismisses it, and then the display
        	// switches to the canvas m.
        	alert.setTimeout(Alert.FOREVER);
        	display.setCurrent(alert, m);
        }
        else
        {
            Form alertForm = new Form("Error");
            alertForm.append("Error starting game!");
            display = Display.getDisplay(this);
            display.setCurrent(alertForm);
            try {
            	// Blocks startApp for two seconds so the error form can be seen before exit.
            	Thread.sleep(2000);
            } catch (Exception e) {}
            exit();
        }
	}
	
	
	/*
	 * Load the sprites images for Walking Sprites
	 */
	public static void initSprites() {
		try {
			// Each buffer holds exactly 224 bytes; readFully throws if a resource is shorter, and
			// that exception is only printed.
			WalkingSprite.imageData = new byte[224];
			InputStream in = Connector.openInputStream("resource:player.pbm");
			new DataInputStream(in).readFully(WalkingSprite.imageData, 0, WalkingSprite.imageData.length);
			in.close();
			WalkingSprite.maskData = new byte[224];
			InputStream in1 = Connector.openInputStream("resource:playerm.pbm");
			new DataInputStream(in1).readFully(WalkingSprite.maskData, 0, WalkingSprite.maskData.length);
			in1.close();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static byte []buffLevel;

	/*
	 * Load all images from jar resources
	 */
	public static void loadImages() {
		try {
						
			// Slot 7 is not filled here. The first failing load skips all later ones, leaving
			// those slots as they were.
			GameScreen.images[1] = Image.createImage("/life.png");
			GameScreen.images[2] = Image.createImage("/status.png");
			GameScreen.images[3] = Image.createImage("/key1.png");
			GameScreen.images[4] = Image.createImage("/bombs.png");
			GameScreen.images[5] = Image.createImage("/options.png");
			GameScreen.images[6] = Image.createImage("/ok.png");
			GameScreen.images[8] = Image.createImage("/sel.png");
			GameScreen.images[9] = Image.createImage("/son.png");
			GameScreen.images[10] = Image.createImage("/soff.png");
			GameScreen.images[11] = Image.createImage("/map.png");
			GameScreen.images[12] = Image.createImage("/end_loose.png");
			GameScreen.images[13] = Image.createImage("/end_win.png");


		} catch (Exception err) {
			err.printStackTrace();
		}
	}
}

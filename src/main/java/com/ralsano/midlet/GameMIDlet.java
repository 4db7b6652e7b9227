package com.ralsano.midlet;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * MIDlet entry point. Both app start and app close go through VservManager, which calls
 * startMainApp and pauseMainApp back.
 */
public class GameMIDlet extends MIDlet {

    public static GameMIDlet midlet;
    public static Display display;
    public GameCanvas gameCanvas;
    static Hashtable configHashTable;
    //to take care while resuming app
    static boolean isStartInstanceRunning;

    //startMainApp() and pauseMainApp() method used as callback methods for
    //VservManager class to start and pause your application for ad display.    
    public void startMainApp() {
        // Needs display and gameCanvas from constructorMainApp to be set first.
        display.setCurrent(gameCanvas);
    }

    public void pauseMainApp() {
    }
    
    public void destroyApp(boolean unconditional) {
    }

    public void close(){
        // destroyApp is empty, so this only builds the end-of-app ad settings. They match
        // startApp's except for the template file and the showAtEnd call.
        destroyApp(true);
        
        configHashTable = new Hashtable();
        configHashTable.put("staticAdOnlyOnFailure", "false");       //To show static ad directly without any dialogue                
        configHashTable.put("zoneId", "12766");                      //ZoneID of the Hosted Ad Display on VServ panel
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("staticAdTemplate","staticAd_end.txt");
        configHashTable.put("showAds", "true");
        VservManager ad = new VservManager(this, configHashTable);
        ad.showAtEnd();
    }

    public void pauseApp() {
        // Only pause the game once VservManager has started it
        if (!VservManager.startMainApp) {
            return;
        }
        pauseMainApp();
    }

    public void constructorMainApp() {
        midlet = this;
        display = Display.getDisplay(this);
        gameCanvas = new GameCanvas();
    }

    protected void startApp() {
        // startApp runs again on every resume. Once VservManager.startMainApp is set, it only
        // shows the canvas.
        if (VservManager.startMainApp) {
            //Callback from Vserv: the ad is done, start the game
            startMainApp();
            return;
        }        

        //In order to avoid DUPLICATE ADS, so that ad at start could be shown once only.
        if (isStartInstanceRunning) {
            return;
        }
        // Set before the config is built and never cleared in this class, so later startApp calls
        // without the Vserv flag return early.
        isStartInstanceRunning = true;
        configHashTable = new Hashtable();

        configHashTable.put("staticAdOnlyOnFailure", "false");       //To show static ad directly without any dialogue  
        configHashTable.put("staticAdTemplate","staticAd_start.txt");
        configHashTable.put("zoneId", "12766");                      //ZoneID of the Hosted Ad Display on VServ panel
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");

        configHashTable.put("showAds", "true");
        VservManager vservManager = new VservManager(this, configHashTable);
        vservManager.showAtStart();
    }

}

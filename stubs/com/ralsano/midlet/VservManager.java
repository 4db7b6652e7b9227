package com.ralsano.midlet;

import java.util.Hashtable;

/**
 * Stand-in for the Vserv ad SDK, which cannot be had here. It shows no ad: at start it hands
 * control straight back to the MIDlet, and at exit it ends the MIDlet.
 */
public class VservManager {

    // Set once the main app has been started, so later startApp calls only show the canvas.
    public static boolean startMainApp;

    private GameMIDlet midlet;

    public VservManager(GameMIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        midlet.constructorMainApp();
        startMainApp = true;
        midlet.startMainApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}

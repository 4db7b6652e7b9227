/*
 * Holds static helpers for random integers in a range, growing arrays by one slot, vibration and
 * vertical gradient fills, with one Random shared by every randomInt call.
 */
package unnamed;

import com.ralsano.midlet.GameMIDlet;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Util {
    
    private static final Random random = new Random();
    
    public static final int randomInt(int a, int b) {
        // The unsigned shift clears the sign bit, so the modulo below is never negative.
        int val = random.nextInt() >>> 1;
        // For example, randomInt(3, 5) takes val % 3, giving 0 to 2, and returns 3 to 5 inclusive.
        return a + val % (b - a + 1);
    }
    
    /**
     * Returns a new array one slot longer with the old values copied in and the last slot 0;
     * callers must keep the returned array.
     */
    public static final int[] expandIntArray(int[] a, int i) {
        int[] temp = new int[a.length + 1];
        System.arraycopy(a, 0, temp, 0, a.length);
        return temp;
    }
    
    /**
     * Same growth for images; the new last slot is null.
     */
    public static final Image[] expandImageArray(Image[] a, int i) {
        Image[] temp = new Image[a.length + 1];
        System.arraycopy(a, 0, temp, 0, a.length);
        return temp;
    }
    
    /**
     * Adds one null row at the end; copied rows are shared with the old matrix.
     */
    public static final int[][] expandIntMatrix(int[][] a, int i) {
        int[][] res = new int[a.length + 1][];
        System.arraycopy(a, 0, res, 0, a.length);
        return res;
    }
    
    /**
     * Vibrates for a fixed 100 ms, and only while GameCanvas.vibrationOn is set. Failures are printed
     * and ignored.
     */
    public static void vibrate(int millisec) {
        try {
            if (GameCanvas.vibrationOn) {
                GameMIDlet.display.vibrate(100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // Vertical gradient from fromColor (top) to toColor (bottom)
    public static void drawGradient(Graphics g, int fromColor, int toColor, int x, int y, int width, int height, int direction) {
        // One horizontal line is drawn per pixel row of the height.
        int steps = height;
        for (int i = 0; i < steps; i++) {
            // The start-color weight falls from steps at the top row to 0 at the bottom row.
            int redValue = (fromColor >> 0x10 & 0xff) * (steps * (steps - 1 - i) / (steps - 1));
            int greenValue = (fromColor >> 0x08 & 0xff);
            greenValue *= steps * (steps - 1 - i) / (steps - 1);
            int blueValue = (fromColor & 0xff);
            int idx3 = (toColor >> 0x10 & 0xff);
            // The end-color weight is whatever remains of steps, so both weights always sum to
            // steps and every channel stays within 0 to 255 after the division.
            int factor = steps - (steps * (steps - 1 - i) / (steps - 1));
            blueValue *= steps * (steps - 1 - i) / (steps - 1);
            int greenComp = (toColor >> 0x08 & 0xff);
            greenValue += (greenComp) * factor;
            int blueComp = (toColor & 0xff);
            blueValue += (blueComp) * factor;
            redValue += (idx3) * factor;
            // For height 5 and row 2, the weights are 2 and 3, so each channel becomes (from*2 +
            // to*3) / 5.
            redValue /= steps;
            greenValue /= steps;
            blueValue /= steps;
            int colorVal = redValue << 0x10 | greenValue << 0x08 | blueValue;
            g.setColor(colorVal);
            g.drawLine(x, y + i, x + width - 1, y + i);
        }
    }
}

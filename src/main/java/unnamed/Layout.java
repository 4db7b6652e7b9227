/*
 * Holds screen-layout constants for a 240x320 display. Interface fields are static and are set the
 * first time Layout is used; several come from ImageLoader image sizes or FixedMath, so that first
 * use also loads those images. LayoutValues builds the few values that need a method call.
 */
package unnamed;

public interface Layout {
    
    static Rect screenRect = new Rect(5, 13, 240, 320);
    
    static Rect menuRect = new Rect(0, 60, 240, 320 - 60);
    
    static Rect dialogRect = new Rect(0, 60, 240, 320 - 60);
    static Rect titleRect = new Rect(0, 40, 240, 320 - 80);
    static Rect helpRect = new Rect(5, 40, 240, 320 - 80);
    static Rect scoreRect = new Rect(0, 60, 240, 320 - 150);
    static Rect pauseRect = new Rect(0, 40, 240, 53);
    static Rect nameRect = new Rect(0, 0, 240, 320);
    
    static Rect fullRect = LayoutValues.createFullRect();
    
    /**
     * x that right-aligns the logo image on the 240-pixel-wide screen.
     */
    static int rightEdgeX = 240 - ImageLoader.load(ImageLoader.LOGO, 1).getWidth();
    /**
     * With (120, 160) as the screen centre, centerX and centerY are the top-left that centres the
     * header image; a 200-pixel-wide header gives centerX 20.
     */
    static int centerX = 120 - (ImageLoader.load(ImageLoader.HEADER, 1).getWidth() / 2);
    static int centerY = 160 - (ImageLoader.load(ImageLoader.HEADER, 1).getHeight() / 2);
    /**
     * startX and startY are fixed offsets from the header's top-left, so they move with the
     * header's size.
     */
    static int startX = centerX + 28;
    static int startY = centerY + 226;
    
    /**
     * endX lies 159 pixels to the right of startX, on the same row.
     */
    static int endX = 40 + 119 + startX;
    static int endY = startY;

    static int delayMs = FixedMath.div(50, 1000);
    static int[] sizes = new int[]{14, 28, 120, 14, 72, 320 - 157};
    static int[] heights = new int[]{320 - 307, 60, 18, 140, 300, 280};
    
    static int[] intervals = new int[]{1, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65};
    /**
     * Two rows of twelve values, one for each entry in intervals; each row never increases from
     * left to right.
     */
    static int[][] speedTable = new int[][]{{500, 480, 460, 430, 400, 360, 320, 280, 230, 180, 180, 180},
                                            {500, 480, 460, 430, 400, 380, 360, 340, 320, 320, 300, 300}
                                            };
    
    static Rect boardRect = new Rect(36, 36, 132, 176 + 3);
    static int[] colors = LayoutValues.createColors();
    static int[] margins = new int[]{129, 129};
    static int timing = LayoutValues.createTiming();
    
    static int[] offsets = new int[]{44, 44};
    static int[] lengths = new int[]{147, 190};
    
    static int durationMs = FixedMath.div(100, 1000);
    
    static int[] xPositions = new int[]{54, 54 + 2, 133, 83, 44, 140, 90, 150};
    static int[] yPositions = new int[]{44, 83, 81, 115, 134, 156, 86, 170};
}

/**
 * Builds Layout's computed values. Static methods in an interface need a Java 8 VM, which a CLDC
 * 1.1 phone is not, so they stand in this class.
 */
final class LayoutValues {

    static Rect createFullRect() {
        return new Rect(0, 0, 240, 320);
    }

    /**
     * Called once, when Layout's colors field is set.
     */
    static int[] createColors() {
        return new int[]{188, 188};
    }

    /**
     * Returns 486 divided by 248, both converted through FixedMath.
     */
    static int createTiming() {
        return FixedMath.div(FixedMath.toFixed(486), FixedMath.toFixed(248));
    }
}

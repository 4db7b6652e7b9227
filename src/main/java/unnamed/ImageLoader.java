/*
 * Maps an image id and a group index to a file under /images/ and keeps each loaded Image in that
 * group's Hashtable, keyed by the boxed id. load reads the file only when the group's table has no
 * entry for the id. releaseImage, clearCache and clear remove one entry, one group or all three
 * groups, so the next load of a removed id reads the file again and returns a new Image. A failed
 * createImage is caught and printed, and nothing is stored for it, so every later load of that id
 * tries the file again.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Loads the images of a group (0 intro and title, 1 menus, 2 game) from /images/ once and keeps
 * them until they are released. Ids index the group's file table. A file that is not there loads
 * as null.
 */
public final class ImageLoader {

    // Group 1, menus
    public static final int BACKGROUND = 0;
    public static final int PRELOAD_ONE = 1;
    public static final int PRELOAD_TWO = 2;
    public static final int SELECTOR_A = 3;
    public static final int SELECTOR_B = 4;
    public static final int BANNER_STRIP = 5;
    public static final int TITLE_STRIP = 6;
    public static final int CURSOR_STRIP = 7;
    public static final int MARKER_STRIP = 8;
    public static final int STAR_SMALL = 9;
    public static final int STAR_MEDIUM = 10;
    public static final int STAR_LARGE = 11;
    public static final int LOGO = 12;
    public static final int HEADER = 13;
    public static final int SUBTITLE = 14;
    public static final int UP_ARROW = 15;
    public static final int DOWN_ARROW = 16;
    public static final int NAME_BACKGROUND = 17;
    public static final int SOFTKEY_ONE = 18;
    public static final int SOFTKEY_TWO = 19;
    public static final int SOFTKEY_THREE = 20;
    public static final int SOFTKEY_FOUR = 21;

    // Group 2, game (BACKGROUND is 0 here too)
    public static final int PANEL = 1;
    /**
     * Group 2 ids reuse group 1's numbers, so an id means nothing without its group: 2 is
     * PRELOAD_TWO in group 1 but ITEM_1 in group 2.
     */
    public static final int ITEM_1 = 2;
    public static final int ITEM_2 = 3;
    public static final int ITEM_3 = 4;
    public static final int OVERLAY = 5;
    public static final int PROGRESS_BAR = 6;
    public static final int BOARD_FRAME = 7;
    public static final int CLEAR_EFFECT = 8;
    public static final int HERO = 9;
    public static final int SPLASH = 10;
    public static final int SPARKLE_STRIP = 11;
    public static final int BOMB_SHEET = 12;
    public static final int BOMB_BURNING_SHEET = 13;
    public static final int GHOST_SHEET = 14;
    /**
     * BLOCK_0 to BLOCK_8 are consecutive, so BLOCK_0 + n is block n.
     */
    public static final int BLOCK_0 = 15;
    public static final int BLOCK_1 = 16;
    public static final int BLOCK_2 = 17;
    public static final int BLOCK_3 = 18;
    public static final int BLOCK_4 = 19;
    public static final int BLOCK_5 = 20;
    public static final int BLOCK_6 = 21;
    public static final int BLOCK_7 = 22;
    public static final int BLOCK_8 = 23;

    // Group 0 has the intro sheet (0) and the title sheet (2); id 1 is not used.
    private static final String[][] files = new String[][] {
        { "intro.png", null, "title.png" },
        { "menu_bg.png", "preload_1.png", "preload_2.png", "selector_a.png", "selector_b.png",
          "banner.png", "title_strip.png", "cursor.png", "marker.png", "star_small.png",
          "star_medium.png", "star_large.png", "logo.png", "header.png", "subtitle.png",
          "arrow_up.png", "arrow_down.png", "name_bg.png", "softkey_1.png", "softkey_2.png",
          "softkey_3.png", "softkey_4.png" },
        { "game_bg.png", "panel.png", "item_1.png", "item_2.png", "item_3.png", "overlay.png",
          "progress.png", "board_frame.png", "clear.png", "hero.png", "splash.png",
          "sparkle.png", "bomb.png", "bomb_burning.png", "ghost.png", "block_0.png",
          "block_1.png", "block_2.png", "block_3.png", "block_4.png", "block_5.png",
          "block_6.png", "block_7.png", "block_8.png" }
    };

    /**
     * One table per group, indexed like files; entries leave a table only through releaseImage,
     * clearCache or clear.
     */
    private static final Hashtable[] cache = new Hashtable[] { new Hashtable(), new Hashtable(), new Hashtable() };

    /**
     * A group outside 0 to 2 throws ArrayIndexOutOfBoundsException at the cache lookup. On a cache
     * miss, an id past the group's file table throws the same exception, because the path is built
     * before the try.
     */
    public static Image load(int id, int group) {
        Integer key = new Integer(id);
        Image image = (Image)cache[group].get(key);
        if (image == null) {
            String path = "/images/" + files[group][id];
            try {
                image = Image.createImage(path);
                // Only a successful load is stored, so a missing file is read again on every call
                // and keeps returning null.
                cache[group].put(key, image);
            } catch (Exception e) {
                System.out.println("Image not found: " + path);
            }
        }
        return image;
    }

    /**
     * Removing an id that is not cached does nothing; anyone still holding the old Image keeps it.
     */
    public static void releaseImage(int id, int group) {
        cache[group].remove(new Integer(id));
    }

    public static void clearCache(int group) {
        cache[group].clear();
    }

    /**
     * Empties groups 0, 1 and 2 in turn through clearCache.
     */
    public static void clear() {
        for (int group = 0; group < cache.length; group++) {
            clearCache(group);
        }
    }
}

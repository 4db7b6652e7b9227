package unnamed;

import java.util.Vector;

public final class TextWrapper
{
    private static char separatorChar = 'a';

    /**
     * Always searches for '|', whatever c is, within [n, n + n2) and the array bounds; returns -1
     * if there is none.
     */
    private static int findSeparator(final char[] array, char c, final int n, final int n2) {
        c = '|';
        for (int i = n; i < array.length && i < n + n2; ++i) {
            if (array[i] == c) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Wraps the text into lines no wider than the given width, breaking at spaces and at '|'.
     */
    public static Vector wrap(final String text, final byte font, final int width) {
        final String whitespace = "\t\r";
        final Vector<String> vector = new Vector<String>();
        final char[] array = text.toCharArray();
        // Character width comes from 'a' alone. n is at least 1: width 100 with charWidth 6 gives
        // 16.
        final int charWidth = BitmapFont.getCharWidth(TextWrapper.separatorChar, font);
        final int n = Math.max(1, width / charWidth);
        final int n2 = array.length - 1;
        int n3;
        int i = 0;
        for (n3 = Math.max(Math.min(n2, n + 0), 0); n3 < array.length; n3 = i) {
            if (n3 > array.length) {
                n3 = array.length;
            }
            int n4 = -1;
            String substring = "";
            int index = n3;
            int n5;
            for (n5 = n3; n5 < array.length && ((n5 - i) * charWidth < width || BitmapFont.getTextWidth(String.copyValueOf(array), font) < width); ++n5) {
                char c = array[n5];
                if (whitespace.indexOf(c) > -1) {
                    // Tabs and carriage returns are overwritten with spaces in the char copy as
                    // they are scanned.
                    c = (array[n5] = ' ');
                }
                // '|' forces a line break; the last space seen is kept as the break point.
                if (c == ' ' || c == '|') {
                    n4 = n5;
                    if (c == '|') {
                        break;
                    }
                }
                ++index;
            }
            if (n5 == array.length || array[n5] == ' ' || array[n5] == '|') {
                n4 = n5;
            }
            // With no break in range, scans back for a space, '|' or tab; if none is found, the
            // word is cut at index.
            if (n4 == -1) {
                for (int j = n3; n4 == -1 && j >= i; --j) {
                    final char c2 = array[j];
                    if (c2 == ' ' || c2 == '|' || c2 == '\t') {
                        n4 = j;
                        final int index2;
                        if ((index2 = findSeparator(array, '|', i, j - i)) > -1 && index2 < n4) n4 = index2;
                        substring = String.valueOf(array, i, n4 - i);
                        i = n4 + 1;
                    }
                }
                if (n4 == -1) {
                    n4 = index;
                    if (n4 <= 0) n4 = 1;
                    substring = String.valueOf(array, i, n4 - i);
                    i = n4;
                }
            } else {
                final int index3;
                if ((index3 = findSeparator(array, '|', i, n4 - i)) > -1 && index3 < n4) n4 = index3;
                substring = String.valueOf(array, i, n4 - i);
                // Skips the separator so it does not start the next line.
                i = n4 + 1;
            }
            vector.addElement(substring);
        }
        return vector;
    }
}

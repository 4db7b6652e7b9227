package unnamed;

import java.util.Vector;

public final class TextWrapper
{
    private static char widthSampleChar = 'a';

    /**
     * Always searches for '|', whatever c is, within [start, start + length) and the array; returns
     * -1 if there is none.
     */
    private static int findSeparator(final char[] chars, char c, final int start, final int length) {
        c = '|';
        for (int i = start; i < chars.length && i < start + length; ++i) {
            if (chars[i] == c) {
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
        final Vector lines = new Vector();
        final char[] chars = text.toCharArray();
        // Character width comes from 'a' alone. charsPerLine is at least 1: width 100 with charWidth
        // 6 gives 16.
        final int charWidth = BitmapFont.getCharWidth(TextWrapper.widthSampleChar, font);
        final int charsPerLine = Math.max(1, width / charWidth);
        final int lastIndex = chars.length - 1;
        int scanStart;
        int i = 0;
        for (scanStart = Math.max(Math.min(lastIndex, charsPerLine), 0); scanStart < chars.length; scanStart = i) {
            if (scanStart > chars.length) {
                scanStart = chars.length;
            }
            int breakIndex = -1;
            String line = "";
            int scanEnd = scanStart;
            int pos;
            for (pos = scanStart; pos < chars.length && ((pos - i) * charWidth < width || BitmapFont.getTextWidth(String.copyValueOf(chars), font) < width); ++pos) {
                char c = chars[pos];
                if (whitespace.indexOf(c) > -1) {
                    // Tabs and carriage returns are overwritten with spaces in the char copy as
                    // they are scanned.
                    c = (chars[pos] = ' ');
                }
                // '|' forces a line break; the last space seen is kept as the break point.
                if (c == ' ' || c == '|') {
                    breakIndex = pos;
                    if (c == '|') {
                        break;
                    }
                }
                ++scanEnd;
            }
            if (pos == chars.length || chars[pos] == ' ' || chars[pos] == '|') {
                breakIndex = pos;
            }
            // With no break in range, scans back for a space, '|' or tab; if none is found, the
            // word is cut at scanEnd.
            if (breakIndex == -1) {
                for (int j = scanStart; breakIndex == -1 && j >= i; --j) {
                    final char c2 = chars[j];
                    if (c2 == ' ' || c2 == '|' || c2 == '\t') {
                        breakIndex = j;
                        final int separator;
                        if ((separator = findSeparator(chars, '|', i, j - i)) > -1 && separator < breakIndex) breakIndex = separator;
                        line = String.valueOf(chars, i, breakIndex - i);
                        i = breakIndex + 1;
                    }
                }
                if (breakIndex == -1) {
                    breakIndex = scanEnd;
                    if (breakIndex <= 0) breakIndex = 1;
                    line = String.valueOf(chars, i, breakIndex - i);
                    i = breakIndex;
                }
            } else {
                final int separator;
                if ((separator = findSeparator(chars, '|', i, breakIndex - i)) > -1 && separator < breakIndex) breakIndex = separator;
                line = String.valueOf(chars, i, breakIndex - i);
                // Skips the separator so it does not start the next line.
                i = breakIndex + 1;
            }
            lines.addElement(line);
        }
        return lines;
    }
}

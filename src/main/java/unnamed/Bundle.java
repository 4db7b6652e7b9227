package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The strings of one properties file, read from "id=text" lines in UTF-8 and looked up by id.
 */
public final class Bundle {

    private Hashtable strings = new Hashtable();

    public static Bundle fromStream(String locale, InputStream in, String name) throws IOException {
        Bundle bundle = new Bundle();
        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        StringBuffer line = new StringBuffer();
        int ch;
        do {
            ch = reader.read();
            if (ch == '\n' || ch == -1) {
                // Lines without '=' are skipped; a trailing '\r' is dropped with the other
                // surrounding white space.
                String text = line.toString().trim();
                int separator = text.indexOf('=');
                if (separator > 0) {
                    bundle.strings.put(new Integer(Integer.parseInt(text.substring(0, separator).trim())), text.substring(separator + 1));
                }
                line.setLength(0);
            } else {
                line.append((char)ch);
            }
        } while (ch != -1);
        reader.close();
        return bundle;
    }

    /**
     * Returns null for an id the file does not hold.
     */
    public final String getString(int id) {
        return (String)strings.get(new Integer(id));
    }
}

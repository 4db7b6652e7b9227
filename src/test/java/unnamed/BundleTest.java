/*
 * Reads one UTF-8 file through Bundle.fromStream. It checks that the CRLF ending is trimmed and
 * non-ASCII text decodes, that a line without '=' is skipped, and that only the first '=' splits
 * id from text. A last line with no newline is still read, and an id with no line gives null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class BundleTest {

    @Test
    public void idEqualsTextLinesAreReadAsUtf8AndAnUnknownIdIsNull() throws Exception {
        byte[] file = "1=Hello\r\n2=Gr\u00fc\u00dfe|zwei\nno separator\n3=a=b\n40=last".getBytes("UTF-8");
        Bundle bundle = Bundle.fromStream("en_US", new ByteArrayInputStream(file), "UIResources");
        assertEquals("Hello", bundle.getString(1));
        assertEquals("Gr\u00fc\u00dfe|zwei", bundle.getString(2));
        assertEquals("a=b", bundle.getString(3));
        assertEquals("last", bundle.getString(40));
        assertNull(bundle.getString(4));
    }
}

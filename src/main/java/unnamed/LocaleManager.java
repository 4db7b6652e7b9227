/*
 * Lazily creates a single shared instance that reads one properties bundle for the fixed locale
 * en_US from the application's resources, and passes string lookups to that bundle. load must run
 * before getString, because resources stays null until then.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public final class LocaleManager {

    private String locale = "en_US";

    private Bundle resources;

    private static LocaleManager instance;

    public static LocaleManager getInstance() {
        if (instance == null) {
            instance = new LocaleManager();
        }
        return instance;
    }

    public final void load() {
        try {
            resources = loadBundle("UIResources");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Bundle loadBundle(String locfile) {
        try {
            Bundle bundle = null;
            // For example, "UIResources" resolves to /locale/l10n/UIResources_en_US.properties.
            String locPath = "/locale/l10n/" + locfile + "_" + locale + ".properties";
            InputStream is = this.getClass().getResourceAsStream(locPath);
            // A missing resource skips parsing and returns null.
            if (is != null) {
                try {
                    bundle = Bundle.fromStream(locale, is, locfile);
                } finally {
                    // Closing in finally releases the stream even if parsing throws.
                    is.close();
                }
            }

            if (bundle != null) {
                return bundle;
            } else {
                return null;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final String getString(int resourceId) {
        return resources.getString(resourceId);
    }

}

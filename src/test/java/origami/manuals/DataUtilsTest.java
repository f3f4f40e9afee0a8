/*
 * Checks when DataUtils.updateLanguage subscribes to and leaves push topics, by reading the topic
 * operations Firebase Messaging queues.
 */
package origami.manuals;

import org.junit.Test;

import origami.manuals.util.DataUtils;

public class DataUtilsTest extends AppTestCase {

    @Test
    public void updateLanguageMovesTheTopicOnlyWithPushOnAndAnotherLanguage() throws Exception {
        DataUtils.updateLanguage("en", app);
        DataUtils.updateLanguage("en", app);
        DataUtils.updateLanguage("es", app);
        // The picker moved the topic itself and records the language.
        DataUtils.saveLanguage("de", app);
        DataUtils.updateLanguage("de", app);
        prefs().edit().putBoolean("push_notifications", false).commit();
        DataUtils.updateLanguage("fr", app);

        // Traced: the first "en" subscribes, the second finds "en" recorded, "es" leaves "en" and
        // joins "es", "de" is already recorded, and with push off "fr" does nothing.
        assertTopicOperations(",S!en,U!en,S!es");
    }
}

/*
 * Checks Logger's dispatch under Robolectric. Before each test the static singleton is reset by
 * reflection. Each test then registers a handler with a minimum level, enables the logger and logs
 * once at each level. The collected entries show level filtering, that nothing is delivered before
 * enable, which levels carry a CallStack, and how messages are formatted. Two tests read
 * SdkLogHandler and LogcatHandler output through ShadowLog instead of a collector.
 */
package com.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.log.android.LogcatHandler;

import ir.talriza.androidsdk.SdkLogHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /**
     * Entries arrive here in the order the collector handler receives them, so an index in the
     * list matches the order of the logging calls.
     */
    private final List<LogEntry> received = new ArrayList<>();
    private final LogHandler collector = received::add;

    /**
     * Runs before every test and sets the private static field named instance to null, so state
     * kept there by an earlier test is not seen by this one.
     */
    @Before
    public void freshLogger() throws Exception {
        Field instance = Logger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void handlerGetsOnlyEntriesAtOrAboveItsLevel() {
        // With a WARNING threshold, only warning, error and fatal of the five calls pass, giving 3
        // entries. Index 0 being WARNING and index 2 being FATAL also shows that order is kept.
        Logger.addHandler(collector, LogLevel.WARNING);
        Logger.enable();
        Logger.debug("T", "d");
        Logger.info("T", "i");
        Logger.warning("T", "w");
        Logger.error("T", "e");
        Logger.fatal("T", "f");
        assertEquals(3, received.size());
        assertEquals(LogLevel.WARNING, received.get(0).getLevel());
        assertEquals(LogLevel.FATAL, received.get(2).getLevel());
    }

    @Test
    public void nothingIsDispatchedBeforeEnable() {
        Logger.addHandler(collector, LogLevel.DEBUG);
        // Logged before enable, this entry is dropped rather than queued: after enable exactly one
        // entry arrives, and it is the later one.
        Logger.error("T", "before");
        assertTrue(received.isEmpty());
        Logger.enable();
        Logger.error("T", "after %s", "enable");
        assertEquals(1, received.size());
        // formatEntry fills the pattern with the entry's arguments, so "after %s" with "enable"
        // yields "after enable".
        assertEquals("after enable", LogEntry.formatEntry(received.get(0)));
    }

    @Test
    public void onlyErrorAndWarningCarryACallStack() {
        Logger.addHandler(collector, LogLevel.DEBUG);
        Logger.enable();
        Logger.debug("T", "d");
        Logger.info("T", "i");
        Logger.warning("T", "w");
        Logger.error("T", "e");
        Logger.fatal("T", "f");
        // Indexes 0 to 4 follow debug, info, warning, error, fatal. Only warning and error get a
        // CallStack throwable; fatal, though more severe, gets none.
        assertNull(received.get(0).getThrowable());
        assertNull(received.get(1).getThrowable());
        assertTrue(received.get(2).getThrowable() instanceof CallStack);
        assertTrue(received.get(3).getThrowable() instanceof CallStack);
        assertNull(received.get(4).getThrowable());
    }

    @Test
    public void formatKeepsThePatternWhenArgumentsAreMissing() {
        // With one argument for two %s placeholders, the pattern comes back unchanged instead of
        // half filled or throwing. With two arguments it is filled.
        assertEquals("%s and %s", LogEntry.format("%s and %s", new Object[]{"a"}));
        assertEquals("a and b", LogEntry.format("%s and %s", new Object[]{"a", "b"}));
    }

    @Test
    public void sdkHandlerTakesAnEntryWithoutATypeAsAnAdminLog() {
        ShadowLog.clear();
        // The entry has an Extras object with no type set, and the check is only that nothing is
        // written to logcat under its tag.
        new SdkLogHandler().publish(new LogEntry.Builder("T", LogLevel.ERROR, "e", new Object[0])
                .setExtras(new Extras()).build());
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
    }

    @Test
    public void logcatHandlerWritesEachLevel() {
        ShadowLog.clear();
        Logger.addHandler(new LogcatHandler(), LogLevel.DEBUG);
        Logger.enable();
        Logger.debug("T", "d");
        Logger.info("T", "i");
        Logger.warning("T", "w");
        Logger.error("T", "e");
        Logger.fatal("T", "f");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        // Levels map in order DEBUG to Log.DEBUG, INFO to Log.INFO, WARNING to Log.WARN, ERROR to
        // Log.ERROR and FATAL to Log.ASSERT.
        int[] types = {Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.ASSERT};
        // The first four messages end with a line break as ShadowLog records them, while the fatal
        // one does not, so the expected strings differ on purpose.
        String[] messages = {"d\n", "i\n", "w\n", "e\n", "f"};
        assertEquals(types.length, logs.size());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], logs.get(i).type);
            assertEquals(messages[i], logs.get(i).msg);
        }
    }
}

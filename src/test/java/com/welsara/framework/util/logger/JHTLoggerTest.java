/*
 * Tests JHTLogger's files in the folder Blue under external storage. initJHTLogger is expected to
 * delete the log dated 11 days ago and keep the one dated 10 days ago. After openPrint, printing
 * must append to today's Blue-yyyy-MM-dd.txt.
 */
package com.welsara.framework.util.logger;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JHTLoggerTest {

    /**
     * Formats the date daysAgo days before today the way the log file names carry it, so the test
     * can build the names it expects to be kept or deleted.
     */
    private static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void initDropsOldLogsAndPrintAppendsToTodaysFile() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Blue");
        dir.mkdirs();
        File old = new File(dir, "Blue-" + day(11) + ".txt");
        File kept = new File(dir, "Blue-" + day(10) + ".txt");
        assertTrue(old.createNewFile() && kept.createNewFile());

        JHTLogger.initJHTLogger(true, "Blue");
        assertFalse(old.exists());
        assertTrue(kept.exists());

        JHTLogger.openPrint();
        JHTLogger.print("会议开始");
        File today = new File(dir, "Blue-" + day(0) + ".txt");
        String text = "";
        // The printed text is polled for every 20 ms, for up to 100 tries (about two seconds),
        // until it shows up in today's file.
        for (int i = 0; i < 100 && !text.contains("会议开始"); i++) {
            Thread.sleep(20);
            text = today.exists() ? new String(Files.readAllBytes(today.toPath()), StandardCharsets.UTF_8) : "";
        }
        JHTLogger.closePrint();
        // The line must carry the tag Blue before the message; the file text serves as the failure
        // message.
        assertTrue(text, text.contains("Blue 会议开始"));
    }
}

/*
 * Checks UiUtils.getInterval on epoch timestamps, on date-time text, on an old date and on text it
 * cannot read.
 */
package com.midanex.lgyp.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UiUtilsTest {

    private static final long MINUTE = 60000L;

    @Test
    public void intervalFromTimestamp() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", UiUtils.getInterval(String.valueOf(now / 1000)));
        assertEquals("5分钟前", UiUtils.getInterval(String.valueOf((now - 5 * MINUTE) / 1000)));
        // A timestamp in milliseconds, not seconds, is read as well; 185 minutes is 3 h 5 min, and
        // it shows as 3 hours.
        assertEquals("3小时前", UiUtils.getInterval(String.valueOf(now - 185 * MINUTE)));
        assertEquals("2天前", UiUtils.getInterval(String.valueOf((now - 49 * 60 * MINUTE) / 1000)));
    }

    @Test
    public void intervalFromDateTextAndOldDate() {
        String tenMinutesAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - 10 * MINUTE - 1000));
        assertEquals("10分钟前", UiUtils.getInterval(tenMinutesAgo));
        assertEquals("2018-05-10", UiUtils.getInterval("2018-05-10 12:00:00"));
    }

    @Test
    public void unknownTextIsShownAsIs() {
        // Unreadable text comes back unchanged, and null gives empty text.
        assertEquals("昨天", UiUtils.getInterval("昨天"));
        assertEquals("", UiUtils.getInterval(null));
    }
}

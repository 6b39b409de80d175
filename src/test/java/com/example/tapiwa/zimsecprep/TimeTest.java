/*
 * Checks the labels Time.getTimeElapsed gives for moments a known span before now.
 */
package com.example.tapiwa.zimsecprep;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TimeTest {

    private static final long SECOND = 1000, MINUTE = 60 * SECOND, HOUR = 60 * MINUTE,
            DAY = 24 * HOUR;

    /**
     * A negative span gives a moment in the future.
     */
    private String ago(long millis) {
        return new Time().getTimeElapsed(System.currentTimeMillis() - millis);
    }

    @Test
    public void labelsUseTheLargestNonZeroUnit() {
        // Smaller leftover units drop out, so two days and an hour reads 2 days.
        assertEquals("30 sec ago", ago(30 * SECOND + 500));
        assertEquals("5 min ago", ago(5 * MINUTE + 30 * SECOND));
        assertEquals("3 hrs ago", ago(3 * HOUR + 5 * MINUTE));
        assertEquals("2 days ago", ago(2 * DAY + HOUR));
        // Weeks and years are expected as decimals, so ten days reads 1.0 weeks.
        assertEquals("1.0 weeks ago", ago(10 * DAY));
        assertEquals("1.0 years ago", ago(400 * DAY));
    }

    @Test
    public void underASecondAndFutureTimesAreSomeTimeAgo() {
        assertEquals("some time ago", ago(0));
        assertEquals("some time ago", ago(-DAY));
    }
}

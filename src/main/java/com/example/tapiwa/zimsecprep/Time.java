/*
 * Turns an epoch-millisecond timestamp into a short relative phrase, using only the largest unit
 * above zero, from years down to seconds.
 */
package com.example.tapiwa.zimsecprep;

import java.util.concurrent.TimeUnit;

public class Time {

    public String getTimeElapsed(long timeInMilliseconds){

        String timeElapsed = "some time ago";

        try {
            //Compute time elapsed
            long timeDifference = System.currentTimeMillis() - timeInMilliseconds;

            //Get time in days
            int days = (int)TimeUnit.MILLISECONDS.toDays(timeDifference);

            //Get time in hours
            int hours = (int)TimeUnit.MILLISECONDS.toHours(timeDifference);

            //Get time in minutes
            int minutes = (int)TimeUnit.MILLISECONDS.toMinutes(timeDifference);

            //Get time in seconds
            int seconds = (int)TimeUnit.MILLISECONDS.toSeconds(timeDifference);

            //Compute time elapsed
            if (days > 0) {
                // Division is on ints, then printed as a double: 800 days gives 800 / 365 = 2,
                // shown as "2.0 years ago"; exactly 365 days falls to weeks as "52.0 weeks ago",
                // and 10 days shows "1.0 weeks ago".
                if (days > 365) {
                    timeElapsed = Double.toString(days / 365) + " years ago";
                } else if (days > 7) {
                    timeElapsed = Double.toString(days / 7) + " weeks ago";
                } else {
                    timeElapsed = Integer.toString(days) + " days ago";
                }
            } else if (hours > 0) {
                timeElapsed = Integer.toString(hours) + " hrs ago";
            } else if(minutes > 0) {
                timeElapsed = Integer.toString(minutes) + " min ago";
            } else if(seconds > 0) {
                timeElapsed = Integer.toString(seconds) + " sec ago";
            } else {
                // A timestamp in the future or less than one second old leaves every unit at zero
                // or below and lands here.
                timeElapsed = "some time ago";
            }
        } catch (Exception ae) {
            timeElapsed = "some time ago";
        }

        return timeElapsed;

    }
}

/*
 * Turns a past date into one elapsed amount in the coarsest unit that fits: seconds under a
 * minute, minutes under an hour, and hours beyond that.
 */
package com.go.map.util;

import android.util.Pair;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Date Util
 *
 */

public class DateUtil{

    public static Pair<Long, TimeUnit> getElapsedTime(Date provided) {
        Pair<Long, TimeUnit> elapsedPair;
        Date now = new Date();
        // A date later than now gives zero seconds instead of a negative amount. The provided date
        // must not be null.
        if (provided.after(now)) {
            elapsedPair = new Pair<>(0L, TimeUnit.SECONDS);
        } else {
            long elapsedMillis = now.getTime() - provided.getTime();
            // TimeUnit conversion truncates, so 59999 ms gives 59 seconds and stays in the seconds
            // branch.
            long secondsGap = TimeUnit.SECONDS.convert(elapsedMillis, TimeUnit.MILLISECONDS);
            if (secondsGap < TimeUnit.MINUTES.toSeconds(1)) {
                elapsedPair = new Pair<>(secondsGap, TimeUnit.SECONDS);
            } else {
                // Example: 150000 ms is 150 s, which is past the 60 s limit, so minutes = 2 and
                // the result is (2, MINUTES).
                long minutesGap = TimeUnit.MINUTES.convert(elapsedMillis, TimeUnit.MILLISECONDS);
                if (minutesGap < TimeUnit.HOURS.toMinutes(1)) {
                    elapsedPair = new Pair<>(minutesGap, TimeUnit.MINUTES);
                } else {
                    //Ok for the rest, hours, enough
                    long hoursGap = TimeUnit.HOURS.convert(elapsedMillis, TimeUnit.MILLISECONDS);
                    // There is no larger unit, so two days come out as (48, HOURS).
                    elapsedPair = new Pair<>(hoursGap, TimeUnit.HOURS);
                }
            }
        }
        return elapsedPair;
    }
}

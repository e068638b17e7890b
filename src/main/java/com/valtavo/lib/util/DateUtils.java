package com.valtavo.lib.util;

import java.util.Calendar;

public final class DateUtils {
    private DateUtils() {
    }

    /** True when the time lies on another calendar day than today. */
    public static boolean isNotToday(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
    }
}

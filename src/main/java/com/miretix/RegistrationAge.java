/*
 * Measures how long ago the device registration timestamp stored in preferences was, as calendar
 * years, total months and whole days. All work happens in the constructor. It leaves every field
 * at zero when the context is null, when the stored time is not before now, or when reading it
 * throws.
 */
package com.miretix;

import android.content.Context;
import android.util.Log;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class RegistrationAge {

    public int yearsElapsed;
    public int monthsElapsed;
    public int daysElapsed;
    public long registeredAtMillis;

    public RegistrationAge(Context context) {
        if (context != null) {
            try {
                long registrationTime = PreferenceUtil.getInstance(context).getLongValue("deviceRegistrationTimeStamp");
                long currentTime = System.currentTimeMillis();

                if (currentTime > registrationTime) {
                    final Calendar now = Calendar.getInstance();

                    now.setTimeInMillis(currentTime);
                    int currentYear = now.get(Calendar.YEAR);
                    int currentMonth = now.get(Calendar.MONTH);
                    int currentDay = now.get(Calendar.DAY_OF_MONTH);

                    now.setTimeInMillis(registrationTime);
                    int registrationYear = now.get(Calendar.YEAR);
                    int registrationMonth = now.get(Calendar.MONTH) + 1;
                    int registrationDay = now.get(Calendar.DAY_OF_MONTH);

                    int yearDifference = currentYear - registrationYear;
                    // Both months are 1-based here, so the two +1s cancel and this is plain month
                    // subtraction.
                    int monthDifference = currentMonth + 1 - registrationMonth;
                    int dateDifference = currentDay - registrationDay;

                    // Borrows a month when today's day of month is before the registration day:
                    // registered 20 Mar and now 5 May gives days -15, so months go from 2 to 1.
                    if (dateDifference < 0) {
                        now.set(currentYear, currentMonth, 1);
                        now.getActualMaximum(Calendar.DAY_OF_MONTH);
                        monthDifference -= 1;
                    }

                    // Borrows a year when months go negative: registered Nov 2022 and now Feb 2024
                    // gives 2 years and -9 months, which becomes 1 year and 3 months.
                    if (monthDifference < 0) {
                        yearDifference -= 1;
                        monthDifference += 12;
                    }

                    yearsElapsed = yearDifference;
                    // Total months, so 1 year and 3 months yields 15.
                    monthsElapsed = (yearDifference * 12) + monthDifference;
                    // Whole 24-hour periods between the two instants, computed apart from the
                    // calendar fields above.
                    daysElapsed = (int) TimeUnit.MILLISECONDS.toDays(currentTime - registrationTime);
                    registeredAtMillis = registrationTime;
                } else {
                    Log.i("mireTix", "Invalid registered timestamp");
                }
            } catch (Exception e) {
                Log.i("mireTix", String.valueOf(e.getMessage()));
            }
        } else {
            Log.i("mireTix", "context is null");
        }
    }
}

package helpers;

import java.util.Calendar;
import java.util.Locale;

/**
 * Today's date in the Persian (Jalali) calendar as "yyyy/MM/dd", e.g. "1402/03/15"; the month is
 * the second part (1..12), which the shop uses to name the month of its discount.
 */
public class DateUtils {

    public static String getCurrentDate() {
        // Today in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        int[] jalali = toJalali(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        // Locale.US keeps the digits ASCII whatever the device locale.
        return String.format(Locale.US, "%04d/%02d/%02d", jalali[0], jalali[1], jalali[2]);
    }

    /**
     * Converts a Gregorian date to {year, month, day} of the Jalali calendar.
     */
    static int[] toJalali(int gy, int gm, int gd) {
        int[] monthStarts = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        // A leap day of this year counts only from March on.
        int gy2 = (gm > 2) ? (gy + 1) : gy;
        long days = 355666 + (365L * gy) + ((gy2 + 3) / 4) - ((gy2 + 99) / 100) + ((gy2 + 399) / 400)
                + gd + monthStarts[gm - 1];
        // Each full 12053 days adds 33 years; 1461 days add 4.
        long jy = -1595 + (33 * (days / 12053));
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm, jd;
        // The first six months have 31 days (6 * 31 = 186) and the rest 30. For example, day index
        // 185 is month 6 day 31, and 186 is month 7 day 1.
        if (days < 186) {
            jm = 1 + (int) (days / 31);
            jd = 1 + (int) (days % 31);
        } else {
            jm = 7 + (int) ((days - 186) / 30);
            jd = 1 + (int) ((days - 186) % 30);
        }
        return new int[]{(int) jy, jm, jd};
    }
}

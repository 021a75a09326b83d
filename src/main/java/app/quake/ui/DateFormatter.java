package app.quake.ui;

import android.icu.util.Calendar;
import android.icu.util.TimeZone;
import android.icu.util.ULocale;

/**
 * Jalali (Persian) parts of a Gregorian date given as "yyyy/MM/dd". Numbers come in ASCII digits
 * with no leading zero; month and weekday names in Persian.
 */
public class DateFormatter {

    public static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    // Indexed by Calendar.DAY_OF_WEEK - 1, Sunday first.
    public static final String[] WEEKDAYS = {"یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه",
            "جمعه", "شنبه"};

    public static Calendar persianCalendar() {
        return Calendar.getInstance(TimeZone.GMT_ZONE, new ULocale("fa_IR@calendar=persian"));
    }

    public static Calendar toJalali(String gregorianDate) {
        String[] parts = gregorianDate.trim().split("/");
        Calendar gregorian = Calendar.getInstance(TimeZone.GMT_ZONE, new ULocale("en_US@calendar=gregorian"));
        gregorian.clear();
        gregorian.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]), 12, 0);
        Calendar jalali = persianCalendar();
        jalali.setTimeInMillis(gregorian.getTimeInMillis());
        return jalali;
    }

    public static String getDay(String gregorianDate) {
        return String.valueOf(toJalali(gregorianDate).get(Calendar.DAY_OF_MONTH));
    }

    public static String getMonthName(String gregorianDate) {
        return MONTHS[toJalali(gregorianDate).get(Calendar.MONTH)];
    }

    public static String getYear(String gregorianDate) {
        return String.valueOf(toJalali(gregorianDate).get(Calendar.YEAR));
    }

    public static String getWeekdayName(String gregorianDate) {
        return WEEKDAYS[toJalali(gregorianDate).get(Calendar.DAY_OF_WEEK) - 1];
    }
}

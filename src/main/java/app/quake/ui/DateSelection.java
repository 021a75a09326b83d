package app.quake.ui;

import android.icu.util.Calendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A Jalali date picked by the user (year, month 1-12, day), given back as the Gregorian
 * "yyyy<sep>MM<sep>dd".
 */
public class DateSelection {
    public Calendar jalali = DateFormatter.persianCalendar();

    public void setDate(int year, int month, int day) {
        jalali.clear();
        jalali.set(year, month - 1, day, 12, 0);
    }

    public String format(String separator) {
        SimpleDateFormat gregorian = new SimpleDateFormat("yyyy" + separator + "MM" + separator + "dd", Locale.US);
        gregorian.setTimeZone(TimeZone.getTimeZone("GMT"));
        return gregorian.format(new Date(jalali.getTimeInMillis()));
    }
}

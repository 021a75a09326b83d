package app.quake.ui;

import static org.junit.Assert.assertEquals;

import com.app.weatherclock.AppTestRunner;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class JalaliDateTest {

    private static String jalali(String gregorian) {
        return DateFormatter.getWeekdayName(gregorian) + " " + DateFormatter.getDay(gregorian) + " "
                + DateFormatter.getMonthName(gregorian) + " " + DateFormatter.getYear(gregorian);
    }

    @Test
    public void gregorianDaysGetTheirJalaliLabelAcrossMonthAndYearEnds() {
        assertEquals("سه‌شنبه 29 اسفند 1402", jalali("2024/03/19"));
        assertEquals("چهارشنبه 1 فروردین 1403", jalali("2024/03/20"));
        assertEquals("جمعه 31 فروردین 1403", jalali("2024/04/19"));
        assertEquals("شنبه 1 اردیبهشت 1403", jalali("2024/04/20"));
        // 1403 is a leap year: Esfand has 30 days.
        assertEquals("پنجشنبه 30 اسفند 1403", jalali("2025/03/20"));
        assertEquals("جمعه 1 فروردین 1404", jalali("2025/03/21"));
    }

    @Test
    public void aPickedJalaliDayGoesBackToTheGregorianDateTheServerIsAskedFor() {
        DateSelection selection = new DateSelection();
        selection.setDate(1402, 12, 29);
        assertEquals("2024-03-19", selection.format("-"));
        selection.setDate(1403, 1, 1);
        assertEquals("2024/03/20", selection.format("/"));
        selection.setDate(1403, 12, 30);
        assertEquals("2025-03-20", selection.format("-"));
    }
}

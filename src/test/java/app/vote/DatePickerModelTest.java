/*
 * Checks that DatePickerModel reads the same fields from a timestamp in seconds or in milliseconds
 * and numbers months from 1. It also checks that February gets the right day count in leap and
 * common years, with two-digit labels, and that a date gets its weekday name.
 */
package app.vote;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class DatePickerModelTest {

    @Test
    public void readsSecondsAndMillisecondsAlikeAndCountsTheMonthsDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.FEBRUARY, 29, 18, 30);
        long millis = calendar.getTimeInMillis();

        DatePickerModel fromSeconds = new DatePickerModel(millis / 1000);
        DatePickerModel fromMillis = new DatePickerModel(millis);
        assertEquals(2024, fromSeconds.year);
        assertEquals(2, fromSeconds.month);
        assertEquals(29, fromSeconds.day);
        assertEquals(18, fromSeconds.hour);
        assertEquals(fromMillis.minute, fromSeconds.minute);

        assertEquals(29, fromSeconds.getDayList(2024, 2).size());
        assertEquals(28, fromSeconds.getDayList(2023, 2).size());
        assertEquals("01日", fromSeconds.getDayList(2023, 2).get(0));
        assertEquals("周四", fromSeconds.getWeekdayName(2024, 2, 29));
    }
}

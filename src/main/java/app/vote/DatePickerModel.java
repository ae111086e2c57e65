/*
 * Turns a timestamp into year, month, day, hour and minute fields, and builds the zero-padded
 * label lists that a date-time picker shows. The constructor fills the public fields once. The
 * list getters then work either from explicit arguments or from currentYear, which is the device's
 * current year and not the timestamp's. Months are 1-based for callers, and the class subtracts
 * one before it touches Calendar.
 */
package app.vote;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerModel {
    private String[] weekNames = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int currentYear;

    /**
     * A timestamp of 0 means the current time.
     */
    public DatePickerModel(long timestamp) {
        initTime(timestamp == 0 ? System.currentTimeMillis() : timestamp);
    }

    private List<String> buildNumberList(int start, int end) {
        List<String> list = new ArrayList<>();
        // Both bounds are inclusive, so (0, 23) yields 24 labels, "00" to "23".
        for (int i = start; i < end + 1; i++) {
            list.add(String.format("%02d", i));
        }
        return list;
    }

    private List<String> buildNumberListWithSuffix(int start, int end, String suffix) {
        List<String> list = new ArrayList<>();
        for (int i = start; i < end + 1; i++) {
            list.add(String.format("%02d", i) + suffix);
        }
        return list;
    }

    private int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // The day is set to 1 before the month so that a calendar created on, say, day 31 does not
        // roll into the next month when it is moved to a shorter month and then report the wrong
        // length.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private void initTime(long timestamp) {
        // 秒级时间戳转换为毫秒
        long ts = timestamp * (timestamp < 10000000000L ? 1000 : 1);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(ts);
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        year = calendar.get(Calendar.YEAR);
        // Calendar months are 0-based, so one is added to keep month 1-based like the rest of the
        // class.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        String.format("%s月%s日\t\t%s", this.formatTwoDigits(month), this.formatTwoDigits(day),
                getWeekdayName(year, month, day));
        calendar.get(Calendar.AM_PM);
    }

    public List<String> getDayList(int year, int month) {
        int daysInMonth = getDaysInMonth(year, month);
        return buildNumberListWithSuffix(1, daysInMonth, "日");
    }

    public String formatTwoDigits(int value) {
        return String.format("%02d", value);
    }

    public List<String> getHourList() {
        return buildNumberList(0, 23);
    }

    public List<String> getMinuteList() {
        return buildNumberList(0, 59);
    }

    public List<String> getMonthList() {
        return buildNumberListWithSuffix(1, 12, "月");
    }

    public List<String> getYearList() {
        // Runs from currentYear to 100 years later inclusive, which gives 101 entries.
        return buildNumberListWithSuffix(currentYear, currentYear + 100, "年");
    }

    public String getWeekdayName(int year, int month, int day) {
        // The calendar starts from the current time, so only the date fields set below affect the
        // weekday that is looked up.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, day);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY: return weekNames[0];
            case Calendar.MONDAY: return weekNames[1];
            case Calendar.TUESDAY: return weekNames[2];
            case Calendar.WEDNESDAY: return weekNames[3];
            case Calendar.THURSDAY: return weekNames[4];
            case Calendar.FRIDAY: return weekNames[5];
            case Calendar.SATURDAY: return weekNames[6];
        }
        return null;
    }
}

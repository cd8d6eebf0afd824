package gui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Locale;

public class Utilities {

    // yyyy-MM-dd, as the reports put it into the SQL as a date literal
    public static String getDateAfterThreeMonths() {
        return LocalDate.now().plusMonths(3).toString();
    }

    // The screens hand in String.valueOf of a picked java.util.Date. Text that holds no date, such
    // as "" or "null" when nothing was picked, gives "" so that the empty-date defaults apply.
    public static String getSimpleDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(
                    new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            return "";
        }
    }
}

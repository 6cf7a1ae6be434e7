/*
 * Converts between GregorianCalendar values and strings through a shared, stateless singleton that
 * builds a new SimpleDateFormat on each call.
 */
package com.dalnetix.android.smartclaims.app.business.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateConverter implements SmartClaimsConstants {

    private static final DateConverter INSTANCE = new DateConverter();

    public static DateConverter getInstance() {
        return INSTANCE;
    }

    /**
     * Formats with the given pattern in the device's default time zone and locale; a null calendar
     * formats the current time instead.
     */
    public String convert(GregorianCalendar gc1, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);

        String newDate;

        if (gc1 != null) {
            newDate = format.format(gc1.getTime());
        } else {
            gc1 = new GregorianCalendar();
            newDate = format.format(gc1.getTime());
        }
        return newDate;
    }

    /**
     * Expects text in the fixed pattern ending with a numeric zone offset such as "+0200"; text
     * that does not parse returns null rather than throwing.
     */
    public GregorianCalendar convert(String dateInString) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
        GregorianCalendar calender = new GregorianCalendar();

        try {
            Date convertedDate = df.parse(dateInString);
            calender.setTime(convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return calender;
    }

}

package com.ixmevia.doctor.activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date parsing for the schedule screens. */
public class Datetime {

    /** Parses "yyyy-MM-dd"; null when the text is no such date. */
    public static Date dateFromString(String s) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}

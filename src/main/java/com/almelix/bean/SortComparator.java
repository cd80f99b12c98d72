/*
 * Orders date-time strings chronologically. Each string is parsed with the fixed "yyyy/MM/dd
 * HH:mm:ss" pattern into epoch milliseconds, and the two values are compared.
 */
package com.almelix.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

public class SortComparator	implements Comparator<Object> {
	 private SimpleDateFormat formatter = new SimpleDateFormat(
	            "yyyy/MM/dd HH:mm:ss");

	    @Override
	    public int compare(Object lhs, Object rhs) {
	        // Both arguments must be Strings, or the casts throw ClassCastException.
	        long diff = getTime((String) lhs) - getTime((String) rhs);
	        // The sign is taken from the long difference instead of casting it to int, because a
	        // cast could overflow and flip the order.
	        return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
	    }

	    private long getTime(String s) {
	        long time = 0;
	        try {
	            time = formatter.parse(s).getTime();
	        } catch (ParseException e) {
	            // An unparseable string is logged and counts as 0 ms, so it sorts at the epoch.
	            e.printStackTrace();
	        }
	        return time;
	    }

}

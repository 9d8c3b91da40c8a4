/*
 * Turns ISO 8601 text into a Date through Gson's ISO8601Utils, reading from the first character;
 * null and malformed text both end in a ParseException.
 */
package app.quiz.settings;

import com.google.gson.internal.bind.util.ISO8601Utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

public abstract class DateParser {

    /**
     * Parses an ISO 8601 date such as "2017-03-01T12:30:00Z"; null also gives a ParseException.
     */
    public static Date parse(String date) throws ParseException {
        if (date == null)
            throw new ParseException("null", 0);
        return ISO8601Utils.parse(date, new ParsePosition(0));
    }
}

package telbetor.powertuner.General;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date strings as the app stores them in file names and data files.
 * <ul>
 * <li>Map send times (Map1DateTime / Map2DateTime) are "yyyyMMddHHmmss" in UTC.</li>
 * <li>Race log and repair dates are "yyyyMMdd" in the device's time zone.</li>
 * <li>An instance formats and parses its pattern in the device's time zone, except
 * ToUTCDateString, which formats in UTC. ToDate(ToUTCDateString(d)) therefore gives the UTC wall
 * clock time as a local Date, which ToString turns back into the UTC text.</li>
 * </ul>
 * Digits are always Latin (Locale.US), whatever the app language.
 */
public class DateStringFormater {

    public enum FormatType {
        FILE_DATE_TIME_FORMAT("yyyyMMddHHmmss"),
        FILE_DATE_FORMAT("yyyyMMdd");

        private final String pattern;

        FormatType(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    private final Context context;
    private final FormatType formatType;

    public DateStringFormater(FormatType formatType) {
        this(null, formatType);
    }

    public DateStringFormater(Context context, FormatType formatType) {
        this.context = context;
        this.formatType = formatType;
    }

    private static SimpleDateFormat newFormat(String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        format.setLenient(false);
        return format;
    }

    /** Formats in the device's time zone. */
    public String ToString(Date date) {
        return newFormat(formatType.getPattern(), TimeZone.getDefault()).format(date);
    }

    /** Parses in the device's time zone; text that does not fit the pattern gives null. */
    public Date ToDate(String text) {
        return parse(text, formatType.getPattern(), TimeZone.getDefault());
    }

    /** Formats in UTC. */
    public String ToUTCDateString(Date date) {
        return newFormat(formatType.getPattern(), TimeZone.getTimeZone("UTC")).format(date);
    }

    /**
     * The two-letter ISO 3166 country code of the device's current locale (of the context's
     * configuration when one was given), e.g. "JP"; "" when the locale has no country.
     */
    @SuppressWarnings("deprecation")
    public String getLocalISOString() {
        Locale locale = null;
        if (context != null) {
            try {
                android.content.res.Configuration configuration = context.getResources().getConfiguration();
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    if (!configuration.getLocales().isEmpty()) {
                        locale = configuration.getLocales().get(0);
                    }
                } else {
                    locale = configuration.locale;
                }
            } catch (Exception e) {
                locale = null;
            }
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.getCountry();
    }

    /** Now as "yyyyMMddHHmmss" in UTC, the form of Map1DateTime / Map2DateTime. */
    public static String getCurrentUtcDateTimeString() {
        return newFormat(FormatType.FILE_DATE_TIME_FORMAT.getPattern(), TimeZone.getTimeZone("UTC")).format(new Date());
    }

    /** Reads a "yyyyMMddHHmmss" UTC string; null, "" or other text gives null. */
    public static Date parseUtcDateTimeString(String text) {
        return parse(text, FormatType.FILE_DATE_TIME_FORMAT.getPattern(), TimeZone.getTimeZone("UTC"));
    }

    /** Reads a "yyyyMMdd" date in the device's time zone; null, "" or other text gives null. */
    public static Date parseLocalDateStringForFile(String text) {
        return parse(text, FormatType.FILE_DATE_FORMAT.getPattern(), TimeZone.getDefault());
    }

    /** The date as "yyyyMMdd" in the device's time zone; a null date gives "". */
    public static String getLocalDateStringForFile(Date date) {
        if (date == null) {
            return "";
        }
        return newFormat(FormatType.FILE_DATE_FORMAT.getPattern(), TimeZone.getDefault()).format(date);
    }

    private static Date parse(String text, String pattern, TimeZone zone) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return newFormat(pattern, zone).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}

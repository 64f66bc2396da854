package telbetor.powertuner.General;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import telbetor.powertuner.model.WeatherData;

/** Which hours of a forecast reply the Monitor's three slots show. */
@RunWith(RobolectricTestRunner.class)
public class WeatherForecastHoursTest {
    private final TimeZone zoneBefore = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zoneBefore);
    }

    /** Puts the phone in a zone whose clock now shows the given minute; returns that local hour's start (Unix s). */
    private static long localMinute(int minute) {
        long now = System.currentTimeMillis() / 1000;
        int utcMinute = (int) (now / 60 % 60);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+00:%02d", ((minute - utcMinute) % 60 + 60) % 60)));
        return now - minute * 60L - now % 60;
    }

    /** A reply whose hourly entries start at first and are 10 degrees C apart (0, 10, 20, ...). */
    private static String reply(long first, int hours) throws Exception {
        JSONArray hourly = new JSONArray();
        for (int k = 0; k < hours; k++) {
            hourly.put(new JSONObject().put("dt", first + k * 3600L).put("temp", 273.15 + 10 * k)
                    .put("visibility", 1000 * (k + 1))
                    .put("weather", new JSONArray().put(new JSONObject().put("icon", "0" + (k + 1) + "d"))));
        }
        JSONObject current = new JSONObject().put("dt", first).put("sunrise", first).put("sunset", first + 36000);
        return new JSONObject().put("response", new JSONObject().put("lat", 35).put("lon", 137)
                .put("current", current).put("hourly", hourly)).toString();
    }

    private static void assertSlots(WeatherData data, int... celsius) {
        for (int i = 0; i < celsius.length; i++) {
            assertEquals(celsius[i], Float.parseFloat(data.getWeatherInfo()[i].getTemp()), 0.01);
            assertEquals(String.valueOf(1000 * (celsius[i] / 10 + 1)), data.getWeatherInfo()[i].getVisibility());
        }
    }

    @Test
    public void slotsStartAtTheNextHourOrTheOneAfterFromHalfPast() throws Exception {
        FormatConvert convert = new FormatConvert();
        long hour = localMinute(10);
        assertSlots(convert.convertResponseToWeather(reply(hour, 6)), 10, 20, 30);
        assertEquals("02d", convert.convertResponseToWeather(reply(hour, 6)).getWeatherInfo()[0].getIcon());

        hour = localMinute(40);
        assertSlots(convert.convertResponseToWeather(reply(hour, 6)), 20, 30, 40);
        // no entry on the wanted hour: the slots start at the first entry
        assertSlots(convert.convertResponseToWeather(reply(hour + 900, 6)), 0, 10, 20);
        // fewer than three entries from the wanted hour on: no forecast at all
        assertNull(convert.convertResponseToWeather(reply(hour, 4)));
        assertNull(convert.convertResponseToWeather("not json"));
    }
}

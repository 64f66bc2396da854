/*
 * STAND-IN for the weather forecast server (AppDef.ADDRESS_WEATHER_API; the URL is built in
 * model/WeatherDataManager.kt as <address><lat>/<lon>/), which these machines cannot reach.
 * A small working replacement written from the app's reader (FormatConvert.convertResponseToWeather)
 * alone; it is not the real service's code.
 *
 * It answers   GET /weather/forecast/<lat>/<lon>/   from a JSON data file given at its start.
 * Point the app at it with the system property
 *     powertuner.weatherAddress = http://127.0.0.1:<port>/weather/forecast/
 * (see getAddress()).
 *
 * Data file format (see stubs/weather-forecast.json):
 * {
 *   "shiftTimesToNow": true,              // optional, default false
 *   "forecasts": [                        // one or more; the one nearest the asked position answers
 *     { "response": {
 *         "lat": 35.0, "lon": 137.0,
 *         "current": { "dt": 1700000000, "sunrise": 1699999000, "sunset": 1700030000, ... },
 *         "hourly": [ { "dt": 1700000000, "temp": 290.15, "visibility": 10000,
 *                       "weather": [ { "icon": "01d", ... } ] }, ... ]   // at least 3 after "now"
 *     } }
 *   ]
 * }
 * A file that is itself one reply ({"response": {...}}) is taken as a single forecast.
 * The reply is {"response": <the chosen forecast>} with "lat"/"lon" set to the asked position.
 * Times are Unix seconds and temperatures Kelvin, as the app reads them. With "shiftTimesToNow"
 * the times are moved to the moment of the request, as a live server's would be: current.dt
 * becomes now, the hourly dts keep their spacing with the first one on the current hour, and
 * sunrise/sunset move by whole days.
 *
 * Every request (position and time) is kept in memory (getRequests()).
 *
 * Run:   java -cp <gson.jar>:<classes> telbetor.standin.WeatherServer <port> <data.json>
 * Tests: new WeatherServer(Paths.get("stubs/weather-forecast.json")).start(0); getAddress(); stop().
 */
package telbetor.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeatherServer extends StandInServer {
    public static final String ADDRESS_PROPERTY = "powertuner.weatherAddress";
    public static final String PATH = "/weather/forecast/";

    /** One request the server answered (or refused). */
    public static final class Request {
        public final double latitude;
        public final double longitude;
        public final long timeMillis;
        public final int status;

        Request(double latitude, double longitude, long timeMillis, int status) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.timeMillis = timeMillis;
            this.status = status;
        }

        @Override
        public String toString() {
            return "Request{" + latitude + "," + longitude + " -> " + status + "}";
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private volatile JsonObject data;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    public WeatherServer(Path dataFile) throws IOException {
        this(JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject());
    }

    public WeatherServer(JsonObject data) {
        setData(data);
    }

    /** Replaces the forecasts (same format as the data file). */
    public void setData(JsonObject newData) {
        JsonObject d = newData.deepCopy();
        if (!d.has("forecasts") && d.has("response")) {
            JsonObject wrapped = new JsonObject();
            JsonArray list = new JsonArray();
            list.add(d);
            wrapped.add("forecasts", list);
            d = wrapped;
        }
        if (!d.has("forecasts") || !d.get("forecasts").isJsonArray() || d.getAsJsonArray("forecasts").size() == 0) {
            throw new IllegalArgumentException("weather data needs a non-empty \"forecasts\" array");
        }
        for (JsonElement e : d.getAsJsonArray("forecasts")) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("response")) {
                throw new IllegalArgumentException("each forecast needs a \"response\" object");
            }
        }
        data = d;
    }

    public WeatherServer start(int port) throws IOException {
        listen(port);
        return this;
    }

    /** The value for the system property powertuner.weatherAddress. */
    public String getAddress() {
        return base() + PATH;
    }

    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    protected void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(PATH)) {
                sendJson(ex, 404, error("not found"));
                return;
            }
            if (!"GET".equals(ex.getRequestMethod())) {
                sendJson(ex, 405, error("method not allowed"));
                return;
            }
            String[] parts = path.substring(PATH.length()).split("/");
            if (parts.length != 2) {
                sendJson(ex, 404, error("use /weather/forecast/<lat>/<lon>/"));
                return;
            }
            double lat;
            double lon;
            try {
                lat = Double.parseDouble(parts[0]);
                lon = Double.parseDouble(parts[1]);
            } catch (NumberFormatException e) {
                sendJson(ex, 400, error("bad position"));
                return;
            }
            if (Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                requests.add(new Request(lat, lon, System.currentTimeMillis(), 400));
                sendJson(ex, 400, error("position out of range"));
                return;
            }
            long now = System.currentTimeMillis();
            JsonObject reply = forecastFor(lat, lon, now);
            requests.add(new Request(lat, lon, now, 200));
            sendJson(ex, 200, GSON.toJson(reply));
        } catch (RuntimeException e) {
            sendJson(ex, 500, error(String.valueOf(e)));
        }
    }

    /** The reply for a position: the nearest forecast, at the asked position, times shifted if asked. */
    JsonObject forecastFor(double lat, double lon, long nowMillis) {
        JsonObject d = data;
        JsonObject best = null;
        double bestDist = Double.MAX_VALUE;
        for (JsonElement e : d.getAsJsonArray("forecasts")) {
            JsonObject response = e.getAsJsonObject().getAsJsonObject("response");
            double dist = 0;
            if (response.has("lat") && response.has("lon")) {
                double flat = response.get("lat").getAsDouble();
                double flon = response.get("lon").getAsDouble();
                dist = (flat - lat) * (flat - lat) + (flon - lon) * (flon - lon);
            }
            if (best == null || dist < bestDist) {
                best = response;
                bestDist = dist;
            }
        }
        JsonObject response = best.deepCopy();
        response.addProperty("lat", round4(lat));
        response.addProperty("lon", round4(lon));
        if (d.has("shiftTimesToNow") && d.get("shiftTimesToNow").getAsBoolean()) {
            shiftTimes(response, nowMillis / 1000L);
        }
        JsonObject reply = new JsonObject();
        reply.add("response", response);
        return reply;
    }

    private static void shiftTimes(JsonObject response, long nowSec) {
        JsonObject current = response.has("current") && response.get("current").isJsonObject()
                ? response.getAsJsonObject("current") : null;
        if (current != null && current.has("dt")) {
            long oldDt = current.get("dt").getAsLong();
            long days = Math.round((nowSec - oldDt) / 86400.0);
            current.addProperty("dt", nowSec);
            for (String k : new String[]{"sunrise", "sunset"}) {
                if (current.has(k)) current.addProperty(k, current.get(k).getAsLong() + days * 86400L);
            }
        }
        if (response.has("hourly") && response.get("hourly").isJsonArray()) {
            JsonArray hourly = response.getAsJsonArray("hourly");
            if (hourly.size() > 0 && hourly.get(0).getAsJsonObject().has("dt")) {
                long first = hourly.get(0).getAsJsonObject().get("dt").getAsLong();
                long delta = (nowSec / 3600L) * 3600L - first;
                for (JsonElement h : hourly) {
                    JsonObject o = h.getAsJsonObject();
                    if (o.has("dt")) o.addProperty("dt", o.get("dt").getAsLong() + delta);
                }
            }
        }
    }

    private static double round4(double v) {
        return new BigDecimal(Double.toString(v)).setScale(4, RoundingMode.HALF_UP).doubleValue();
    }

    private static String error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return GSON.toJson(o);
    }

    public static void main(String[] args) throws Exception {
        requireArgs(args, 2, "usage: WeatherServer <port> <data.json>");
        WeatherServer s = new WeatherServer(Paths.get(args[1])).start(Integer.parseInt(args[0]));
        serve(s, "weather stand-in on " + s.getAddress() + "  (-D" + ADDRESS_PROPERTY + "=" + s.getAddress() + ")");
    }
}

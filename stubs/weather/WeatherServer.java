package weather;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Locale;

/**
 * Stand-in for the forecast server that com.syrilix.data.WeatherStore reads (its baseUrl points
 * here in tests and runs). GET /forecast?lat=..&lon=.. answers the forecast format WeatherStore
 * parses, worked out from the place and the clock: sunset from the solar declination, a
 * temperature from latitude, season and hour of day, and sky, humidity and wind from a
 * per-place, per-day seed. Not a weather service: the numbers are a model, not observations.
 * Run by hand: java weather/WeatherServer.java [port].
 */
public final class WeatherServer {
    private WeatherServer() {}

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/forecast", WeatherServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8710);
        System.out.println("forecast stand-in on http://127.0.0.1:" + s.getAddress().getPort() + "/forecast");
    }

    private static void handle(HttpExchange ex) throws IOException {
        Double lat = param(ex.getRequestURI(), "lat");
        Double lon = param(ex.getRequestURI(), "lon");
        if (!"GET".equals(ex.getRequestMethod()) || lat == null || lon == null
                || Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            send(ex, 400, "{\"error\":\"lat and lon required\"}");
            return;
        }
        send(ex, 200, forecast(lat, lon, Instant.now()));
    }

    private static Double param(URI uri, String name) {
        String q = uri.getRawQuery();
        if (q == null) return null;
        for (String kv : q.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0 && kv.substring(0, eq).equals(name)) {
                try {
                    return Double.parseDouble(kv.substring(eq + 1));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The forecast at [lat, lon] seen at [now]; the clock is the place's nominal zone (lon / 15). */
    static String forecast(double lat, double lon, Instant now) {
        ZoneOffset zone = ZoneOffset.ofHours((int) Math.round(lon / 15.0));
        ZonedDateTime local = now.atZone(zone);
        LocalDate today = local.toLocalDate();
        double hourNow = local.getHour() + local.getMinute() / 60.0;

        double dayMean = dailyMean(lat, lon, today);
        int code = sky(lat, lon, today, dayMean);
        double cloud = cloudiness(lat, lon, today);
        double temp = tempAt(lat, lon, today, hourNow);
        int humidity = (int) Math.round(40 + 50 * cloud);
        double wind = 4 + 26 * seed(lat, lon, today.toEpochDay(), 7);
        double feels = temp < 10 ? temp - wind / 8 : temp > 26 ? temp + (humidity - 40) / 10.0 : temp;

        StringBuilder sb = new StringBuilder();
        sb.append("{\"current\":{")
                .append("\"temp\":").append(fmt(temp))
                .append(",\"feels\":").append(fmt(feels))
                .append(",\"code\":").append(code)
                .append(",\"humidity\":").append(humidity)
                .append(",\"wind\":").append(fmt(wind)).append("},");
        sb.append("\"today\":{\"max\":").append(fmt(dayMean + swing(lat)))
                .append(",\"min\":").append(fmt(dayMean - swing(lat)))
                .append(",\"sunset\":\"").append(sunset(lat, lon, today, zone)).append("\"},");
        sb.append("\"hourly\":[");
        for (int i = 0; i < 24; i++) {
            ZonedDateTime t = local.plusHours(i).withMinute(0);
            LocalDate d = t.toLocalDate();
            if (i > 0) sb.append(',');
            sb.append("{\"hour\":\"").append(String.format(Locale.ROOT, "%02d:00", t.getHour()))
                    .append("\",\"temp\":").append(fmt(tempAt(lat, lon, d, t.getHour())))
                    .append(",\"code\":").append(sky(lat, lon, d, dailyMean(lat, lon, d))).append('}');
        }
        sb.append("],\"daily\":[");
        for (int i = 0; i < 7; i++) {
            LocalDate d = today.plusDays(i);
            double mean = dailyMean(lat, lon, d);
            if (i > 0) sb.append(',');
            sb.append("{\"day\":").append(i)
                    .append(",\"code\":").append(sky(lat, lon, d, mean))
                    .append(",\"max\":").append(fmt(mean + swing(lat)))
                    .append(",\"min\":").append(fmt(mean - swing(lat))).append('}');
        }
        sb.append("]}");
        return sb.toString();
    }

    /** Half the day-night range: wider inland of the tropics, narrower near the poles. */
    private static double swing(double lat) {
        return 6 - Math.abs(lat) / 30.0;
    }

    /** Mean of the day: warm at the equator, cold at the poles, summer in each hemisphere's own half of the year, plus a per-day wobble. */
    private static double dailyMean(double lat, double lon, LocalDate d) {
        double annual = 28 - 0.42 * Math.abs(lat);
        double amplitude = 0.35 * Math.abs(lat);
        double season = Math.cos(2 * Math.PI * (d.getDayOfYear() - 200) / 365.0) * (lat >= 0 ? 1 : -1);
        return annual + amplitude / 2 * season + 4 * (seed(lat, lon, d.toEpochDay(), 3) - 0.5);
    }

    private static double tempAt(double lat, double lon, LocalDate d, double hour) {
        return dailyMean(lat, lon, d) + swing(lat) * Math.cos(2 * Math.PI * (hour - 15) / 24.0);
    }

    private static double cloudiness(double lat, double lon, LocalDate d) {
        return seed(lat, lon, d.toEpochDay(), 1);
    }

    /** WMO code of the day's sky from its cloudiness; precipitation turns to snow below 1 °C. */
    private static int sky(double lat, double lon, LocalDate d, double mean) {
        double c = cloudiness(lat, lon, d);
        if (c < 0.25) return 0;
        if (c < 0.45) return 1;
        if (c < 0.65) return 2;
        if (c < 0.78) return 3;
        if (mean < 1) return c < 0.9 ? 71 : 85;
        if (c < 0.9) return 61;
        if (c < 0.97) return 80;
        return 95;
    }

    /** Deterministic 0..1 value for a place (0.1° grid), a day and a channel. */
    private static double seed(double lat, double lon, long day, int channel) {
        long h = Math.round(lat * 10) * 73856093L ^ Math.round(lon * 10) * 19349663L ^ day * 83492791L ^ channel * 2654435761L;
        h ^= (h >>> 33);
        h *= 0xff51afd7ed558ccdL;
        h ^= (h >>> 33);
        h *= 0xc4ceb9fe1a85ec53L;
        h ^= (h >>> 33);
        return (h >>> 11) / (double) (1L << 53);
    }

    /** Sunset as "HH:mm" on the zone clock; "" in polar day or night, when the sun does not set. */
    static String sunset(double lat, double lon, LocalDate d, ZoneOffset zone) {
        double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + d.getDayOfYear()) / 365.0);
        double cosW = -Math.tan(Math.toRadians(lat)) * Math.tan(decl);
        if (cosW < -1 || cosW > 1) return "";
        double halfDay = Math.toDegrees(Math.acos(cosW)) / 15.0;
        double solarNoon = 12 + (zone.getTotalSeconds() / 3600.0) - lon / 15.0;
        double t = solarNoon + halfDay;
        int minutes = (int) Math.round(((t % 24) + 24) % 24 * 60) % (24 * 60);
        return String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }
}

package ai;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the AI model service that com.syrilix.ai.CometAiApi calls: the app's own AI server
 * (POST /api/ai, CometAiApi.serverUrl) and Gemini's generateContent
 * (POST /v1beta/models/{model}:generateContent with x-goog-api-key, CometAiApi.googleUrl).
 * It speaks the same protocol (systemInstruction, contents, tools in; candidates with a model
 * turn out) but holds no language model: it reads the last turn and answers a tool call for the
 * requests it recognises (open an app or one of the launcher's own screens, a timer, an alarm, the
 * flashlight, a call, a web look-up),
 * sums up the function responses it is sent, and otherwise answers from the phone facts in the
 * system prompt's live context, or says what it is. Gemini's path refuses a key that does not
 * look like one (not "AIza..."), as Gemini does. Every request is logged in {@link #seen}.
 * Needs org.json on the class path (the tests have it from android-all).
 */
public final class AiServer {
    private AiServer() {}

    /** "path key" of every request, oldest first ("-" for no key). */
    public static final List<String> seen = Collections.synchronizedList(new ArrayList<>());

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/ai", ex -> handle(ex, false));
        server.createContext("/v1beta/models/", ex -> handle(ex, true));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8712);
        int port = s.getAddress().getPort();
        System.out.println("AI stand-in: -Dsyrilix.ai.url=http://127.0.0.1:" + port + "/api/ai"
            + " -Dsyrilix.ai.google=http://127.0.0.1:" + port + "/v1beta/models");
    }

    private static void handle(HttpExchange ex, boolean gemini) throws IOException {
        try {
            serve(ex, gemini);
        } catch (JSONException e) {
            send(ex, 500, "{\"error\":\"server\"}");
        }
    }

    private static void serve(HttpExchange ex, boolean gemini) throws IOException, JSONException {
        String key = ex.getRequestHeaders().getFirst("x-goog-api-key");
        seen.add(ex.getRequestURI().getPath() + " " + (key == null ? "-" : key));
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, new JSONObject().put("error", "server").toString());
            return;
        }
        if (gemini && (key == null || !key.startsWith("AIza"))) {
            send(ex, 400, "{\"error\":{\"code\":400,\"message\":\"API key not valid. Please pass a valid API key.\",\"status\":\"INVALID_ARGUMENT\"}}");
            return;
        }
        JSONObject req;
        try (InputStream in = ex.getRequestBody()) {
            req = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(ex, 400, gemini ? "{\"error\":{\"code\":400,\"message\":\"Invalid JSON payload\"}}" : "{\"error\":\"server\"}");
            return;
        }
        JSONArray parts = answer(req);
        JSONObject content = new JSONObject().put("role", "model").put("parts", parts);
        JSONObject candidate = new JSONObject().put("content", content).put("finishReason", "STOP");
        send(ex, 200, new JSONObject().put("candidates", new JSONArray().put(candidate)).toString());
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONArray answer(JSONObject req) throws JSONException {
        JSONArray contents = req.optJSONArray("contents");
        JSONObject last = contents == null || contents.length() == 0 ? null : contents.optJSONObject(contents.length() - 1);
        JSONArray lastParts = last == null ? new JSONArray() : last.optJSONArray("parts");
        if (lastParts == null) lastParts = new JSONArray();
        String question = "";
        StringBuilder results = new StringBuilder();
        for (int i = 0; i < lastParts.length(); i++) {
            JSONObject p = lastParts.optJSONObject(i);
            if (p == null) continue;
            if (p.has("text")) question += p.optString("text");
            JSONObject fr = p.optJSONObject("functionResponse");
            if (fr != null) results.append(results.length() > 0 ? " " : "").append(summary(fr));
        }
        if (results.length() > 0) return text(results.toString());
        if (lookUp(req)) return text("No web search is reachable from this machine, so nothing was found for \""
            + question.trim() + "\".");
        JSONObject call = toolCall(question.trim());
        if (call != null) return new JSONArray().put(new JSONObject().put("functionCall", call));
        return text(fromContext(question.trim(), systemText(req)));
    }

    /** A request that offers Google Search instead of functions is a look_up. */
    private static boolean lookUp(JSONObject req) throws JSONException {
        JSONArray tools = req.optJSONArray("tools");
        for (int i = 0; tools != null && i < tools.length(); i++) {
            JSONObject t = tools.optJSONObject(i);
            if (t != null && t.has("google_search")) return true;
        }
        return false;
    }

    private static final Pattern OPEN = Pattern.compile("^(?:please\\s+)?(?:open|launch|start)\\s+(?:the\\s+)?(.+?)(?:\\s+app)?[.!?]*$", Pattern.CASE_INSENSITIVE);
    private static final Pattern TIMER = Pattern.compile("(\\d+)\\s*(seconds?|secs?|minutes?|mins?|hours?)", Pattern.CASE_INSENSITIVE);
    private static final Pattern ALARM = Pattern.compile("alarm\\s+(?:at|for)\\s+(\\d{1,2})(?::(\\d{2}))?\\s*(am|pm)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern TORCH = Pattern.compile("\\b(on|off)\\b.*\\b(?:flashlight|torch)\\b|\\b(?:flashlight|torch)\\b.*\\b(on|off)\\b", Pattern.CASE_INSENSITIVE);
    private static final Pattern CALL = Pattern.compile("^(?:please\\s+)?(?:call|phone|ring)\\s+(.+?)[.!?]*$", Pattern.CASE_INSENSITIVE);
    private static final List<String> SCREENS = List.of("app_library", "search", "control_center", "wallpapers", "widgets", "settings", "customize");
    private static final Pattern LOOKUP = Pattern.compile("^(?:look up|search for|find out)\\s+(.+?)[.!?]*$", Pattern.CASE_INSENSITIVE);

    /** The function call a request asks for, with its arguments taken from the words. */
    static JSONObject toolCall(String q) throws JSONException {
        Matcher m;
        if (q.toLowerCase(Locale.ROOT).contains("timer") && (m = TIMER.matcher(q)).find()) {
            int n = Integer.parseInt(m.group(1));
            String unit = m.group(2).toLowerCase(Locale.ROOT);
            int seconds = unit.startsWith("h") ? n * 3600 : unit.startsWith("m") ? n * 60 : n;
            return call("set_timer", new JSONObject().put("seconds", seconds));
        }
        if ((m = ALARM.matcher(q)).find()) {
            int h = Integer.parseInt(m.group(1)) % 24;
            if ("pm".equalsIgnoreCase(m.group(3)) && h < 12) h += 12;
            if ("am".equalsIgnoreCase(m.group(3)) && h == 12) h = 0;
            int min = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
            return call("set_alarm", new JSONObject().put("hour", h).put("minute", min));
        }
        if ((m = TORCH.matcher(q)).find()) {
            String on = m.group(1) != null ? m.group(1) : m.group(2);
            return call("flashlight", new JSONObject().put("on", on.equalsIgnoreCase("on")));
        }
        if ((m = LOOKUP.matcher(q)).find()) return call("look_up", new JSONObject().put("query", m.group(1)));
        if ((m = CALL.matcher(q)).find()) return call("call", new JSONObject().put("contact", m.group(1)));
        if ((m = OPEN.matcher(q)).find()) {
            // The launcher's own screens (the comet function's list) go to that function.
            String screen = m.group(1).toLowerCase(Locale.ROOT).replace(' ', '_');
            if (SCREENS.contains(screen)) return call("comet", new JSONObject().put("screen", screen));
            return call("open_app", new JSONObject().put("name", m.group(1)));
        }
        return null;
    }

    private static JSONObject call(String name, JSONObject args) throws JSONException {
        return new JSONObject().put("name", name).put("args", args);
    }

    /** One sentence on a function's result, from its response object. */
    private static String summary(JSONObject fr) throws JSONException {
        String name = fr.optString("name").replace('_', ' ');
        JSONObject r = fr.optJSONObject("response");
        if (r == null) r = new JSONObject();
        if (r.has("error")) return "I couldn't do the " + name + ": " + r.optString("error") + ".";
        if (r.has("result")) return r.optString("result");
        StringBuilder s = new StringBuilder("Done: " + name);
        for (String k : r.keySet()) {
            if (k.equals("ok")) continue;
            s.append(", ").append(k.replace('_', ' ')).append(' ').append(r.opt(k));
        }
        return s.append('.').toString();
    }

    private static String systemText(JSONObject req) throws JSONException {
        JSONObject si = req.optJSONObject("systemInstruction");
        JSONArray parts = si == null ? null : si.optJSONArray("parts");
        StringBuilder s = new StringBuilder();
        for (int i = 0; parts != null && i < parts.length(); i++) {
            JSONObject p = parts.optJSONObject(i);
            if (p != null) s.append(p.optString("text"));
        }
        return s.toString();
    }

    /** Answers from the live-context lines of the system prompt that the question's words point at. */
    static String fromContext(String q, String system) {
        String lq = q.toLowerCase(Locale.ROOT);
        String[][] topics = {
            {"Date and time:", "time", "date", "day", "today"},
            {"Battery:", "battery", "charge"},
            {"Weather", "weather", "temperature", "rain", "sun", "cold", "hot"},
            {"Now playing:", "playing", "song", "music", "track"},
            {"Phone:", "phone", "android", "model"},
        };
        StringBuilder out = new StringBuilder();
        for (String line : system.split("\n")) {
            for (String[] t : topics) {
                if (!line.startsWith(t[0])) continue;
                for (int i = 1; i < t.length; i++) {
                    if (lq.contains(t[i])) {
                        out.append(out.length() > 0 ? " " : "").append(line.trim()).append('.');
                        break;
                    }
                }
            }
        }
        if (out.length() > 0) return out.toString();
        return "This stand-in server has no language model: it runs phone actions and reads out the phone's facts. You asked: \""
            + q + "\".";
    }

    private static JSONArray text(String s) throws JSONException {
        return new JSONArray().put(new JSONObject().put("text", s));
    }
}

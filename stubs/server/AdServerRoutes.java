// Stand-in for the audio-ad server (host) behind app.network.AdApi: routes of the local GameServer under /api/v2/
// (the path of the real base URL, whose scheme, host and port game.server.base replaces). Each answer is built from the
// request: a session id for a session, an ad for an ad request whose audio (silence, RIFF/WAVE) and banner (a plain
// PNG of the size asked) are served by this server too, a token for a click-through; events are recorded only.
// What the server has to offer (fill, CPM in USD, ad length) are the fields below, which a test may change.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Instant;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONObject;

public final class AdServerRoutes {
    public static volatile boolean fill = true;
    public static volatile double cpm = 1.0;
    public static volatile int adSeconds = 15;

    private static final String JSON = "application/json; charset=utf-8";
    private static final Pattern AD_PATH = Pattern.compile("/api/v2/ads/([^/]+)/(events|clickthrough/redirect-token|audio\\.wav|banner\\.png)");

    private AdServerRoutes() {
    }

    public static void register() {
        GameServer.addRoute("/api/v2/geos", AdServerRoutes::geos);
        GameServer.addRoute("/api/v2/sessions", AdServerRoutes::session);
        GameServer.addRoute("/api/v2/adRequests", AdServerRoutes::adRequest);
        GameServer.addRoute("/api/v2/ads/", AdServerRoutes::ad);
    }

    private static boolean keyMissing(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestHeaders().getFirst("x-api-key");
        if (key != null && !key.isEmpty()) return false;
        GameServer.reply(exchange, 401, JSON, "{\"message\":\"missing x-api-key\"}");
        return true;
    }

    private static JSONObject estimation() throws Exception {
        return new JSONObject().put("revenue", cpm / 1000).put("cpm", cpm).put("currency", "USD");
    }

    // GET v2/geos?bundle_id=...: whether an ad would be served here, with its estimate; geo is this machine's country.
    private static void geos(GameServer.Request request, HttpExchange exchange) throws Exception {
        if (keyMissing(exchange)) return;
        if (request.query == null || !request.query.contains("bundle_id=")) {
            GameServer.reply(exchange, 400, JSON, "{\"message\":\"bundle_id missing\"}");
            return;
        }
        JSONObject answer = new JSONObject().put("fill", fill).put("geo", Locale.getDefault().getCountry())
                .put("estimation", estimation());
        GameServer.reply(exchange, 200, JSON, answer.toString());
    }

    // POST v2/sessions {app, sdk, device}: a new session id.
    private static void session(GameServer.Request request, HttpExchange exchange) throws Exception {
        if (keyMissing(exchange)) return;
        JSONObject body = new JSONObject(request.body);
        if (body.optJSONObject("app") == null || body.optJSONObject("device") == null) {
            GameServer.reply(exchange, 400, JSON, "{\"message\":\"app and device required\"}");
            return;
        }
        GameServer.reply(exchange, 201, JSON, new JSONObject().put("id", UUID.randomUUID().toString()).toString());
    }

    // POST v2/adRequests {app, sdk, device, config, ...}: 201 with an ad, or 204 when there is nothing to serve.
    private static void adRequest(GameServer.Request request, HttpExchange exchange) throws Exception {
        if (keyMissing(exchange)) return;
        JSONObject body = new JSONObject(request.body);
        JSONObject config = body.optJSONObject("config");
        if (body.optJSONObject("app") == null || body.optJSONObject("device") == null || config == null) {
            GameServer.reply(exchange, 400, JSON, "{\"message\":\"app, device and config required\"}");
            return;
        }
        if (!fill) {
            GameServer.reply(exchange, 204, JSON, "");
            return;
        }
        String id = UUID.randomUUID().toString();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/v2/ads/" + id;
        JSONObject ad = new JSONObject().put("id", id)
                .put("expiry", Instant.now().plusSeconds(3600).toString())
                .put("duration", (float) adSeconds)
                .put("audio_clip", base + "/audio.wav?seconds=" + adSeconds)
                .put("estimation", estimation());
        JSONObject size = config.optJSONObject("banner_size");
        if (size != null) {
            ad.put("banner_image", base + "/banner.png?w=" + size.optInt("width") + "&h=" + size.optInt("height"));
        }
        GameServer.reply(exchange, 201, JSON, new JSONObject().put("ad", ad).toString());
    }

    // v2/ads/{id}/...: events (recorded), the click-through token, and the ad's audio and banner.
    private static void ad(GameServer.Request request, HttpExchange exchange) throws Exception {
        Matcher m = AD_PATH.matcher(request.path);
        if (!m.matches()) {
            GameServer.reply(exchange, 404, JSON, "{\"message\":\"not found\"}");
            return;
        }
        String query = request.query == null ? "" : request.query;
        switch (m.group(2)) {
            case "events":
                if (keyMissing(exchange)) return;
                String type = new JSONObject(request.body).optString("event_type");
                GameServer.reply(exchange, type.isEmpty() ? 400 : 200, JSON, new JSONObject().put("event_type", type).toString());
                break;
            case "clickthrough/redirect-token":
                if (keyMissing(exchange)) return;
                GameServer.reply(exchange, 200, JSON, new JSONObject().put("redirect_token", UUID.randomUUID().toString()).toString());
                break;
            case "audio.wav":
                send(exchange, "audio/wav", silence(param(query, "seconds", adSeconds)));
                break;
            default:
                send(exchange, "image/png", png(param(query, "w", 300), param(query, "h", 250)));
        }
    }

    private static int param(String query, String name, int fallback) {
        Matcher m = Pattern.compile("(?:^|&)" + name + "=(\\d+)").matcher(query);
        return m.find() ? Integer.parseInt(m.group(1)) : fallback;
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // A RIFF/WAVE file of silence: 8 kHz, 8-bit mono (byte rate 8000).
    private static byte[] silence(int seconds) throws IOException {
        int rate = 8000, size = rate * seconds;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(44 + size);
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + size));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1)); // PCM
        out.writeShort(Short.reverseBytes((short) 1)); // mono
        out.writeInt(Integer.reverseBytes(rate));
        out.writeInt(Integer.reverseBytes(rate)); // byte rate
        out.writeShort(Short.reverseBytes((short) 1)); // block align
        out.writeShort(Short.reverseBytes((short) 8));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(size));
        byte[] samples = new byte[size];
        java.util.Arrays.fill(samples, (byte) 0x80); // 8-bit PCM silence
        out.write(samples);
        return bytes.toByteArray();
    }

    // A PNG of one grey, width x height (RGB, 8 bits).
    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            byte[] row = new byte[1 + 3 * width];
            java.util.Arrays.fill(row, 1, row.length, (byte) 0xC0);
            for (int y = 0; y < height; y++) z.write(row);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[] {8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        out.writeInt(data.length);
        byte[] name = type.getBytes("US-ASCII");
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}

/*
 * Stub server: symptom checker and speech, host tritahub.ir (port 8081 in the app's URL).
 * A session walks the questionnaire of stubs/server/trita.json: the opening choice (for whom), then each
 * question in turn; every valid answer adds symptoms, and after the last question the diseases of the
 * table are scored against the symptoms given. The speech synthesizer is not rebuilt: mobile/tts answers
 * one base64 Ogg Opus clip of silence per piece of the text, as long as a voice would take to say it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class TritaEndpoints {
    static final String HOST = "tritahub.ir";

    private TritaEndpoints() {
    }

    /** One diagnosis session: the profile, the question it is at (0 = the opening choice), the symptoms so far. */
    static final class Session {
        int sid, age, step;
        String sex, lang;
        boolean forSelf;
        final Set<String> symptoms = new LinkedHashSet<>();
        JsonObject last;
    }

    static void register(StubServer server) throws Exception {
        JsonObject trita = StubServer.load("trita.json");
        JsonArray questions = trita.getAsJsonArray("questions");
        JsonObject texts = trita.getAsJsonObject("texts");
        Map<String, Session> sessions = new ConcurrentHashMap<>();
        AtomicInteger sids = new AtomicInteger(500);

        server.route(HOST, "/medical/diagnosis/create-session", request -> {
            if (!hasToken(request)) return error(401, "token required");
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
            int age = body.has("age") ? body.get("age").getAsInt() : 0;
            String sex = body.has("sex") ? body.get("sex").getAsString() : "";
            if (age <= 0 || age > 130) return error(400, "invalid age");
            if (!sex.equals("male") && !sex.equals("female")) return error(400, "invalid sex");
            Session session = new Session();
            session.sid = sids.incrementAndGet();
            session.age = age;
            session.sex = sex;
            session.lang = body.has("lang") ? body.get("lang").getAsString() : "fa";
            String key = UUID.randomUUID().toString().replace("-", "");
            sessions.put(key, session);
            JsonObject reply = new JsonObject();
            reply.addProperty("key", key);
            reply.addProperty("age", age);
            reply.addProperty("sex", sex.equals("male") ? 0 : 1);
            return StubServer.Response.json(reply);
        });

        server.route(HOST, "/medical/diagnosis/current", request -> {
            if (!hasToken(request)) return error(401, "token required");
            Session session = sessions.get(String.valueOf(request.query.get("session-key")));
            if (session == null) return error(404, "no such session");
            JsonObject reply = session.last != null ? session.last.deepCopy() : question(trita, session, null);
            reply.remove("diseases");
            reply.remove("result");
            return StubServer.Response.json(reply);
        });

        server.route(HOST, "/medical/diagnosis/talk", request -> {
            if (!hasToken(request)) return error(401, "token required");
            Session session = sessions.get(String.valueOf(request.query.get("session-key")));
            if (session == null) return error(404, "no such session");
            if (session.step > questions.size()) return error(409, "session finished");
            JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
            JsonObject option = current(trita, session).getAsJsonObject("option");
            String type = option.get("type").getAsString();
            JsonElement value = body.get("value");
            Set<String> found = new LinkedHashSet<>();
            String invalid = null;
            if (!type.equals(body.has("type") ? body.get("type").getAsString() : "") || value == null || value.isJsonNull()) {
                invalid = texts.get("invalid_choice").getAsString();
            } else if (type.equals("input")) {
                String text = value.getAsString();
                for (Map.Entry<String, JsonElement> s : trita.getAsJsonObject("symptoms").entrySet()) {
                    for (JsonElement word : s.getValue().getAsJsonArray()) {
                        if (text.contains(word.getAsString())) found.add(s.getKey());
                    }
                }
                if (found.isEmpty()) invalid = texts.get("not_understood").getAsString();
            } else if (type.equals("check")) {
                JsonObject entries = option.getAsJsonObject("entries");
                if (!value.isJsonArray() || value.getAsJsonArray().size() == 0) {
                    invalid = texts.get("invalid_choice").getAsString();
                } else {
                    for (JsonElement key : value.getAsJsonArray()) {
                        if (!entries.has(key.getAsString())) invalid = texts.get("invalid_choice").getAsString();
                        found.add(key.getAsString());
                    }
                }
            } else if (!value.isJsonPrimitive() || !option.getAsJsonObject("entries").has(value.getAsString())) {
                invalid = texts.get("invalid_choice").getAsString();
            } else if (session.step == 0) {
                session.forSelf = value.getAsString().equals("1");
            } else {
                JsonObject adds = current(trita, session).getAsJsonObject("adds");
                if (adds != null && adds.has(value.getAsString())) {
                    for (JsonElement s : adds.getAsJsonArray(value.getAsString())) found.add(s.getAsString());
                }
            }
            if (invalid != null) {
                // the same question again, led by what was wrong with the answer
                return StubServer.Response.json(question(trita, session, invalid));
            }
            session.symptoms.addAll(found);
            session.step++;
            session.last = session.step <= questions.size() ? question(trita, session, null) : result(trita, session);
            return StubServer.Response.json(session.last);
        });

        server.route(HOST, "/mobile/tts", request -> {
            String text = request.query.getOrDefault("text", "");
            JsonArray data = new JsonArray();
            for (String piece : text.split("[\\n.!?؟]+")) {
                if (!piece.trim().isEmpty()) data.add(Base64.getEncoder().encodeToString(silence(piece.trim().length())));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", data.size() > 0);
            reply.add("data", data);
            return StubServer.Response.json(reply);
        });
    }

    private static boolean hasToken(StubServer.Request request) {
        String token = request.query.get("token");
        return token != null && !token.isEmpty();
    }

    private static StubServer.Response error(int status, String message) {
        JsonObject reply = new JsonObject();
        reply.add("result", outcome(status, message));
        return StubServer.Response.json(status, reply);
    }

    private static JsonObject outcome(int code, String message) {
        JsonObject result = new JsonObject();
        result.addProperty("ok", message == null);
        if (message != null) {
            JsonObject error = new JsonObject();
            error.addProperty("msg", message);
            error.addProperty("code", code);
            result.add("error", error);
        }
        return result;
    }

    /** The step the session is at: the opening choice or one of the questions. */
    private static JsonObject current(JsonObject trita, Session session) {
        return session.step == 0 ? trita.getAsJsonObject("opening")
                : trita.getAsJsonArray("questions").get(session.step - 1).getAsJsonObject();
    }

    private static JsonObject reply(Session session, String type, List<String> messages) {
        JsonObject reply = new JsonObject();
        reply.addProperty("type", type);
        reply.addProperty("sid", session.sid);
        reply.addProperty("time", (int) (System.currentTimeMillis() / 1000));
        JsonArray list = new JsonArray();
        for (int i = 0; i < messages.size(); i++) {
            JsonObject message = new JsonObject();
            message.addProperty("text", messages.get(i));
            message.addProperty("order", i + 1);
            list.add(message);
        }
        reply.add("messages", list);
        return reply;
    }

    /** The question the session is at, led by an error message when the last answer was refused. */
    private static JsonObject question(JsonObject trita, Session session, String error) {
        JsonObject step = current(trita, session);
        List<String> messages = new ArrayList<>();
        if (error != null) messages.add(error);
        for (JsonElement m : step.getAsJsonArray("messages")) messages.add(m.getAsString());
        JsonObject reply = reply(session, "question", messages);
        JsonArray options = new JsonArray();
        options.add(step.getAsJsonObject("option").deepCopy());
        reply.add("options", options);
        reply.add("result", outcome(422, error));
        return reply;
    }

    /**
     * Scores each disease of the table: percentage = share of its symptoms the answers named, nearness =
     * share of the named symptoms it explains; diseases with a minimum age above the patient's are left out.
     */
    private static JsonObject result(JsonObject trita, Session session) {
        List<JsonObject> diseases = new ArrayList<>();
        boolean emergency = false;
        for (JsonElement e : trita.getAsJsonArray("diseases")) {
            JsonObject disease = e.getAsJsonObject();
            if (disease.has("min_age") && session.age < disease.get("min_age").getAsInt()) continue;
            JsonArray symptoms = disease.getAsJsonArray("symptoms");
            int matched = 0;
            for (JsonElement s : symptoms) if (session.symptoms.contains(s.getAsString())) matched++;
            if (matched == 0) continue;
            JsonObject item = new JsonObject();
            item.addProperty("fa_name", disease.get("fa_name").getAsString());
            item.addProperty("en_name", disease.get("en_name").getAsString());
            item.addProperty("full_name", disease.get("en_name").getAsString());
            item.addProperty("percentage", Math.round(10000.0 * matched / symptoms.size()) / 100.0);
            item.addProperty("nearness", Math.round(10000.0 * matched / session.symptoms.size()) / 100.0);
            item.addProperty("emergency", disease.get("emergency").getAsBoolean());
            item.addProperty("uri", disease.get("uri").getAsString());
            emergency |= disease.get("emergency").getAsBoolean();
            diseases.add(item);
        }
        diseases.sort((a, b) -> {
            int byPercentage = Double.compare(b.get("percentage").getAsDouble(), a.get("percentage").getAsDouble());
            return byPercentage != 0 ? byPercentage
                    : Double.compare(b.get("nearness").getAsDouble(), a.get("nearness").getAsDouble());
        });
        JsonObject texts = trita.getAsJsonObject("texts");
        List<String> messages = new ArrayList<>();
        messages.add(texts.get(diseases.isEmpty() ? "none" : "result").getAsString());
        if (emergency) messages.add(texts.get("emergency").getAsString());
        JsonObject reply = reply(session, "result", messages);
        reply.add("options", new JsonArray());
        JsonArray list = new JsonArray();
        diseases.forEach(list::add);
        reply.add("diseases", list);
        reply.add("result", outcome(200, null));
        return reply;
    }

    // --- the speech stand-in: Ogg Opus, mono 48 kHz, 20 ms silent frames ---

    /** An Ogg Opus clip of silence, about 60 ms per character of the piece (0.2 s to 5 s). */
    static byte[] silence(int characters) {
        int frames = Math.max(10, Math.min(250, characters * 3));
        int serial = characters * 7919 + 1;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = {'O', 'p', 'u', 's', 'H', 'e', 'a', 'd', 1, 1, (byte) 0x38, 1, (byte) 0x80, (byte) 0xBB, 0, 0, 0, 0, 0};
        byte[] vendor = "stub".getBytes();
        ByteArrayOutputStream tags = new ByteArrayOutputStream();
        tags.write("OpusTags".getBytes(), 0, 8);
        tags.write(new byte[]{(byte) vendor.length, 0, 0, 0}, 0, 4);
        tags.write(vendor, 0, vendor.length);
        tags.write(new byte[]{0, 0, 0, 0}, 0, 4);
        page(out, 0x02, 0, serial, 0, new byte[][]{head});
        page(out, 0, 0, serial, 1, new byte[][]{tags.toByteArray()});
        byte[][] packets = new byte[frames][];
        for (int i = 0; i < frames; i++) packets[i] = new byte[]{(byte) 0xF8, (byte) 0xFF, (byte) 0xFE};
        page(out, 0x04, 312L + 960L * frames, serial, 2, packets);
        return out.toByteArray();
    }

    /** One Ogg page holding whole packets (each under 255 bytes, at most 255 of them). */
    private static void page(ByteArrayOutputStream out, int flags, long granule, int serial, int sequence, byte[][] packets) {
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        page.write(new byte[]{'O', 'g', 'g', 'S', 0, (byte) flags}, 0, 6);
        for (int i = 0; i < 8; i++) page.write((int) (granule >>> (8 * i)));
        for (int i = 0; i < 4; i++) page.write(serial >>> (8 * i));
        for (int i = 0; i < 4; i++) page.write(sequence >>> (8 * i));
        page.write(new byte[4], 0, 4);
        page.write(packets.length);
        for (byte[] p : packets) page.write(p.length);
        for (byte[] p : packets) page.write(p, 0, p.length);
        byte[] bytes = page.toByteArray();
        int crc = 0;
        for (byte b : bytes) {
            crc ^= (b & 0xFF) << 24;
            for (int k = 0; k < 8; k++) crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
        }
        for (int i = 0; i < 4; i++) bytes[22 + i] = (byte) (crc >>> (8 * i));
        out.write(bytes, 0, bytes.length);
    }
}

/*
 * Stub server: profile photo, survey, online sessions.
 * State: the photo is the employee's "image_data" (the sign-in avatar reads the same field); the
 * poll and the conference sessions come from stubs/server/drawer.json, kept as data "drawer", and
 * the poll's answers are recorded there by employeeID.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.security.GeneralSecurityException;
import java.util.Base64;

final class DrawerEndpoints {
    private DrawerEndpoints() {
    }

    /** The plain body of an encrypted request of the employee, or null when it isn't the employee's key. */
    private static JsonObject body(JsonObject employee, StubServer.Request request) {
        try {
            return JsonParser.parseString(Protocol.decrypt(employee.get("melli_code").getAsString(), request.body))
                    .getAsJsonObject();
        } catch (GeneralSecurityException | RuntimeException wrongKey) {
            return null;
        }
    }

    /** True when the bytes are a JPEG or PNG image. */
    private static boolean isImage(byte[] bytes) {
        boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        boolean png = bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        return jpeg || png;
    }

    static void register(StubServer server) throws Exception {
        JsonObject drawer = StubServer.load("drawer.json");
        server.data.add("drawer", drawer);

        // The avatar (after sign-in and on the profile screen): the photo the server keeps for the employee.
        StubServer.Handler avatar = request -> {
            JsonObject employee = server.signedIn(request);
            if (employee == null) return StubServer.Response.text(403, "not signed in");
            String melli = employee.get("melli_code").getAsString();
            JsonObject asked = body(employee, request);
            if (asked == null || !asked.has("get")) return StubServer.Response.text(400, "bad body");
            if (!employee.has("image_data")) return StubServer.encrypted(melli, StubServer.flag(false, "20"));
            JsonObject reply = StubServer.flag(true, "17");
            reply.addProperty("image_data", employee.get("image_data").getAsString());
            return StubServer.encrypted(melli, reply);
        };
        server.route("portal.example", "/mobile/employee/avatar", avatar);
        server.route("api.example", "/mobile/employee/avatar", avatar);

        // Sets (delete "0", data: Base64 of a JPEG or PNG) or deletes (delete "1") the employee's photo.
        server.route("api.example", "/mobile/employee/setemployeeimage", request -> {
            JsonObject employee = server.signedIn(request);
            if (employee == null) return StubServer.Response.text(403, "not signed in");
            String melli = employee.get("melli_code").getAsString();
            JsonObject asked = body(employee, request);
            if (asked == null || !asked.has("delete")) return StubServer.Response.text(400, "bad body");
            if (asked.get("delete").getAsString().equals("1")) {
                // only a photo the employee set can be deleted
                if (!employee.has("image_data")) return StubServer.encrypted(melli, StubServer.flag(false, "25"));
                employee.remove("image_data");
                return StubServer.encrypted(melli, StubServer.flag(true, "24"));
            }
            String data = asked.has("data") ? asked.get("data").getAsString() : "";
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(data);
            } catch (IllegalArgumentException notBase64) {
                image = new byte[0];
            }
            if (!isImage(image)) return StubServer.encrypted(melli, StubServer.flag(false, "21"));
            employee.addProperty("image_data", Base64.getEncoder().encodeToString(image));
            return StubServer.encrypted(melli, StubServer.flag(true, "19"));
        });

        // The survey: one answer (an option) per question, recorded by employee; a new vote replaces the old.
        JsonObject poll = drawer.getAsJsonObject("poll");
        server.route("portal.example", "/mobile/poll/" + poll.get("id").getAsString(), request -> {
            JsonObject employee = server.signedIn(request);
            if (employee == null) return StubServer.Response.text(403, "not signed in");
            JsonObject vote = body(employee, request);
            if (vote == null) return StubServer.Response.text(400, "bad body");
            JsonObject answers = new JsonObject();
            for (JsonElement question : poll.getAsJsonArray("questions")) {
                String q = question.getAsString();
                JsonElement answer = vote.get(q);
                if (answer == null || !poll.getAsJsonArray("options").contains(new JsonPrimitive(answer.getAsString()))) {
                    return StubServer.Response.text(422, "no answer to " + q);
                }
                answers.addProperty(q, answer.getAsString());
            }
            poll.getAsJsonObject("answers").add(employee.get("employeeID").getAsString(), answers);
            return StubServer.encrypted(employee.get("melli_code").getAsString(), StubServer.flag(true, "30"));
        });

        // Online sessions: the employee's conference sessions that have not ended yet.
        server.route("portal.example", "/mobile/employee/check-conference", request -> {
            JsonObject employee = server.signedIn(request);
            if (employee == null) return StubServer.Response.text(401, "not signed in");
            long now = System.currentTimeMillis() / 1000;
            JsonArray result = new JsonArray();
            for (JsonElement e : drawer.getAsJsonArray("conferences")) {
                JsonObject conference = e.getAsJsonObject();
                if (!conference.get("employeeID").getAsString().equals(employee.get("employeeID").getAsString())) continue;
                if (conference.getAsJsonObject("session").get("due_date").getAsLong() <= now) continue;
                JsonObject item = conference.deepCopy();
                item.remove("employeeID");
                result.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("result", result);
            return StubServer.Response.json(reply);
        });
    }
}

/*
 * Stub server: sign-in (insured with an SMS code, doctor), the session check and logout.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.UUID;

final class LoginEndpoints {
    static final long CODE_LIFETIME_MS = 120_000;
    static final int CODE_LENGTH = 5;
    static final int MAX_TRIES = 3;
    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginEndpoints() {
    }

    /** The employee whose melli code decrypts the body (the protocol's MAC tells), and the plain body. */
    static Object[] identify(StubServer server, String body) {
        for (JsonElement e : server.data.getAsJsonArray("employees")) {
            String melli = e.getAsJsonObject().get("melli_code").getAsString();
            try {
                return new Object[]{e.getAsJsonObject(), JsonParser.parseString(Protocol.decrypt(melli, body)).getAsJsonObject()};
            } catch (GeneralSecurityException | RuntimeException wrongKey) {
                // not this employee's key
            }
        }
        return null;
    }

    /** Flag 15 with the employee's family, as activation and the people refresh give it. */
    static JsonObject familyReply(StubServer server, JsonObject employee) {
        JsonObject reply = StubServer.flag(true, "15");
        boolean parent = employee.get("employeeID").getAsString().equals(employee.get("id_parent").getAsString());
        reply.addProperty("parent_child", parent ? "parent" : "child");
        JsonArray people = new JsonArray();
        for (JsonObject member : server.family(employee)) people.add(member);
        reply.add("employee_data", people);
        return reply;
    }

    private static String issueCode(StubServer server, JsonObject session, JsonObject employee) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) code.append(RANDOM.nextInt(10));
        session.addProperty("code", code.toString());
        session.addProperty("expires", System.currentTimeMillis() + CODE_LIFETIME_MS);
        session.addProperty("tries", 0);
        String message = employee.get("mobile_number").getAsString() + ": " + code;
        server.sms.add(message);
        System.out.println("stub server SMS to " + message);
        return code.toString();
    }

    private static String masked(String mobile) {
        return mobile.length() < 7 ? mobile : mobile.substring(0, 4) + "***" + mobile.substring(mobile.length() - 4);
    }

    static void register(StubServer server) {
        server.route("portal.example", "/mobile/employee/login", request -> {
            Object[] who = identify(server, request.body);
            // a body that no known melli code decrypts is a malformed request
            if (who == null) return StubServer.Response.text(400, "undecryptable body");
            JsonObject employee = (JsonObject) who[0];
            String melli = employee.get("melli_code").getAsString();
            String mobile = employee.get("mobile_number").getAsString();
            if (mobile.isEmpty() || mobile.equals("-")) return StubServer.encrypted(melli, StubServer.flag(false, "5"));
            JsonObject session = new JsonObject();
            String token = UUID.randomUUID().toString();
            session.addProperty("melli_code", melli);
            session.addProperty("activated", false);
            session.addProperty("csrf_token", UUID.randomUUID().toString());
            session.addProperty("push_id", ((JsonObject) who[1]).has("pushe_id") ? ((JsonObject) who[1]).get("pushe_id").getAsString() : "");
            issueCode(server, session, employee);
            server.sessions.put(token, session);
            JsonObject reply = StubServer.flag(true, "12");
            reply.addProperty("mobile_code", masked(mobile));
            reply.addProperty("mobile", mobile);
            reply.addProperty("csrf_token", session.get("csrf_token").getAsString());
            reply.addProperty("tokenID", token);
            reply.addProperty("activate_code_length", String.valueOf(CODE_LENGTH));
            reply.addProperty("istest", 0);
            return StubServer.encrypted(melli, reply);
        });

        server.route("portal.example", "/mobile/employee/activation", request -> {
            Object[] who = identify(server, request.body);
            if (who == null) return StubServer.Response.text(400, "undecryptable body");
            JsonObject employee = (JsonObject) who[0];
            String melli = employee.get("melli_code").getAsString();
            JsonObject session = server.session(request);
            if (session == null || !session.get("melli_code").getAsString().equals(melli)) {
                return StubServer.encrypted(melli, StubServer.flag(false, "13"));
            }
            if (System.currentTimeMillis() > session.get("expires").getAsLong()) {
                return StubServer.encrypted(melli, StubServer.flag(false, "14"));
            }
            int tries = session.get("tries").getAsInt();
            if (tries >= MAX_TRIES) return StubServer.encrypted(melli, StubServer.flag(false, "18"));
            String typed = ((JsonObject) who[1]).get("active_code").getAsString();
            if (!typed.equals(session.get("code").getAsString())) {
                session.addProperty("tries", tries + 1);
                return StubServer.encrypted(melli, StubServer.flag(false, tries + 1 >= MAX_TRIES ? "18" : "16"));
            }
            session.addProperty("activated", true);
            JsonObject reply = familyReply(server, employee);
            return StubServer.encrypted(melli, reply);
        });

        server.route("portal.example", "/mobile/employee/repeat", request -> {
            JsonObject session = server.session(request);
            if (session == null) return StubServer.Response.text(403, "no session");
            JsonObject employee = server.employee(session.get("melli_code").getAsString());
            if (!employee.get("mobile_number").getAsString().equals(request.param("mobile"))) {
                return StubServer.Response.text(403, "not this session's mobile");
            }
            issueCode(server, session, employee);
            JsonObject reply = StubServer.flag(true, "12");
            reply.addProperty("active_code_length", String.valueOf(CODE_LENGTH));
            return StubServer.encrypted(employee.get("melli_code").getAsString(), reply);
        });

        server.route("portal.example", "/mobile/employee/check-employee", request -> {
            // a doctor's sign-in has no token id: its token comes back as the csrf-token header
            boolean doctor = server.doctorTokens.containsKey(request.headers.getOrDefault("csrf-token", ""));
            if (server.session(request) == null && !doctor) return StubServer.Response.text(401, "no session");
            JsonObject reply = new JsonObject();
            reply.addProperty("flag", doctor || server.signedIn(request) != null);
            return StubServer.Response.json(reply);
        });

        server.route("service.example", "/mobile/employee/logout", request -> {
            JsonObject employee = server.signedIn(request);
            if (employee == null) return StubServer.Response.text(403, "not signed in");
            String melli = employee.get("melli_code").getAsString();
            Protocol.decrypt(melli, request.body);
            server.sessions.remove(request.headers.get("token-id"));
            return StubServer.encrypted(melli, StubServer.flag(true, "23"));
        });

        // Doctor sign-in: phone and code against the server's doctors.
        server.route("travel.example", "/api/login", request -> {
            JsonObject reply = new JsonObject();
            for (JsonElement e : server.data.getAsJsonArray("doctors")) {
                JsonObject doctor = e.getAsJsonObject();
                if (doctor.get("phone").getAsString().equals(request.param("phone"))
                        && doctor.get("code").getAsString().equals(request.param("id"))) {
                    reply.addProperty("status", 200);
                    reply.addProperty("name", "OK");
                    JsonObject data = new JsonObject();
                    String token = UUID.randomUUID().toString();
                    server.doctorTokens.put(token, doctor);
                    data.addProperty("token", token);
                    JsonObject acl = new JsonObject();
                    acl.addProperty("visitor", doctor.get("visitor").getAsBoolean());
                    data.add("acl", acl);
                    JsonArray owned = new JsonArray();
                    JsonObject place = new JsonObject();
                    place.addProperty("place_id", doctor.get("place_id").getAsString());
                    owned.add(place);
                    data.add("owned", owned);
                    JsonObject profile = new JsonObject();
                    profile.addProperty("name", doctor.get("name").getAsString());
                    profile.addProperty("last_name", doctor.get("last_name").getAsString());
                    data.add("profile", profile);
                    reply.add("data", data);
                    return StubServer.Response.json(reply);
                }
            }
            reply.addProperty("status", 401);
            reply.addProperty("name", "Unauthorized");
            reply.add("data", new JsonObject());
            return StubServer.Response.json(reply);
        });
    }
}

/*
 * Stub server: coverage inquiry: item search and the insurance share.
 *
 * Seed: stubs/server/inquiry.json (the item catalogue and each item group's coverage rules). Both
 * endpoints take the app's encrypted body (keyed by the signed-in employee's melli code) and answer
 * the same way on backend.example (the inquiry tab), service.example and inquiry.example (the item
 * pages): inquery_search {serach_text} -> flag, data[] (id, title_pe, title_en, group_name, groupID,
 * melli_code, alteto_code); inquery_query {bankID, employeeID, itemID, groupID, melli_code,
 * alteto_code, teethNumber, countNumber} -> flag, alert (the shares), condination (the group's rules).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class InquiryEndpoints {
    static final String[] HOSTS = {"backend.example", "service.example", "inquiry.example"};
    static final int MAX_RESULTS = 50;

    private InquiryEndpoints() {
    }

    static void register(StubServer server) throws Exception {
        JsonObject seed = StubServer.load("inquiry.json");
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray("groups")) {
            groups.put(e.getAsJsonObject().get("groupID").getAsString(), e.getAsJsonObject());
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("items")) items.add(e.getAsJsonObject());
        for (String host : HOSTS) {
            // the item page's search on service.example reads the catalogue id as fid
            String idKey = host.equals("service.example") ? "fid" : "id";
            server.route(host, "/mobile/inqueryitem/inquery_search", request -> search(server, groups, items, idKey, request));
            server.route(host, "/mobile/inqueryitem/inquery_query", request -> query(server, groups, items, request));
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject flag(boolean flag, String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", flag);
        reply.addProperty("flag_text", text);
        return reply;
    }

    /** Text as the search compares it: lower case, Arabic yeh/kaf and digits as Persian/Latin, one space. */
    static String normalize(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toLowerCase(Locale.ROOT).toCharArray()) {
            if (c == '\u064A' || c == '\u0649') c = '\u06CC';
            else if (c == '\u0643') c = '\u06A9';
            else if (c >= '\u06F0' && c <= '\u06F9') c = (char) ('0' + (c - '\u06F0'));
            else if (c >= '\u0660' && c <= '\u0669') c = (char) ('0' + (c - '\u0660'));
            else if (c == '\u200C' || Character.isWhitespace(c)) c = ' ';
            out.append(c);
        }
        return out.toString().trim().replaceAll(" +", " ");
    }

    /** The signed-in employee's items whose titles, group or codes hold every word of the text. */
    private static StubServer.Response search(StubServer server, Map<String, JsonObject> groups,
                                              List<JsonObject> items, String idKey, StubServer.Request request) throws Exception {
        JsonObject employee = server.signedIn(request);
        if (employee == null) return StubServer.Response.text(403, "not signed in");
        String melli = employee.get("melli_code").getAsString();
        JsonObject body = JsonParser.parseString(Protocol.decrypt(melli, request.body)).getAsJsonObject();
        String text = normalize(str(body, "serach_text"));
        if (text.isEmpty()) return StubServer.encrypted(melli, flag(false, "empty search text"));
        JsonArray data = new JsonArray();
        for (JsonObject item : items) {
            String groupName = str(groups.get(str(item, "groupID")), "group_name");
            String searched = normalize(str(item, "title_pe") + " " + str(item, "title_en") + " " + groupName
                    + " " + str(item, "melli_code") + " " + str(item, "alteto_code"));
            boolean all = true;
            for (String word : text.split(" ")) all &= searched.contains(word);
            if (!all) continue;
            JsonObject row = new JsonObject();
            row.addProperty(idKey, str(item, "id"));
            row.addProperty("title_pe", str(item, "title_pe"));
            row.addProperty("title_en", str(item, "title_en"));
            row.addProperty("group_name", groupName);
            row.addProperty("groupID", str(item, "groupID"));
            row.addProperty("melli_code", str(item, "melli_code"));
            row.addProperty("alteto_code", str(item, "alteto_code"));
            data.add(row);
            if (data.size() == MAX_RESULTS) break;
        }
        JsonObject reply = flag(true, "");
        reply.add("data", data);
        return StubServer.encrypted(melli, reply);
    }

    /** The person the inquiry is for: the signed-in employee, or for the head of a family one of its members. */
    private static JsonObject person(StubServer server, JsonObject employee, String employeeId) {
        for (JsonObject p : server.family(employee)) {
            if (p.get("employeeID").getAsString().equals(employeeId)) return p;
        }
        return null;
    }

    /** 11-18, 21-28, 31-38, 41-48 are permanent teeth; 51-55 ... 81-85 baby teeth; anything else is none. */
    static String toothKind(String number) {
        if (!number.matches("[1-8][1-8]")) return "none";
        int quadrant = number.charAt(0) - '0';
        int unit = number.charAt(1) - '0';
        if (quadrant <= 4) return "permanent";
        return unit <= 5 ? "baby" : "none";
    }

    private static String rials(long amount) {
        return String.format(Locale.US, "%,d", amount);
    }

    /** The group's rules as the app shows them under the shares. */
    private static String conditions(JsonObject group) {
        StringBuilder text = new StringBuilder("پوشش بیمه: " + group.get("percent").getAsInt()
                + " درصد تعرفه برای سرپرست خانوار و " + group.get("family_percent").getAsInt()
                + " درصد برای افراد تحت تکفل");
        long ceiling = group.get("ceiling").getAsLong();
        if (ceiling > 0) text.append("\nسقف سهم بیمه برای هر عدد: ").append(rials(ceiling)).append(" ریال");
        int maxCount = group.get("max_count").getAsInt();
        if (maxCount > 0) text.append("\nحداکثر ").append(maxCount).append(" عدد در هر استعلام");
        String teeth = group.get("teeth").getAsString();
        if (teeth.equals("permanent")) text.append("\nفقط برای دندان دائمی");
        else if (teeth.equals("baby")) text.append("\nفقط برای دندان شیری");
        return text.toString();
    }

    /** The insurer's and the insured's share of the item for that person, by the item group's rules. */
    private static StubServer.Response query(StubServer server, Map<String, JsonObject> groups,
                                             List<JsonObject> items, StubServer.Request request) throws Exception {
        JsonObject employee = server.signedIn(request);
        if (employee == null) return StubServer.Response.text(403, "not signed in");
        String melli = employee.get("melli_code").getAsString();
        JsonObject body = JsonParser.parseString(Protocol.decrypt(melli, request.body)).getAsJsonObject();

        JsonObject item = null;
        for (JsonObject i : items) if (str(i, "id").equals(str(body, "itemID"))) item = i;
        if (item == null || !str(item, "groupID").equals(str(body, "groupID"))) {
            return StubServer.encrypted(melli, flag(false, "no such item"));
        }
        JsonObject person = person(server, employee, str(body, "employeeID"));
        if (person == null || !str(person, "bankID").equals(str(body, "bankID"))) {
            return StubServer.encrypted(melli, flag(false, "not insured under this account"));
        }
        String countText = str(body, "countNumber").trim();
        int count = countText.matches("\\d{1,6}") ? Integer.parseInt(countText) : 0;
        if (count <= 0) return StubServer.encrypted(melli, flag(false, "bad count"));

        JsonObject group = groups.get(str(item, "groupID"));
        JsonObject reply = flag(true, "");
        reply.addProperty("condination", conditions(group));
        String teeth = group.get("teeth").getAsString();
        if (!teeth.equals("none")) {
            String kind = toothKind(str(body, "teethNumber"));
            String refused = kind.equals("none") ? "برای این خدمت شماره دندان لازم است"
                    : !teeth.equals("any") && !teeth.equals(kind)
                    ? "این خدمت برای دندان " + (kind.equals("baby") ? "شیری" : "دائمی") + " تحت پوشش بیمه نیست" : null;
            if (refused != null) {
                reply.addProperty("alert", refused);
                reply.addProperty("insurance_share", 0);
                return StubServer.encrypted(melli, reply);
            }
        }

        long price = item.get("price").getAsLong();
        boolean head = str(person, "employeeID").equals(str(person, "id_parent"));
        int percent = group.get(head ? "percent" : "family_percent").getAsInt();
        long unitShare = price * percent / 100;
        long ceiling = group.get("ceiling").getAsLong();
        if (ceiling > 0) unitShare = Math.min(unitShare, ceiling);
        int maxCount = group.get("max_count").getAsInt();
        int covered = maxCount > 0 ? Math.min(count, maxCount) : count;
        long share = unitShare * covered;
        long total = price * count;
        String alert = "سهم بیمه: " + rials(share) + " ریال از " + rials(total) + " ریال (" + percent + " درصد)"
                + "\nسهم بیمه شده: " + rials(total - share) + " ریال";
        if (covered < count) alert += "\nتعداد تحت پوشش: " + covered + " از " + count;
        reply.addProperty("alert", alert);
        reply.addProperty("insurance_share", share);
        reply.addProperty("patient_share", total - share);
        return StubServer.encrypted(melli, reply);
    }
}

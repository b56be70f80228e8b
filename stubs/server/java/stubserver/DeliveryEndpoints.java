/*
 * Stub server: prescription delivery requests, addresses, pharmacies, payment.
 *
 * app.example/mobile/employee/check-employee issues the signed-in employee's delivery api key (flag_text);
 * the app sends it as x-api-key to orders.example/api/v1/request/... (Volley) and
 * shipping.example/api/v1/request/... (Retrofit). Both hosts are one delivery back end over one state:
 * addresses, pharmacies and requests (seeded from stubs/server/delivery.json), with the requests' images and
 * the pharmacies (contractors) they went to. Every reply is the back end's envelope {success, code, message,
 * data} with HTTP 200; a missing or unknown key answers code 401.
 *
 * A request's life: create (not listed yet) -> image uploads -> active (status 0: sent, waiting for a
 * price; a pharmacy may ask for new photos instead, status 4, askAgain(), and new photos send it again) -> a
 * pharmacy prices it (status 1; quote(), the pharmacy's side) -> the user confirms (status 2:
 * accepted, to pay) or declines (closed) -> paid (is_payed 1) when the payment service reports the
 * payment (paid(), the payment service's side; nothing here marks a request paid by itself). Delete
 * closes an open, unpaid request. request/index?status=1 lists the open requests, status=2 the closed.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public final class DeliveryEndpoints {
    static final String ORDERS = "orders.example";
    static final String SHIPPING = "shipping.example";
    /** Item status codes of a request. */
    public static final int SENT = 0, PRICED = 1, ACCEPTED = 2, AGAIN = 4;

    private static final Map<StubServer, DeliveryEndpoints> STATES = Collections.synchronizedMap(new WeakHashMap<>());

    private final StubServer server;
    private final double radiusKm;
    private final List<JsonObject> addresses = new ArrayList<>();
    private final List<JsonObject> pharmacies = new ArrayList<>();
    private final List<JsonObject> requests = new ArrayList<>();
    /** api key -> melli code */
    private final Map<String, String> keys = new java.util.HashMap<>();
    /** image id -> the JPEG bytes the app uploaded */
    private final Map<Integer, byte[]> imageFiles = new java.util.HashMap<>();
    /** payment token -> request id */
    private final Map<String, Integer> payments = new java.util.HashMap<>();
    private int nextAddress = 1000, nextRequest = 1, nextImage = 1, nextOffer = 1;

    private DeliveryEndpoints(StubServer server, JsonObject seed) {
        this.server = server;
        radiusKm = seed.get("nearby_radius_km").getAsDouble();
        for (JsonElement e : seed.getAsJsonArray("addresses")) {
            addresses.add(e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : seed.getAsJsonArray("pharmacies")) {
            pharmacies.add(e.getAsJsonObject());
        }
        // requests made before, in their stored form
        for (JsonElement e : seed.getAsJsonArray("requests")) {
            JsonObject order = e.getAsJsonObject().deepCopy();
            requests.add(order);
            nextRequest = Math.max(nextRequest, order.get("id").getAsInt() + 1);
            for (JsonElement i : order.getAsJsonArray("images")) nextImage = Math.max(nextImage, i.getAsJsonObject().get("id").getAsInt() + 1);
            for (JsonElement o : order.getAsJsonArray("contractors")) nextOffer = Math.max(nextOffer, o.getAsJsonObject().get("id").getAsInt() + 1);
        }
    }

    static void register(StubServer server) throws Exception {
        DeliveryEndpoints d = new DeliveryEndpoints(server, StubServer.load("delivery.json"));
        STATES.put(server, d);

        server.route("app.example", "/mobile/employee/check-employee", d::checkEmployee);
        String v1 = "/api/v1/request/";
        server.route(ORDERS, v1 + "list-address", r -> d.keyed(r, d::listAddresses));
        server.route(ORDERS, v1 + "add-address", r -> d.keyed(r, d::addAddress));
        server.route(ORDERS, v1 + "delete-address", r -> d.keyed(r, d::deleteAddress));
        server.route(ORDERS, v1 + "nearby", r -> d.keyed(r, d::nearby));
        server.route(ORDERS, v1 + "create", r -> d.keyed(r, d::create));
        server.route(ORDERS, v1 + "image", r -> d.keyed(r, d::image));
        server.route(ORDERS, v1 + "active", r -> d.keyed(r, d::activate));
        server.route(ORDERS, v1 + "confirm", r -> d.keyed(r, d::confirm));
        server.route(ORDERS, v1 + "file", d::file);
        server.route(SHIPPING, v1 + "index", r -> d.keyed(r, d::index));
        server.route(SHIPPING, v1 + "pay", r -> d.keyed(r, d::pay));
        server.route(SHIPPING, v1 + "delete", r -> d.keyed(r, d::delete));
        server.route(SHIPPING, v1 + "confirm", r -> d.keyed(r, d::confirm));
        server.route(SHIPPING, "/api/v1/payment/start", d::paymentPage);
    }

    /** The delivery back end of a server. */
    public static DeliveryEndpoints of(StubServer server) {
        return STATES.get(server);
    }

    // ---- the back end's sides that are not the app: a pharmacy and the payment service ----

    /** A pharmacy the request went to prices it: the request waits for the user's confirmation. */
    public synchronized void quote(int requestId, int pharmacyId, int price, int shipment) {
        JsonObject request = requestById(requestId);
        if (request == null || !request.get("active").getAsBoolean() || request.get("closed").getAsBoolean()
                || request.get("status").getAsInt() != SENT) {
            throw new IllegalStateException("request " + requestId + " is not waiting for a price");
        }
        JsonArray contractors = request.getAsJsonArray("contractors");
        for (int i = 0; i < contractors.size(); i++) {
            JsonObject offer = contractors.get(i).getAsJsonObject();
            if (offer.get("contractor_id").getAsInt() == pharmacyId) {
                offer.addProperty("price", price);
                offer.addProperty("price_shipment", shipment);
                offer.addProperty("status", PRICED);
                offer.addProperty("image", "https://portal.example/images/invoice/" + pharmacyId + "/" + offer.get("id").getAsInt() + ".jpg");
                offer.addProperty("updated_at", now());
                // the priced offer leads the list: the app shows the first contractor's price and invoice
                JsonArray reordered = new JsonArray();
                reordered.add(offer);
                for (JsonElement other : contractors) {
                    if (other != offer) reordered.add(other);
                }
                request.add("contractors", reordered);
                request.addProperty("status", PRICED);
                request.addProperty("updated_at", now());
                return;
            }
        }
        throw new IllegalArgumentException("pharmacy " + pharmacyId + " has no part in request " + requestId);
    }

    /** A pharmacy can't read the prescription: it asks for new photos, which send the request again. */
    public synchronized void askAgain(int requestId) {
        JsonObject request = requestById(requestId);
        if (request == null || !request.get("active").getAsBoolean() || request.get("closed").getAsBoolean()
                || request.get("status").getAsInt() != SENT) {
            throw new IllegalStateException("request " + requestId + " is not waiting for a price");
        }
        request.addProperty("status", AGAIN);
        request.addProperty("updated_at", now());
    }

    /** The payment service reports the payment with this token as made: its request is paid. */
    public synchronized void paid(String token) {
        Integer id = payments.remove(token);
        JsonObject request = id == null ? null : requestById(id);
        if (request == null) throw new IllegalArgumentException("no payment " + token);
        request.addProperty("is_payed", 1);
        request.getAsJsonArray("contractors").get(0).getAsJsonObject().addProperty("is_payed", 1);
    }

    /** A copy of the request, as stored (null when there is none). */
    public synchronized JsonObject request(int id) {
        JsonObject request = requestById(id);
        return request == null ? null : request.deepCopy();
    }

    /** Copies of the employee's requests, oldest first. */
    public synchronized List<JsonObject> requestsOf(String melliCode) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : requests) {
            if (order.get("melli_code").getAsString().equals(melliCode)) list.add(order.deepCopy());
        }
        return list;
    }

    // ---- the api key ----

    private StubServer.Response checkEmployee(StubServer.Request request) {
        if (server.session(request) == null) return StubServer.Response.text(401, "no session");
        JsonObject employee = server.signedIn(request);
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", employee != null);
        if (employee != null) {
            String melli = employee.get("melli_code").getAsString();
            String key = null;
            synchronized (this) {
                for (Map.Entry<String, String> e : keys.entrySet()) {
                    if (e.getValue().equals(melli)) key = e.getKey();
                }
                if (key == null) {
                    key = UUID.randomUUID().toString().replace("-", "");
                    keys.put(key, melli);
                }
            }
            reply.addProperty("flag_text", key);
        }
        return StubServer.Response.json(reply);
    }

    private interface Keyed {
        JsonObject handle(JsonObject employee, StubServer.Request request) throws Exception;
    }

    /** Answers for the employee whose api key the request carries; code 401 without one. */
    private StubServer.Response keyed(StubServer.Request request, Keyed handler) throws Exception {
        String key = request.headers.get("x-api-key");
        JsonObject reply;
        synchronized (this) {
            String melli = key == null ? null : keys.get(key);
            JsonObject employee = melli == null ? null : server.employee(melli);
            reply = employee == null ? envelope(false, 401, "Your request was made with invalid credentials.", JsonNull.INSTANCE)
                    : handler.handle(employee, request);
        }
        return StubServer.Response.json(reply);
    }

    private static JsonObject envelope(boolean success, int code, String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        reply.add("data", data);
        return reply;
    }

    private static JsonObject ok(JsonElement data) {
        return envelope(true, 200, "OK", data);
    }

    private static JsonObject refused(int code, String message) {
        return envelope(false, code, message, JsonNull.INSTANCE);
    }

    private static String melli(JsonObject employee) {
        return employee.get("melli_code").getAsString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Integer integer(String value) {
        try {
            return value == null ? null : Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Double number(String value) {
        try {
            return value == null ? null : Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- addresses ----

    private JsonObject addressOf(JsonObject employee, Integer id) {
        for (JsonObject a : addresses) {
            if (id != null && a.get("id").getAsInt() == id && a.get("melli_code").getAsString().equals(melli(employee))) return a;
        }
        return null;
    }

    private static JsonObject publicAddress(JsonObject a) {
        JsonObject out = a.deepCopy();
        out.remove("melli_code");
        return out;
    }

    private JsonObject listAddresses(JsonObject employee, StubServer.Request request) {
        JsonArray list = new JsonArray();
        for (JsonObject a : addresses) {
            if (a.get("melli_code").getAsString().equals(melli(employee))) list.add(publicAddress(a));
        }
        return ok(list);
    }

    private JsonObject addAddress(JsonObject employee, StubServer.Request request) {
        String text = request.param("address");
        Integer floor = integer(request.param("floor"));
        String plate = request.param("plate");
        Double lat = number(request.param("lat"));
        Double lng = number(request.param("lng"));
        if (text == null || text.trim().isEmpty() || plate == null || plate.trim().isEmpty() || floor == null
                || lat == null || lng == null || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return refused(422, "address, floor, plate, lat and lng are required");
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", nextAddress++);
        a.addProperty("melli_code", melli(employee));
        a.addProperty("address", text.trim());
        a.addProperty("floor", floor);
        a.addProperty("plate", plate.trim());
        a.addProperty("lat", request.param("lat").trim());
        a.addProperty("lng", request.param("lng").trim());
        addresses.add(a);
        return ok(publicAddress(a));
    }

    private JsonObject deleteAddress(JsonObject employee, StubServer.Request request) {
        JsonObject a = addressOf(employee, integer(request.param("id")));
        if (a == null) return refused(404, "no such address");
        addresses.remove(a);
        return ok(JsonNull.INSTANCE);
    }

    // ---- pharmacies ----

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    private JsonObject pharmacy(int id) {
        for (JsonObject p : pharmacies) {
            if (p.get("id").getAsInt() == id) return p;
        }
        return null;
    }

    private JsonObject nearby(JsonObject employee, StubServer.Request request) {
        Double lat = number(request.param("lat"));
        Double lng = number(request.param("lng"));
        if (lat == null || lng == null) return refused(422, "lat and lng are required");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : pharmacies) {
            double km = distanceKm(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
            if (km <= radiusKm) {
                JsonObject out = new JsonObject();
                out.addProperty("id", p.get("id").getAsInt());
                out.addProperty("type_id", p.get("type_id").getAsInt());
                out.addProperty("name", p.get("name").getAsString());
                out.addProperty("address", p.get("address").getAsString());
                out.addProperty("distance", String.format(java.util.Locale.ROOT, "%.1f", km));
                out.addProperty("km", km);
                found.add(out);
            }
        }
        found.sort(Comparator.comparingDouble(o -> o.get("km").getAsDouble()));
        JsonArray list = new JsonArray();
        for (JsonObject o : found) {
            o.remove("km");
            list.add(o);
        }
        return ok(list);
    }

    // ---- requests ----

    private JsonObject requestById(int id) {
        for (JsonObject order : requests) {
            if (order.get("id").getAsInt() == id) return order;
        }
        return null;
    }

    private JsonObject requestOf(JsonObject employee, Integer id) {
        JsonObject order = id == null ? null : requestById(id);
        return order != null && order.get("melli_code").getAsString().equals(melli(employee)) ? order : null;
    }

    private JsonObject create(JsonObject employee, StubServer.Request request) {
        JsonObject address = addressOf(employee, integer(request.param("address_id")));
        if (address == null) return refused(422, "address_id is not one of your addresses");
        List<String> chosen = request.list("contractors");
        if (chosen.isEmpty()) return refused(422, "choose at least one pharmacy");
        Double lat = number(request.param("lat"));
        Double lng = number(request.param("lng"));
        if (lat == null || lng == null) return refused(422, "lat and lng are required");
        int id = nextRequest++;
        JsonArray contractors = new JsonArray();
        for (String c : chosen) {
            Integer pharmacyId = integer(c);
            if (pharmacyId == null || pharmacy(pharmacyId) == null) return refused(422, "no pharmacy " + c);
            JsonObject offer = new JsonObject();
            offer.addProperty("id", nextOffer++);
            offer.addProperty("request_id", id);
            offer.addProperty("contractor_id", pharmacyId);
            offer.addProperty("price", 0);
            offer.addProperty("price_shipment", 0);
            offer.addProperty("price_package", 0);
            offer.addProperty("price_is_free", 0);
            offer.addProperty("is_active", true);
            offer.addProperty("is_payed", 0);
            offer.addProperty("status", SENT);
            offer.addProperty("created_at", now());
            offer.addProperty("updated_at", now());
            contractors.add(offer);
        }
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("melli_code", melli(employee));
        order.addProperty("user_id", employee.get("employeeID").getAsInt());
        order.addProperty("employee_code", employee.get("personnel_code").getAsInt());
        order.addProperty("family_code", employee.get("id_parent").getAsInt());
        order.addProperty("type", integer(request.param("type")) == null ? 0 : integer(request.param("type")));
        order.addProperty("delivery_required", "1".equals(request.param("delivery_required")) ? 1 : 0);
        order.addProperty("lat", request.param("lat").trim());
        order.addProperty("lng", request.param("lng").trim());
        order.addProperty("address", address.get("address").getAsString());
        order.addProperty("floor", address.get("floor").getAsInt());
        order.addProperty("plate", address.get("plate").getAsString());
        order.addProperty("comment", request.param("comment") == null ? "" : request.param("comment"));
        order.addProperty("service_date", request.param("service_date"));
        order.addProperty("service_time_start", request.param("service_time_start"));
        order.addProperty("service_time_end", request.param("service_time_end"));
        order.addProperty("status", SENT);
        order.addProperty("is_payed", 0);
        order.addProperty("payment_method", 1);
        order.addProperty("created_at", now());
        order.addProperty("updated_at", now());
        order.addProperty("active", false);
        order.addProperty("closed", false);
        order.add("close_type", JsonNull.INSTANCE);
        order.add("images", new JsonArray());
        order.add("contractors", contractors);
        requests.add(order);
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        return ok(data);
    }

    private JsonObject image(JsonObject employee, StubServer.Request request) {
        JsonObject order = requestOf(employee, integer(request.param("request_id")));
        if (order == null) return refused(404, "no such request");
        if (order.get("closed").getAsBoolean() || order.get("is_payed").getAsInt() == 1) return refused(422, "the request is closed");
        String image = request.param("image");
        if (image == null || image.isEmpty()) {
            // nothing to store: the request keeps the images it has
            JsonObject data = new JsonObject();
            data.addProperty("images", order.getAsJsonArray("images").size());
            return ok(data);
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(image);
        } catch (IllegalArgumentException e) {
            return refused(422, "image is not base64");
        }
        int imageId = nextImage++;
        imageFiles.put(imageId, bytes);
        JsonObject item = new JsonObject();
        item.addProperty("id", imageId);
        item.addProperty("image", "http://" + ORDERS + "/api/v1/request/file?id=" + imageId);
        item.addProperty("thumb", "http://" + ORDERS + "/api/v1/request/file?id=" + imageId);
        order.getAsJsonArray("images").add(item);
        order.addProperty("updated_at", now());
        // new photos answer a pharmacy's call for them: the request waits for a price again
        if (order.get("status").getAsInt() == AGAIN) order.addProperty("status", SENT);
        JsonObject data = item.deepCopy();
        data.addProperty("images", order.getAsJsonArray("images").size());
        return ok(data);
    }

    private synchronized StubServer.Response file(StubServer.Request request) {
        Integer id = integer(request.param("id"));
        byte[] bytes = id == null ? null : imageFiles.get(id);
        return bytes == null ? StubServer.Response.text(404, "no such image") : new StubServer.Response(200, "image/jpeg", bytes);
    }

    private JsonObject activate(JsonObject employee, StubServer.Request request) {
        JsonObject order = requestOf(employee, integer(request.param("id")));
        if (order == null) return refused(404, "no such request");
        if (order.get("active").getAsBoolean()) return refused(422, "the request was sent already");
        if (order.getAsJsonArray("images").size() == 0) return refused(422, "the request has no prescription image");
        order.addProperty("active", true);
        order.addProperty("status", SENT);
        order.addProperty("updated_at", now());
        return ok(listed(order, "images,contractors"));
    }

    /** confirm=1 accepts the leading pharmacy's price, confirm=0 declines it (the request closes). */
    private JsonObject confirm(JsonObject employee, StubServer.Request request) {
        JsonObject order = requestOf(employee, integer(request.param("id")));
        if (order == null) return refused(404, "no such request");
        String confirm = request.param("confirm");
        if (!"1".equals(confirm) && !"0".equals(confirm)) return refused(422, "confirm is 1 or 0");
        if (order.get("closed").getAsBoolean() || order.get("status").getAsInt() != PRICED) {
            return refused(422, "the request has no price to confirm");
        }
        JsonObject offer = order.getAsJsonArray("contractors").get(0).getAsJsonObject();
        if ("1".equals(confirm)) {
            order.addProperty("status", ACCEPTED);
            offer.addProperty("status", ACCEPTED);
        } else {
            order.addProperty("closed", true);
            order.addProperty("close_type", "rejected");
            offer.addProperty("is_active", false);
        }
        order.addProperty("updated_at", now());
        return ok(listed(order, request.query.getOrDefault("expand", "")));
    }

    /** Closes an open request that is not paid. */
    private JsonObject delete(JsonObject employee, StubServer.Request request) {
        JsonObject order = requestOf(employee, integer(request.param("id")));
        if (order == null) return refused(404, "no such request");
        if (order.get("closed").getAsBoolean()) return refused(422, "the request is closed already");
        if (order.get("is_payed").getAsInt() == 1) return refused(422, "a paid request can't be canceled");
        order.addProperty("closed", true);
        order.addProperty("close_type", "canceled");
        order.addProperty("updated_at", now());
        return ok(JsonNull.INSTANCE);
    }

    private JsonObject pay(JsonObject employee, StubServer.Request request) {
        JsonObject order = requestOf(employee, integer(request.param("id")));
        if (order == null) return refused(404, "no such request");
        if (order.get("closed").getAsBoolean() || order.get("status").getAsInt() != ACCEPTED || order.get("is_payed").getAsInt() == 1) {
            return refused(422, "the request has nothing to pay");
        }
        JsonObject offer = order.getAsJsonArray("contractors").get(0).getAsJsonObject();
        String token = UUID.randomUUID().toString().replace("-", "");
        payments.put(token, order.get("id").getAsInt());
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://" + SHIPPING + "/api/v1/payment/start?token=" + token);
        data.addProperty("amount", offer.get("price").getAsInt() + offer.get("price_shipment").getAsInt());
        return ok(data);
    }

    /** The payment service's page: it shows what is to be paid; paying happens at the service. */
    private synchronized StubServer.Response paymentPage(StubServer.Request request) {
        Integer id = payments.get(String.valueOf(request.param("token")));
        JsonObject order = id == null ? null : requestById(id);
        if (order == null) return StubServer.Response.text(404, "no such payment");
        JsonObject offer = order.getAsJsonArray("contractors").get(0).getAsJsonObject();
        return StubServer.Response.text(200, "Payment for prescription request " + id + ": "
                + (offer.get("price").getAsInt() + offer.get("price_shipment").getAsInt()) + " rials");
    }

    /** request/index: status=1 the open requests, status=2 the closed ones, newest first. */
    private JsonObject index(JsonObject employee, StubServer.Request request) {
        String status = request.query.get("status");
        String expand = request.query.getOrDefault("expand", "");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject order : requests) {
            if (!order.get("melli_code").getAsString().equals(melli(employee)) || !order.get("active").getAsBoolean()) continue;
            boolean closed = order.get("closed").getAsBoolean();
            if ("1".equals(status) && closed || "2".equals(status) && !closed) continue;
            mine.add(order);
        }
        JsonArray list = new JsonArray();
        for (int i = mine.size() - 1; i >= 0; i--) list.add(listed(mine.get(i), expand));
        return ok(list);
    }

    /** A request as the api shows it, with the relations named in expand. */
    private JsonObject listed(JsonObject order, String expand) {
        JsonObject out = order.deepCopy();
        out.remove("melli_code");
        out.remove("active");
        out.remove("closed");
        out.remove("images");
        out.remove("contractors");
        out.addProperty("time_ago", timeAgo(order.get("created_at").getAsLong()));
        List<String> parts = java.util.Arrays.asList(expand.split(","));
        if (parts.contains("images")) out.add("images", order.get("images").deepCopy());
        if (parts.contains("contractors")) out.add("contractors", order.get("contractors").deepCopy());
        if (parts.contains("employee")) {
            JsonObject e = server.employee(order.get("melli_code").getAsString());
            JsonObject employee = new JsonObject();
            employee.addProperty("id", e.get("employeeID").getAsInt());
            employee.addProperty("first_name", e.get("first_name").getAsString());
            employee.addProperty("last_name", e.get("last_name").getAsString());
            employee.addProperty("father_name", e.get("father_name").getAsString());
            employee.addProperty("family_code", e.get("id_parent").getAsInt());
            employee.addProperty("employee_code", e.get("personnel_code").getAsInt());
            employee.addProperty("relation_id", e.get("priority").getAsInt());
            employee.addProperty("cell_number", e.get("mobile_number").getAsString());
            out.add("employee", employee);
        }
        // no courier is assigned to a request here
        if (parts.contains("assignment")) out.add("assignment", JsonNull.INSTANCE);
        return out;
    }

    private static String timeAgo(long createdAt) {
        long seconds = Math.max(0, now() - createdAt);
        if (seconds < 60) return "لحظاتی پیش";
        if (seconds < 3600) return (seconds / 60) + " دقیقه پیش";
        if (seconds < 86400) return (seconds / 3600) + " ساعت پیش";
        return (seconds / 86400) + " روز پیش";
    }
}

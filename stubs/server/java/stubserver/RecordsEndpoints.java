/*
 * Stub server: medical records: record download, people, prescription images, doctors.
 *
 * Seed: stubs/server/records.json (doctors, invoices, invoice items, aggregations). Invoices name their
 * medical centre by place id (stubs/server/places.json) and their doctor by id; what the app stores
 * beside that (totals, doctor names, item dates, the centre's contract code id_ic) is derived here.
 * Prices as the app's screens read them: ii_item_payed_price is an item's full price and
 * ii_item_total_price the insurer's part; an invoice's total is the sum of its items' full prices and
 * its paid amount the sum of the insurer's parts.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

final class RecordsEndpoints {
    private RecordsEndpoints() {
    }

    private static String str(JsonObject o, String name, String fallback) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? fallback : e.getAsString();
    }

    private static JsonObject byId(JsonArray array, String field, String id) {
        if (id == null) return null;
        for (JsonElement e : array) {
            if (id.equals(str(e.getAsJsonObject(), field, null))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The contract code (id_ic, the places' type 75) of a place in the places data, or null. */
    static String contractCode(JsonObject places, String placeId) {
        if (placeId == null) return null;
        for (JsonElement e : places.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            if (placeId.equals(str(place, "id", null))) return str(place, "contract_code", null);
        }
        return null;
    }

    /** An invoice as the download sends it, with its totals from its items. */
    private static JsonObject invoice(StubServer server, JsonObject records, JsonObject places, JsonObject seed) {
        JsonObject employee = byId(server.data.getAsJsonArray("employees"), "employeeID", str(seed, "employeeID", null));
        JsonObject doctor = byId(records.getAsJsonArray("doctors"), "id", str(seed, "id_doctor", null));
        long total = 0, paid = 0;
        for (JsonElement e : records.getAsJsonArray("invoice_items")) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("id_invoice").getAsString().equals(seed.get("id_invoice").getAsString())) {
                total += Long.parseLong(item.get("ii_item_payed_price").getAsString());
                paid += Long.parseLong(item.get("ii_item_total_price").getAsString());
            }
        }
        String placeId = str(seed, "place_id", null);
        JsonObject out = new JsonObject();
        out.addProperty("id", str(seed, "id", null));
        out.addProperty("id_invoice", str(seed, "id_invoice", null));
        out.addProperty("employeeID", str(seed, "employeeID", null));
        out.addProperty("id_pharmacy", "5".equals(str(seed, "id_ict", null)) && placeId != null ? placeId : "0");
        out.addProperty("id_doctor", str(seed, "id_doctor", null));
        out.addProperty("title", doctor == null ? null : str(doctor, "degree", null));
        out.addProperty("invoice_uniqe_code", str(seed, "invoice_uniqe_code", null));
        out.addProperty("name_contract", str(seed, "name_contract", null));
        out.addProperty("invoice_total_price", String.valueOf(total));
        out.addProperty("invoice_total_payed_price", String.valueOf(paid));
        out.addProperty("invoice_total_ic_emp_share", String.valueOf(total - paid));
        out.addProperty("invoice_total_ic_bank_share", String.valueOf(paid));
        out.addProperty("invoice_prescription_page_owner", str(seed, "page", null));
        out.addProperty("invoice_date", str(seed, "invoice_date", null));
        out.addProperty("id_ic", contractCode(places, placeId));
        out.addProperty("id_ict", str(seed, "id_ict", null));
        out.addProperty("invoice_status", "1");
        out.addProperty("invoice_personnel_code", employee == null ? null : str(employee, "personnel_code", null));
        out.addProperty("id_location", str(seed, "id_location", null));
        out.addProperty("id_location_creator", str(seed, "id_location", null));
        out.addProperty("id_aggregation", str(seed, "id_aggregation", null));
        out.addProperty("set_remote", "0");
        out.addProperty("is_intro", "0");
        out.addProperty("emp_type_code", employee == null ? null : str(employee, "id_gt", null));
        out.addProperty("invoice_doctor_name", doctor == null ? null : str(doctor, "name", null));
        out.addProperty("invoice_create_date", str(seed, "invoice_create_date", null));
        out.addProperty("invoice_create_date_real", str(seed, "invoice_create_date", null));
        out.addProperty("invoice_doctor_degree", doctor == null ? null : str(doctor, "degree", null));
        out.addProperty("rate_number", "0");
        out.addProperty("rate_option", "0");
        out.addProperty("flag_delete", "0");
        return out;
    }

    /** An invoice item as the download sends it: its employee and dates from its invoice. */
    private static JsonObject item(JsonObject seed, JsonObject invoice) {
        long price = Long.parseLong(seed.get("ii_item_payed_price").getAsString());
        long insurer = Long.parseLong(seed.get("ii_item_total_price").getAsString());
        JsonObject out = new JsonObject();
        out.addProperty("id", str(seed, "id", null));
        out.addProperty("id_ii", str(seed, "id_ii", null));
        out.addProperty("id_employee", str(invoice, "employeeID", null));
        out.addProperty("id_invoice", str(seed, "id_invoice", null));
        out.addProperty("id_item", str(seed, "id_item", null));
        out.addProperty("ii_discount_type", "1");
        out.addProperty("ii_item_total_price", String.valueOf(insurer));
        out.addProperty("ii_item_payed_price", String.valueOf(price));
        out.addProperty("ii_item_discount_percentage", String.valueOf(price == 0 ? 0 : Math.round(100.0 * insurer / price)));
        out.addProperty("ii_item_discount_amount", String.valueOf(insurer));
        out.addProperty("ii_item_discount_amount_real", String.valueOf(insurer));
        out.addProperty("ii_item_discount_amount_real_requested_count", str(seed, "ii_item_count_requested", "0"));
        out.addProperty("ii_item_count", str(seed, "ii_item_count", null));
        out.addProperty("ii_item_count_requested", str(seed, "ii_item_count_requested", null));
        out.addProperty("id_body_part_type", str(seed, "id_body_part_type", "0"));
        out.addProperty("item_title", str(seed, "item_title", null));
        out.addProperty("id_body_part", str(seed, "id_body_part", "0"));
        out.addProperty("ii_invoice_date", str(invoice, "invoice_date", null));
        out.addProperty("ii_create_date", str(invoice, "invoice_create_date", null));
        return out;
    }

    /** A doctor as get-doctor sends it: one item in the shape of a place (the doctor's own place id). */
    private static JsonObject doctorItem(JsonObject doctor) {
        JsonObject item = new JsonObject();
        item.addProperty("id", str(doctor, "place_id", null));
        item.addProperty("name", str(doctor, "name", null));
        item.addProperty("phone", str(doctor, "phone", null));
        item.addProperty("like_count", str(doctor, "like_count", "0"));
        item.addProperty("dislike_count", str(doctor, "dislike_count", "0"));
        item.addProperty("instagram", "");
        item.addProperty("website", "");
        item.addProperty("rate", str(doctor, "rate", "0"));
        item.addProperty("comment_count", str(doctor, "comment_count", "0"));
        JsonArray data = new JsonArray();
        data.add(entry("9", str(doctor, "client_type", null), null));
        data.add(entry("7", null, str(doctor, "opens", null)));
        data.add(entry("8", null, str(doctor, "closes", null)));
        data.add(entry("10", null, str(doctor, "address", null)));
        for (JsonElement s : doctor.getAsJsonArray("services")) data.add(entry("74", s.getAsString(), null));
        item.add("data", data);
        item.add("images", new JsonArray());
        item.addProperty("coordinate", str(doctor, "coordinate", null));
        return item;
    }

    private static JsonObject entry(String type, String valueId, String text) {
        JsonObject e = new JsonObject();
        e.addProperty("type_id", type);
        if (valueId != null) e.addProperty("value_id", valueId);
        if (text != null) e.addProperty("text", text);
        return e;
    }

    /** A prescription image: a plain picture in one shade, taken from the file name. */
    static byte[] picture(String name) throws Exception {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Color shade = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, shade.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static void register(StubServer server) throws Exception {
        JsonObject records = StubServer.load("records.json");
        JsonObject places = StubServer.load("places.json");

        // Record download: the invoices, items and aggregations of the employees the app lists
        // ("id,x,y#id,x,y"), as far as they are the signed-in employee or their family.
        server.route("update.example", "/mobile/update/update_data", request -> {
            JsonObject employee = server.signedIn(request);
            if (employee == null) {
                // a session the server doesn't know (ended): "sign in again", in the key of whoever sent it
                Object[] who = server.session(request) == null ? LoginEndpoints.identify(server, request.body) : null;
                if (who == null) return StubServer.Response.text(403, "not signed in");
                return StubServer.encrypted(((JsonObject) who[0]).get("melli_code").getAsString(), StubServer.flag(false, "13"));
            }
            String melli = employee.get("melli_code").getAsString();
            JsonObject body = JsonParser.parseString(Protocol.decrypt(melli, request.body)).getAsJsonObject();
            if (!employee.get("bankID").getAsString().equals(str(body, "bankID", ""))) {
                return StubServer.encrypted(melli, StubServer.flag(false, "2"));
            }
            Set<String> allowed = new LinkedHashSet<>();
            for (JsonObject member : server.family(employee)) allowed.add(member.get("employeeID").getAsString());
            Set<String> asked = new LinkedHashSet<>();
            for (String part : str(body, "employee", "").split("#")) {
                String id = part.split(",")[0].trim();
                if (allowed.contains(id)) asked.add(id);
            }
            JsonArray invoices = new JsonArray();
            JsonArray items = new JsonArray();
            JsonArray aggregations = new JsonArray();
            for (JsonElement e : records.getAsJsonArray("invoices")) {
                JsonObject seed = e.getAsJsonObject();
                if (!asked.contains(seed.get("employeeID").getAsString())) continue;
                invoices.add(invoice(server, records, places, seed));
                for (JsonElement i : records.getAsJsonArray("invoice_items")) {
                    if (i.getAsJsonObject().get("id_invoice").getAsString().equals(seed.get("id_invoice").getAsString())) {
                        items.add(item(i.getAsJsonObject(), seed));
                    }
                }
            }
            for (JsonElement e : records.getAsJsonArray("aggregations")) {
                JsonObject seed = e.getAsJsonObject();
                String owner = seed.get("id_employee").getAsString();
                if (!asked.contains(owner)) continue;
                long amount = 0;
                int count = 0;
                for (JsonElement i : invoices) {
                    JsonObject invoice = i.getAsJsonObject();
                    if (seed.get("id").getAsString().equals(str(invoice, "id_aggregation", null))) {
                        amount += Long.parseLong(invoice.get("invoice_total_payed_price").getAsString());
                        count++;
                    }
                }
                JsonObject member = byId(server.data.getAsJsonArray("employees"), "employeeID", owner);
                JsonObject out = new JsonObject();
                out.addProperty("id", seed.get("id").getAsString());
                out.addProperty("id_employee", owner);
                out.addProperty("full_name", member == null ? "" : str(member, "first_name", "") + " " + str(member, "last_name", ""));
                out.addProperty("create_date", str(seed, "create_date", null));
                out.addProperty("amount", String.valueOf(amount));
                out.addProperty("invoice_count", String.valueOf(count));
                out.addProperty("id_location_creator", str(seed, "id_location_creator", null));
                out.addProperty("sent_to_branch", str(seed, "sent_to_branch", null));
                out.addProperty("sent_to_acc", str(seed, "sent_to_acc", null));
                aggregations.add(out);
            }
            JsonObject reply = StubServer.flag(true, "0");
            reply.addProperty("count_result_invoice", String.valueOf(invoices.size() + items.size() + aggregations.size()));
            reply.add("invoice", invoices);
            reply.add("invoice_item", items);
            reply.add("aggregation", aggregations);
            return StubServer.encrypted(melli, reply);
        });

        // The family list again (the person picker's refresh), as activation gives it.
        server.route("portal.example", "/mobile/employee/getusers", request -> {
            JsonObject employee = server.signedIn(request);
            if (employee == null) return StubServer.Response.text(403, "not signed in");
            String melli = employee.get("melli_code").getAsString();
            JsonObject body = JsonParser.parseString(Protocol.decrypt(melli, request.body)).getAsJsonObject();
            if (!employee.get("bankID").getAsString().equals(str(body, "bankID", ""))) {
                return StubServer.encrypted(melli, StubServer.flag(false, "2"));
            }
            JsonObject reply = LoginEndpoints.familyReply(server, employee);
            return StubServer.encrypted(melli, reply);
        });

        // A prescription's images: the invoice with that code of that (family) employee.
        server.route("api.welfare.example", "/mobile/prescriptionimage/getprescriptionimage", request -> {
            JsonObject employee = server.signedIn(request);
            if (employee == null) return StubServer.Response.text(403, "not signed in");
            String melli = employee.get("melli_code").getAsString();
            JsonObject body = JsonParser.parseString(Protocol.decrypt(melli, request.body)).getAsJsonObject();
            String owner = str(body, "employeeID", "");
            String code = str(body, "pres_code", "");
            boolean ours = false;
            for (JsonObject member : server.family(employee)) ours |= member.get("employeeID").getAsString().equals(owner);
            JsonArray images = new JsonArray();
            for (JsonElement e : records.getAsJsonArray("invoices")) {
                JsonObject invoice = e.getAsJsonObject();
                if (ours && owner.equals(str(invoice, "employeeID", null)) && code.equals(str(invoice, "invoice_uniqe_code", null))) {
                    for (JsonElement image : invoice.getAsJsonArray("images")) {
                        JsonObject path = new JsonObject();
                        path.addProperty("path", image.getAsString());
                        images.add(path);
                    }
                }
            }
            if (images.size() == 0) return StubServer.encrypted(melli, StubServer.flag(false, "20"));
            JsonObject reply = StubServer.flag(true, "17");
            reply.add("data", images);
            return StubServer.encrypted(melli, reply);
        });

        // The image files, where the app asks for them: images/prescription/<employeeID>/<file>.
        for (JsonElement e : records.getAsJsonArray("invoices")) {
            JsonObject invoice = e.getAsJsonObject();
            for (JsonElement image : invoice.getAsJsonArray("images")) {
                String name = image.getAsString();
                server.route("portal.example", "/images/prescription/" + invoice.get("employeeID").getAsString() + "/" + name,
                        request -> new StubServer.Response(200, "image/png", picture(name)));
            }
        }

        // A treating doctor's page data, by the doctor's id.
        server.route("api.example", "/api/get-doctor", request -> {
            JsonObject doctor = byId(records.getAsJsonArray("doctors"), "id", request.param("id_dr"));
            JsonObject reply = new JsonObject();
            if (doctor == null) {
                reply.addProperty("status", 404);
                reply.addProperty("name", "Not Found");
                reply.add("data", com.google.gson.JsonNull.INSTANCE);
                return StubServer.Response.json(404, reply);
            }
            JsonObject data = new JsonObject();
            JsonArray items = new JsonArray();
            items.add(doctorItem(doctor));
            data.add("items", items);
            reply.addProperty("status", 200);
            reply.addProperty("name", "OK");
            reply.add("data", data);
            return StubServer.Response.json(reply);
        });
    }
}

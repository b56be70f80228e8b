/*
 * Stub server: medical centres: search, centre page, comments, ratings, bookmarks, folders, my place.
 *
 * Seed: stubs/server/places.json (places 9001-9020, seed comments and ratings). What users post (comments,
 * ratings, folders, bookmarks, the owner's edits and gallery) is kept in memory for the server's life.
 * Users are known by the auth_key the app sends: an insured user's csrf token of an activated sign-in, or a
 * doctor's sign-in token (a doctor owns the place of the doctor's seed entry).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class PlacesEndpoints {
    static final int FOLDER_LIMIT = 16;
    static final int DEFAULT_LIMIT = 20;
    static final String[] RATING_PARTS = {"decor", "service", "food", "value"};

    private final StubServer server;
    /** Places by id, in id order; each is the seed object, changed in place by the owner's edits. */
    private final Map<String, JsonObject> places = new LinkedHashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    /** One rating per user and place: key "place/user". */
    private final Map<String, JsonObject> ratings = new LinkedHashMap<>();
    /** Folders by user key, in the order they were made; each {id_folder, title, icon_id}. */
    private final Map<String, List<JsonObject>> folders = new LinkedHashMap<>();
    /** Bookmarks by user key: place id -> folder id (a place sits in one folder of a user). */
    private final Map<String, Map<String, String>> bookmarks = new LinkedHashMap<>();
    private int nextFolderId = 1;
    private int nextImageId = 1;

    private PlacesEndpoints(StubServer server, JsonObject seed) {
        this.server = server;
        for (JsonElement e : seed.getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject().deepCopy();
            places.put(place.get("id").getAsString(), place);
            for (JsonElement image : place.getAsJsonArray("images")) {
                nextImageId = Math.max(nextImageId, Integer.parseInt(image.getAsJsonObject().get("id").getAsString()) + 1);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) comments.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("assessments")) {
            JsonObject rating = e.getAsJsonObject().deepCopy();
            ratings.put(rating.get("place_id").getAsString() + "/" + rating.get("user_id").getAsString(), rating);
        }
    }

    static void register(StubServer server) throws Exception {
        PlacesEndpoints places = new PlacesEndpoints(server, StubServer.load("places.json"));
        for (String host : new String[]{"api.example", "backend.example", "places.example", "search.example"}) {
            server.route(host, "/api/search", places::search);
        }
        server.route("backend.example", "/api/related-places", places::related);
        server.route("places.example", "/api/related-places", places::related);
        server.route("backend.example", "/public/api/v1/getComments", places::getComments);
        server.route("api.example", "/public/api/v1/getComments", places::getComments);
        server.route("api.example", "/public/api/v1/saveComment", places::saveComment);
        server.route("backend.example", "/public/api/v1/getAssessment", places::getAssessment);
        server.route("api.example", "/public/api/v1/regAssessment", places::regAssessment);
        server.route("api.example", "/public/api/v1/getFolder", places::getFolder);
        server.route("api.example", "/public/api/v1/createFolder", places::createFolder);
        server.route("api.example", "/public/api/v1/deleteFolder", places::deleteFolder);
        server.route("api.example", "/public/api/v1/getBookMark", places::getBookMark);
        server.route("api.example", "/public/api/v1/deleteBookMark", places::deleteBookMark);
        server.route("api.example", "/public/api/v1/updatePlaceM", places::updatePlace);
        server.route("api.example", "/api/update-gallery", places::updateGallery);
        // the seed pictures: a plain picture for each, drawn when asked for
        for (JsonObject place : places.places.values()) {
            for (JsonElement e : place.getAsJsonArray("images")) {
                for (String field : new String[]{"thumb", "full"}) {
                    String url = str(e.getAsJsonObject(), field);
                    boolean thumb = field.equals("thumb");
                    server.route("portal.example", url.substring(url.indexOf("/images/")),
                            r -> new StubServer.Response(200, "image/jpeg", picture(place, thumb)));
                }
            }
        }
    }

    /** A plain JPEG in a colour of the place's own: the seed's stand-in for its photographs. */
    static byte[] picture(JsonObject place, boolean thumb) throws java.io.IOException {
        int width = thumb ? 120 : 480;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, width * 3 / 4,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        int n = Integer.parseInt(str(place, "id")) % 20;
        g.setColor(new java.awt.Color(40 + n * 10, 120, 220 - n * 8));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    // ---- helpers ----

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject message(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    private static StubServer.Response unauthorized() {
        return StubServer.Response.json(401, message("error", "Please sign in first."));
    }

    private static int intParam(StubServer.Request request, String name, int fallback) {
        try {
            return Integer.parseInt(request.param(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** A form field sent once (name) and/or indexed (name[0], name[1], ...). */
    private static Set<String> values(StubServer.Request request, String name) {
        Set<String> values = new LinkedHashSet<>();
        String single = request.form.get(name);
        if (single != null && !single.trim().isEmpty()) values.add(single.trim());
        for (String v : request.list(name)) {
            if (!v.trim().isEmpty()) values.add(v.trim());
        }
        return values;
    }

    /** Lower case, Arabic yeh and kaf as the Persian letters, single spaces. */
    static String normalize(String text) {
        return text.toLowerCase(Locale.ROOT).replace('\u064a', '\u06cc').replace('\u0643', '\u06a9')
                .replace('\u200c', ' ').trim().replaceAll("\\s+", " ");
    }

    static double[] latLng(String coordinate) {
        String[] parts = coordinate.split(",");
        if (parts.length != 2) return null;
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in kilometres. */
    static double distanceKm(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    /** Who sent the request: {key, name, user_id, owns} or null for no or an unknown auth_key. */
    private JsonObject user(StubServer.Request request) {
        String key = request.param("auth_key");
        if (key == null || key.isEmpty()) return null;
        for (JsonObject session : server.sessions.values()) {
            if (key.equals(str(session, "csrf_token")) && session.get("activated").getAsBoolean()) {
                JsonObject employee = server.employee(str(session, "melli_code"));
                if (employee == null) return null;
                JsonObject who = new JsonObject();
                who.addProperty("key", "employee:" + str(employee, "employeeID"));
                who.addProperty("user_id", str(employee, "employeeID"));
                who.addProperty("name", (str(employee, "first_name") + " " + str(employee, "last_name")).trim());
                who.addProperty("owns", "");
                return who;
            }
        }
        JsonObject doctor = server.doctorTokens.get(key);
        if (doctor == null) return null;
        JsonObject who = new JsonObject();
        who.addProperty("key", "doctor:" + str(doctor, "phone"));
        who.addProperty("user_id", "doctor:" + str(doctor, "phone"));
        who.addProperty("name", ("Dr. " + str(doctor, "name") + " " + str(doctor, "last_name")).trim());
        who.addProperty("owns", str(doctor, "place_id"));
        return who;
    }

    /** The place's rate: the mean of its users' ratings (each the mean of its four parts), or "-1" for none. */
    private String rate(String placeId) {
        double sum = 0;
        int count = 0;
        for (JsonObject rating : ratings.values()) {
            if (!str(rating, "place_id").equals(placeId)) continue;
            double one = 0;
            for (String part : RATING_PARTS) one += rating.get(part).getAsDouble();
            sum += one / RATING_PARTS.length;
            count++;
        }
        return count == 0 ? "-1" : String.format(Locale.ROOT, "%.1f", sum / count);
    }

    private int commentCount(String placeId) {
        int count = 0;
        for (JsonObject c : comments) {
            if (str(c, "model").equals("place") && str(c, "object_id").equals(placeId)) count++;
        }
        return count;
    }

    private static JsonObject entry(String type, String key, String value) {
        JsonObject e = new JsonObject();
        e.addProperty("type_id", type);
        e.addProperty(key, value);
        return e;
    }

    private static JsonObject image(JsonObject image) {
        JsonObject out = new JsonObject();
        out.addProperty("id_place_image", str(image, "id"));
        out.addProperty("place_image_thumb", str(image, "thumb"));
        out.addProperty("place_image_full", str(image, "full"));
        out.addProperty("place_image_caption", str(image, "caption"));
        out.addProperty("place_image_type", str(image, "type"));
        out.addProperty("like_count", str(image, "like_count"));
        return out;
    }

    /** A place as the search, related-places and bookmark replies send it. */
    private JsonObject item(JsonObject place) {
        String id = str(place, "id");
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("name", str(place, "name"));
        item.addProperty("phone", str(place, "phone"));
        item.addProperty("like_count", str(place, "like_count"));
        item.addProperty("dislike_count", str(place, "dislike_count"));
        item.addProperty("instagram", str(place, "instagram"));
        item.addProperty("website", str(place, "website"));
        item.addProperty("rate", rate(id));
        item.addProperty("comment_count", String.valueOf(commentCount(id)));
        item.addProperty("coordinate", str(place, "coordinate"));
        JsonArray data = new JsonArray();
        data.add(entry("1", "value_id", str(place, "main_type")));
        data.add(entry("9", "value_id", str(place, "type")));
        data.add(entry("4", "value_id", str(place, "state")));
        data.add(entry("5", "value_id", str(place, "city")));
        data.add(entry("7", "text", str(place, "opens")));
        data.add(entry("8", "text", str(place, "closes")));
        data.add(entry("10", "text", str(place, "address")));
        for (JsonElement tag : place.getAsJsonArray("services")) data.add(entry("74", "value_id", tag.getAsString()));
        data.add(entry("75", "text", str(place, "contract_code")));
        item.add("data", data);
        JsonArray images = new JsonArray();
        for (JsonElement image : place.getAsJsonArray("images")) images.add(image(image.getAsJsonObject()));
        item.add("images", images);
        return item;
    }

    private JsonArray items(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject place : list) array.add(item(place));
        return array;
    }

    private static boolean has(JsonObject place, String field, Set<String> anyOf) {
        return anyOf.isEmpty() || anyOf.contains(str(place, field));
    }

    // ---- search ----

    /**
     * POST .../api/search?limit=L&page=P (page counted from 0): the places matching every filter sent: id,
     * name (part of it), params[1] main type, params[9] / params[9][i] type (any of them), params[74][i]
     * service tags (all of them), params[4] state, params[5] city, params[3]=lat,lng with radius-type[3] km
     * (nearest first), params[75] / params[75][i] contract code (any of them).
     */
    private synchronized StubServer.Response search(StubServer.Request request) {
        int limit = intParam(request, "limit", DEFAULT_LIMIT);
        if (limit <= 0) limit = DEFAULT_LIMIT;
        int page = Math.max(0, intParam(request, "page", 0));
        String id = request.param("id");
        String name = request.param("name");
        Set<String> mainTypes = values(request, "params[1]");
        Set<String> types = values(request, "params[9]");
        Set<String> states = values(request, "params[4]");
        Set<String> cities = values(request, "params[5]");
        Set<String> codes = values(request, "params[75]");
        List<String> tags = request.list("params[74]");
        double[] near = request.param("params[3]") == null ? null : latLng(request.param("params[3]"));
        if (request.param("params[3]") != null && near == null) {
            return StubServer.Response.json(422, message("error", "params[3] must be lat,lng"));
        }
        double radius = 10;
        try {
            if (request.param("radius-type[3]") != null) radius = Double.parseDouble(request.param("radius-type[3]"));
        } catch (NumberFormatException e) {
            return StubServer.Response.json(422, message("error", "radius-type[3] must be a number of km"));
        }

        List<JsonObject> hits = new ArrayList<>();
        Map<JsonObject, Double> distance = new LinkedHashMap<>();
        for (JsonObject place : places.values()) {
            if (id != null && !id.trim().isEmpty() && !str(place, "id").equals(id.trim())) continue;
            if (name != null && !normalize(str(place, "name")).contains(normalize(name))) continue;
            if (!has(place, "main_type", mainTypes) || !has(place, "type", types) || !has(place, "state", states)
                    || !has(place, "city", cities) || !has(place, "contract_code", codes)) continue;
            Set<String> placeTags = new LinkedHashSet<>();
            for (JsonElement tag : place.getAsJsonArray("services")) placeTags.add(tag.getAsString());
            if (!placeTags.containsAll(tags)) continue;
            if (near != null) {
                double[] at = latLng(str(place, "coordinate"));
                if (at == null) continue;
                double km = distanceKm(near, at);
                if (km > radius) continue;
                distance.put(place, km);
            }
            hits.add(place);
        }
        if (near != null) hits.sort(Comparator.comparingDouble(distance::get));

        int total = hits.size();
        int pageCount = (total + limit - 1) / limit;
        int from = Math.min(total, page * limit);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("total", total);
        pagination.addProperty("pageCount", pageCount);
        pagination.addProperty("page", page);
        pagination.addProperty("limit", limit);
        JsonObject data = new JsonObject();
        data.add("items", items(hits.subList(from, Math.min(total, from + limit))));
        data.add("pagination", pagination);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.addProperty("name", "OK");
        reply.add("data", data);
        return StubServer.Response.json(reply);
    }

    /** POST related-places {place_id}: the offices of the doctors who work at a centre, or a doctor's centres. */
    private synchronized StubServer.Response related(StubServer.Request request) {
        String placeId = request.param("place_id");
        JsonObject place = placeId == null ? null : places.get(placeId);
        if (place == null) return StubServer.Response.json(404, message("error", "No such place."));
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement e : place.getAsJsonArray("related")) ids.add(e.getAsString());
        for (JsonObject other : places.values()) {
            for (JsonElement e : other.getAsJsonArray("related")) {
                if (e.getAsString().equals(placeId)) ids.add(str(other, "id"));
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject other : places.values()) {
            if (ids.contains(str(other, "id"))) list.add(other);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 200);
        reply.add("data", items(list));
        return StubServer.Response.json(reply);
    }

    // ---- comments and ratings ----

    private boolean imageExists(String imageId) {
        for (JsonObject place : places.values()) {
            for (JsonElement image : place.getAsJsonArray("images")) {
                if (str(image.getAsJsonObject(), "id").equals(imageId)) return true;
            }
        }
        return false;
    }

    /** POST getComments {object_id, model}: the comments on a place (model "place") or an image ("post"), newest first. */
    private synchronized StubServer.Response getComments(StubServer.Request request) {
        String objectId = request.param("object_id");
        String model = request.param("model") == null ? "place" : request.param("model");
        JsonArray result = new JsonArray();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JsonObject c = comments.get(i);
            if (!str(c, "model").equals(model) || !str(c, "object_id").equals(objectId)) continue;
            JsonObject out = new JsonObject();
            out.addProperty("text", str(c, "text"));
            out.addProperty("user_id", str(c, "user_id"));
            out.addProperty("full_name", str(c, "full_name"));
            out.addProperty("date", str(c, "date"));
            result.add(out);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.add("result", result);
        return StubServer.Response.json(reply);
    }

    /** POST saveComment {auth_key, object_id, model, text}: stores a signed-in user's comment. */
    private synchronized StubServer.Response saveComment(StubServer.Request request) {
        JsonObject who = user(request);
        if (who == null) return unauthorized();
        String model = request.param("model") == null ? "place" : request.param("model");
        String objectId = request.param("object_id");
        boolean exists = model.equals("place") ? objectId != null && places.containsKey(objectId)
                : model.equals("post") && objectId != null && imageExists(objectId);
        if (!exists) return StubServer.Response.json(404, message("error", "Nothing to comment on."));
        String text = request.param("text") == null ? "" : request.param("text").trim();
        if (text.isEmpty()) return StubServer.Response.json(422, message("error", "The comment is empty."));
        JsonObject comment = new JsonObject();
        comment.addProperty("model", model);
        comment.addProperty("object_id", objectId);
        comment.addProperty("user_id", str(who, "user_id"));
        comment.addProperty("full_name", str(who, "name"));
        comment.addProperty("text", text);
        comment.addProperty("date", LocalDate.now().toString());
        comments.add(comment);
        return StubServer.Response.json(message("success", "Your comment was saved."));
    }

    /** POST getAssessment {place_id}: the mean of each rating part over the place's users ("0" with none). */
    private synchronized StubServer.Response getAssessment(StubServer.Request request) {
        String placeId = request.param("place_id");
        if (placeId == null || !places.containsKey(placeId)) {
            return StubServer.Response.json(404, message("error", "No such place."));
        }
        double[] sums = new double[RATING_PARTS.length];
        int count = 0;
        for (JsonObject rating : ratings.values()) {
            if (!str(rating, "place_id").equals(placeId)) continue;
            for (int i = 0; i < RATING_PARTS.length; i++) sums[i] += rating.get(RATING_PARTS[i]).getAsDouble();
            count++;
        }
        JsonObject result = new JsonObject();
        for (int i = 0; i < RATING_PARTS.length; i++) {
            result.addProperty(RATING_PARTS[i], count == 0 ? "0" : String.format(Locale.ROOT, "%.1f", sums[i] / count));
        }
        result.addProperty("count", count);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.add("result", result);
        return StubServer.Response.json(reply);
    }

    /** POST regAssessment {auth_key, place_id, decor, service, food, value}: a user's rating (0-5 each), replacing theirs. */
    private synchronized StubServer.Response regAssessment(StubServer.Request request) {
        JsonObject who = user(request);
        if (who == null) return unauthorized();
        String placeId = request.param("place_id");
        if (placeId == null || !places.containsKey(placeId)) {
            return StubServer.Response.json(404, message("error", "No such place."));
        }
        if (placeId.equals(str(who, "owns"))) {
            return StubServer.Response.json(403, message("error", "You can't rate your own place."));
        }
        JsonObject rating = new JsonObject();
        rating.addProperty("place_id", placeId);
        rating.addProperty("user_id", str(who, "user_id"));
        for (String part : RATING_PARTS) {
            double value;
            try {
                value = Double.parseDouble(request.param(part));
            } catch (RuntimeException e) {
                return StubServer.Response.json(422, message("error", part + " must be a number from 0 to 5."));
            }
            if (value < 0 || value > 5) {
                return StubServer.Response.json(422, message("error", part + " must be a number from 0 to 5."));
            }
            rating.addProperty(part, value);
        }
        ratings.put(placeId + "/" + str(who, "user_id"), rating);
        return StubServer.Response.json(message("success", "Your rating was saved."));
    }

    // ---- folders and bookmarks ----

    private List<JsonObject> foldersOf(JsonObject who) {
        return folders.computeIfAbsent(str(who, "key"), k -> new ArrayList<>());
    }

    private Map<String, String> bookmarksOf(JsonObject who) {
        return bookmarks.computeIfAbsent(str(who, "key"), k -> new LinkedHashMap<>());
    }

    private JsonObject folder(JsonObject who, String folderId) {
        for (JsonObject f : foldersOf(who)) {
            if (str(f, "id_folder").equals(folderId)) return f;
        }
        return null;
    }

    private JsonArray folderItems(JsonObject who, String folderId) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, String> b : bookmarksOf(who).entrySet()) {
            if (b.getValue().equals(folderId) && places.containsKey(b.getKey())) list.add(places.get(b.getKey()));
        }
        return items(list);
    }

    /**
     * POST getFolder {auth_key[, model]}: the user's folders. With model "profile" (the favourites screen)
     * {result: [{id_folder, title, icon_id}]}; without (the place page's folder picker) a plain array of
     * {folder_id, title, icon_id}.
     */
    private synchronized StubServer.Response getFolder(StubServer.Request request) {
        JsonObject who = user(request);
        if (who == null) return unauthorized();
        JsonArray list = new JsonArray();
        boolean profile = "profile".equals(request.param("model"));
        for (JsonObject f : foldersOf(who)) {
            JsonObject out = new JsonObject();
            out.addProperty(profile ? "id_folder" : "folder_id", str(f, "id_folder"));
            out.addProperty("title", str(f, "title"));
            out.addProperty("icon_id", str(f, "icon_id"));
            list.add(out);
        }
        if (!profile) return StubServer.Response.json(list);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.add("result", list);
        return StubServer.Response.json(reply);
    }

    /** POST createFolder {auth_key, folder_name, icon_id 1-10}: at most 16 folders a user. */
    private synchronized StubServer.Response createFolder(StubServer.Request request) {
        JsonObject who = user(request);
        if (who == null) return unauthorized();
        String title = request.param("folder_name") == null ? "" : request.param("folder_name").trim();
        if (title.isEmpty()) return StubServer.Response.json(message("error", "The folder needs a name."));
        int icon = intParam(request, "icon_id", -1);
        if (icon < 1 || icon > 10) return StubServer.Response.json(message("error", "Pick an icon from 1 to 10."));
        List<JsonObject> mine = foldersOf(who);
        if (mine.size() >= FOLDER_LIMIT) {
            return StubServer.Response.json(message("error", "You can have at most " + FOLDER_LIMIT + " folders."));
        }
        JsonObject folder = new JsonObject();
        folder.addProperty("id_folder", String.valueOf(nextFolderId++));
        folder.addProperty("title", title);
        folder.addProperty("icon_id", String.valueOf(icon));
        mine.add(folder);
        JsonObject reply = message("success", "Folder made.");
        reply.addProperty("id_folder", str(folder, "id_folder"));
        return StubServer.Response.json(reply);
    }

    /** POST deleteFolder {auth_key, folder_id}: the folder and its bookmarks. */
    private synchronized StubServer.Response deleteFolder(StubServer.Request request) {
        JsonObject who = user(request);
        if (who == null) return unauthorized();
        JsonObject folder = folder(who, request.param("folder_id"));
        if (folder == null) return StubServer.Response.json(message("error", "No such folder."));
        foldersOf(who).remove(folder);
        bookmarksOf(who).values().removeIf(f -> f.equals(str(folder, "id_folder")));
        return StubServer.Response.json(message("success", "Folder deleted."));
    }

    /**
     * POST getBookMark. With status 1 {auth_key, selected_index, place_id}: bookmarks the place into the
     * user's folder at that index of their folder list (moving it from another folder); otherwise
     * {auth_key, folder_id}: the folder's places. Both answer {result: [places]}.
     */
    private synchronized StubServer.Response getBookMark(StubServer.Request request) {
        JsonObject who = user(request);
        if (who == null) return unauthorized();
        JsonObject folder;
        if ("1".equals(request.param("status"))) {
            int index = intParam(request, "selected_index", -1);
            List<JsonObject> mine = foldersOf(who);
            if (index < 0 || index >= mine.size()) return StubServer.Response.json(404, message("error", "No such folder."));
            folder = mine.get(index);
            String placeId = request.param("place_id");
            if (placeId == null || !places.containsKey(placeId)) {
                return StubServer.Response.json(404, message("error", "No such place."));
            }
            bookmarksOf(who).put(placeId, str(folder, "id_folder"));
        } else {
            folder = folder(who, request.param("folder_id"));
            if (folder == null) return StubServer.Response.json(404, message("error", "No such folder."));
        }
        JsonObject reply = message("success", "OK");
        reply.add("result", folderItems(who, str(folder, "id_folder")));
        return StubServer.Response.json(reply);
    }

    /** POST deleteBookMark {auth_key, bookmark_id (the place's id)}. */
    private synchronized StubServer.Response deleteBookMark(StubServer.Request request) {
        JsonObject who = user(request);
        if (who == null) return unauthorized();
        String placeId = request.param("bookmark_id");
        if (placeId == null || bookmarksOf(who).remove(placeId) == null) {
            return StubServer.Response.json(message("error", "No such bookmark."));
        }
        return StubServer.Response.json(message("success", "Bookmark deleted."));
    }

    // ---- the owner's edits ----

    private StubServer.Response notOwner() {
        JsonObject reply = message("error", "Only the place's owner can change it.");
        reply.addProperty("errors", "Only the place's owner can change it.");
        return StubServer.Response.json(403, reply);
    }

    /** POST updatePlaceM {auth_key, place_id, name, phone, address, data {"7": opens, "8": closes}, instagram, website}. */
    private synchronized StubServer.Response updatePlace(StubServer.Request request) {
        JsonObject who = user(request);
        String placeId = request.param("place_id");
        JsonObject place = placeId == null ? null : places.get(placeId);
        if (place == null) return StubServer.Response.json(404, message("error", "No such place."));
        if (who == null || !placeId.equals(str(who, "owns"))) return notOwner();
        String name = request.param("name") == null ? "" : request.param("name").trim();
        String phone = request.param("phone") == null ? "" : request.param("phone").trim();
        String address = request.param("address") == null ? "" : request.param("address").trim();
        JsonObject hours;
        try {
            hours = JsonParser.parseString(request.param("data")).getAsJsonObject();
        } catch (RuntimeException e) {
            hours = null;
        }
        List<String> errors = new ArrayList<>();
        if (phone.isEmpty() || !phone.matches("[0-9+ ]+")) errors.add("phone: digits only");
        if (address.isEmpty()) errors.add("address: required");
        if (hours == null || !hours.has("7") || !hours.has("8")) errors.add("data: opening (7) and closing (8) hours");
        if (!errors.isEmpty()) {
            JsonObject reply = message("error", String.join("; ", errors));
            reply.addProperty("errors", String.join("; ", errors));
            return StubServer.Response.json(422, reply);
        }
        if (!name.isEmpty()) place.addProperty("name", name);
        place.addProperty("phone", phone);
        place.addProperty("address", address);
        place.addProperty("opens", hours.get("7").getAsString());
        place.addProperty("closes", hours.get("8").getAsString());
        if (request.param("instagram") != null) place.addProperty("instagram", request.param("instagram").trim());
        if (request.param("website") != null) place.addProperty("website", request.param("website").trim());
        return StubServer.Response.json(message("success", "Your place was updated."));
    }

    private StubServer.Response gallery(JsonObject place) {
        JsonArray list = new JsonArray();
        for (JsonElement e : place.getAsJsonArray("images")) {
            JsonObject image = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.addProperty("place_image_id", str(image, "id"));
            out.addProperty("place_image_full", str(image, "full"));
            out.addProperty("place_image_caption", str(image, "caption"));
            out.addProperty("like_count", str(image, "like_count"));
            list.add(out);
        }
        JsonObject reply = message("success", "OK");
        reply.add("imageUrl", list);
        return StubServer.Response.json(reply);
    }

    /**
     * POST update-gallery {auth_key, place_id} with either delete_image=1 and image_id, or image (a JSON array
     * of base64 PNG/JPEG) and name (a JSON array of captions): the place's gallery afterwards. An image that
     * is not one answers "FAIL". Uploaded images are then served at their URLs on portal.example.
     */
    private synchronized StubServer.Response updateGallery(StubServer.Request request) {
        JsonObject who = user(request);
        String placeId = request.param("place_id");
        JsonObject place = placeId == null ? null : places.get(placeId);
        if (place == null) return StubServer.Response.json(404, message("error", "No such place."));
        if (who == null || !placeId.equals(str(who, "owns"))) return notOwner();
        JsonArray images = place.getAsJsonArray("images");
        if ("1".equals(request.param("delete_image"))) {
            String imageId = request.param("image_id");
            for (int i = 0; i < images.size(); i++) {
                if (str(images.get(i).getAsJsonObject(), "id").equals(imageId)) {
                    images.remove(i);
                    return gallery(place);
                }
            }
            return StubServer.Response.json("\"FAIL\"");
        }
        JsonArray encoded, captions;
        try {
            encoded = JsonParser.parseString(request.param("image")).getAsJsonArray();
            captions = request.param("name") == null ? new JsonArray() : JsonParser.parseString(request.param("name")).getAsJsonArray();
        } catch (RuntimeException e) {
            return StubServer.Response.json("\"FAIL\"");
        }
        List<byte[]> decoded = new ArrayList<>();
        for (JsonElement e : encoded) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(e.getAsString());
            } catch (RuntimeException bad) {
                return StubServer.Response.json("\"FAIL\"");
            }
            boolean png = bytes.length > 8 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            boolean jpeg = bytes.length > 3 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
            if (!png && !jpeg) return StubServer.Response.json("\"FAIL\"");
            decoded.add(bytes);
        }
        if (decoded.isEmpty()) return StubServer.Response.json("\"FAIL\"");
        for (int i = 0; i < decoded.size(); i++) {
            byte[] bytes = decoded.get(i);
            boolean png = (bytes[0] & 0xff) == 0x89;
            String id = String.valueOf(nextImageId++);
            String path = "/images/places/" + placeId + "/" + id + (png ? ".png" : ".jpg");
            JsonObject image = new JsonObject();
            image.addProperty("id", id);
            image.addProperty("thumb", "https://portal.example" + path);
            image.addProperty("full", "https://portal.example" + path);
            image.addProperty("caption", i < captions.size() ? captions.get(i).getAsString() : "");
            image.addProperty("type", "1");
            image.addProperty("like_count", "0");
            images.add(image);
            String type = png ? "image/png" : "image/jpeg";
            server.route("portal.example", path, r -> new StubServer.Response(200, type, bytes));
        }
        return gallery(place);
    }
}

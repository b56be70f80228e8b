/*
 * Stub server: the app's endpoints, answered from the server's state (StubServer.data).
 */
package stubserver;

import com.google.gson.JsonObject;

final class Endpoints {
    private Endpoints() {
    }

    static void register(StubServer server) throws Exception {
        JsonObject data = server.data;
        LoginEndpoints.register(server);
        RecordsEndpoints.register(server);
        InquiryEndpoints.register(server);
        PlacesEndpoints.register(server);
        TritaEndpoints.register(server);
        DeliveryEndpoints.register(server);
        DrawerEndpoints.register(server);

        // The splash compares updated_at with the time it stored, and downloads the labels when they differ.
        server.route("backend.example", "/api/last-update", request -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("updated_at", data.get("labels_updated_at").getAsString());
            return StubServer.Response.json(reply);
        });
        server.route("backend.example", "/api/data-label", request -> {
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 200);
            reply.addProperty("name", "OK");
            reply.addProperty("message", "OK");
            reply.add("data", data.get("labels"));
            return StubServer.Response.json(reply);
        });
    }
}

/*
 * Stub server: medical centres: search, centre page, comments, ratings, bookmarks, folders, my place (issue 8).
 */
package stubserver;

final class PlacesEndpoints {
    private PlacesEndpoints() {
    }

    static void register(StubServer server) throws Exception {
    }
}

/*
 * Stub server: profile photo, survey, online sessions (issue 5).
 */
package stubserver;

final class DrawerEndpoints {
    private DrawerEndpoints() {
    }

    static void register(StubServer server) throws Exception {
    }
}

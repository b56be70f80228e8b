/*
 * Stub server: symptom checker and speech (issue 10).
 */
package stubserver;

final class TritaEndpoints {
    private TritaEndpoints() {
    }

    static void register(StubServer server) throws Exception {
    }
}

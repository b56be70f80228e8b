/*
 * Stub server: medical records: record download, people, prescription images, doctors (issue 6).
 */
package stubserver;

final class RecordsEndpoints {
    private RecordsEndpoints() {
    }

    static void register(StubServer server) throws Exception {
    }
}

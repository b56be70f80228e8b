/*
 * Stub server: coverage inquiry: item search and the insurance share (issue 7).
 */
package stubserver;

final class InquiryEndpoints {
    private InquiryEndpoints() {
    }

    static void register(StubServer server) throws Exception {
    }
}

/*
 * Stub server: prescription delivery requests, addresses, pharmacies, payment (issue 11).
 */
package stubserver;

final class DeliveryEndpoints {
    private DeliveryEndpoints() {
    }

    static void register(StubServer server) throws Exception {
    }
}

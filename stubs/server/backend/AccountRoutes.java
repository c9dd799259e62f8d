/*
 * Backend stand-in: shop bills, cash flow and dorms.
 */
package backend;

class AccountRoutes {
    static void register(final BackendServer server) {
    }
}

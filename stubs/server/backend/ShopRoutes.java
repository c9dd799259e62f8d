/*
 * Backend stand-in: shop management, supplier review and shop query.
 */
package backend;

class ShopRoutes {
    static void register(final BackendServer server) {
    }
}

/*
 * Backend stand-in: the shop's orders (OrderForm/*, Order/*, Scheduling/getSenderByShopId).
 */
package backend;

class OrdersRoutes {
    static void register(final BackendServer server) {
    }
}

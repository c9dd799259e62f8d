/*
 * Backend stand-in: staff orders (SApi trades/list, trades/finish, trades/cancel).
 */
package backend;

class StaffOrdersRoutes {
    static void register(final BackendServer server) {
    }
}

/*
 * Backend stand-in: breakage reports, shops of a city and photo uploads.
 */
package backend;

class BreakageRoutes {
    static void register(final BackendServer server) {
    }
}

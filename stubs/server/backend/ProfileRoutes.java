/*
 * Backend stand-in: profile, account, password, mobile and announcements.
 */
package backend;

class ProfileRoutes {
    static void register(final BackendServer server) {
    }
}

/*
 * Backend stand-in: goods manifests and inventory (Warehouse/*, F/*Manifest*).
 */
package backend;

class ManifestRoutes {
    static void register(final BackendServer server) {
    }
}

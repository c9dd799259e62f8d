/*
 * Backend stand-in: employees, absences, wages and performance.
 */
package backend;

class EmployeeRoutes {
    static void register(final BackendServer server) {
    }
}

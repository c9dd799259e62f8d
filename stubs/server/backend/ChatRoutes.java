/*
 * Backend stand-in: the chat token.
 */
package backend;

class ChatRoutes {
    static void register(final BackendServer server) {
    }
}

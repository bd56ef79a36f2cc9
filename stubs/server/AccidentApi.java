/*
 * Stand-in server: the endpoints of accident events (issue 6).
 */
package server;

class AccidentApi {
    static void register(StandInServer s) {
    }
}

/*
 * Stand-in server: the endpoints of special management (issue 7).
 */
package server;

class SpecialApi {
    static void register(StandInServer s) {
    }
}

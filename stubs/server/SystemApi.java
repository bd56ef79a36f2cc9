/*
 * Stand-in server: the endpoints of management system and contingency management (issue 15).
 */
package server;

class SystemApi {
    static void register(StandInServer s) {
    }
}

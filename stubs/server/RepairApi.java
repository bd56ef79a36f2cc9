/*
 * Stand-in server: the endpoints of repair integrity (issue 14).
 */
package server;

class RepairApi {
    static void register(StandInServer s) {
    }
}

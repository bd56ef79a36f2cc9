/*
 * Stand-in server: the endpoints of OSHA work hours and charts (issue 11).
 */
package server;

class OshaApi {
    static void register(StandInServer s) {
    }
}

/*
 * Stand-in server: the endpoints of inspection (issue 13).
 */
package server;

class InspectionApi {
    static void register(StandInServer s) {
    }
}

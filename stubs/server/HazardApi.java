/*
 * Stand-in server: the endpoints of JSA, TRA and project risk assessment (issue 10).
 */
package server;

class HazardApi {
    static void register(StandInServer s) {
    }
}

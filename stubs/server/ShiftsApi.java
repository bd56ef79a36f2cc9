/*
 * Stand-in server: the endpoints of shift handover and occupational health (issue 16).
 */
package server;

class ShiftsApi {
    static void register(StandInServer s) {
    }
}

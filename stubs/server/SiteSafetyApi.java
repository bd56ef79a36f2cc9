/*
 * Stand-in server: the endpoints of observation cards, hazard investigation, hidden dangers (issues 8, 9).
 */
package server;

class SiteSafetyApi {
    static void register(StandInServer s) {
    }
}

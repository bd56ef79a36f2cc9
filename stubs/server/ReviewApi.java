/*
 * Stand-in server: the endpoints of manager review (issue 12).
 */
package server;

class ReviewApi {
    static void register(StandInServer s) {
    }
}

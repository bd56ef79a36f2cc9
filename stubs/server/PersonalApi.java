/*
 * Stand-in server: the endpoints of messages and the personal center (issues 19, 20).
 */
package server;

class PersonalApi {
    static void register(StandInServer s) {
    }
}

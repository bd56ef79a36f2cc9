/*
 * Stand-in server: the endpoints of shared screens: attachments, images, file browse (issue 23).
 */
package server;

class SharedApi {
    static void register(StandInServer s) {
    }
}

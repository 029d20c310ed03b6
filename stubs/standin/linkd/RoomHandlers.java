// Stands in for the voice part's room server: the stand-in linkd server's (standin.linkd) room lists, create, join, quit, chat and settings.
package standin.linkd;

final class RoomHandlers {
    private RoomHandlers() {
    }

    static void install(LinkdServer server) {
    }

    /** A member whose connection closed leaves the room. */
    static void onDisconnect(LinkdServer server, Session session) {
    }
}

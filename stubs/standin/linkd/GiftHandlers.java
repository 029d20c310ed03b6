// Stands in for the voice part's server: the stand-in linkd server's (standin.linkd) Gift calls.
package standin.linkd;

final class GiftHandlers {
    private GiftHandlers() {
    }

    static void install(LinkdServer server) {
    }
}

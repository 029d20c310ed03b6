// Stands in for the voice part's server: the stand-in linkd server's (standin.linkd) Im calls.
package standin.linkd;

final class ImHandlers {
    private ImHandlers() {
    }

    static void install(LinkdServer server) {
    }
}

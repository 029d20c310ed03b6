/*
 * A Marshallable that must also expose an integer through uri().
 */
package sg.bigo.sdk.blivestat.info;

import sg.bigo.svcapi.proto.Marshallable;

public interface UriProto extends Marshallable {
    int uri();
}

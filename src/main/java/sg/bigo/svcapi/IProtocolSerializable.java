/*
 * Joins Java Serializable and ProtoMessage into a single marker interface.
 */
package sg.bigo.svcapi;

import java.io.Serializable;

public interface IProtocolSerializable extends Serializable, ProtoMessage {
}

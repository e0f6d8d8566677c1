/*
 * Declares a single accessor through which implementers expose their ProtoMessageInfo.
 */
package app.protobuf;

public interface MessageInfoProvider {
    ProtoMessageInfo getMessageInfo();
}

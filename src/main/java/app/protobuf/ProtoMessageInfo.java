/*
 * Extends MessageInfoProvider with accessors for flags, a schema object and a message.
 */
package app.protobuf;

public interface ProtoMessageInfo extends MessageInfoProvider {
    int getFlags();
    Object getSchema();

    Object getMessageLite();
}

package app.protobuf;

import app.model.MessageModel;

public interface ProtoMessageInfo extends MessageInfoProvider {
    int getFlags();
    ProtoSchema getSchema();

    MessageModel getMessageLite();
}

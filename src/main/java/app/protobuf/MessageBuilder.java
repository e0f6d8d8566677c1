/*
 * Builds generated messages copy-on-write. The builder holds a mutable instance obtained through
 * the default instance's dynamicMethod(4), and buildPartial freezes it through its schema. The
 * next mergeFrom first copies it into a fresh instance, so a message already returned is not
 * changed by later merges.
 */
package app.protobuf;

import com.google.android.gms.internal.cast.zzrc;

import se.cz1;

public class MessageBuilder<MessageType extends GeneratedMessage<MessageType, BuilderType>, BuilderType extends MessageBuilder<MessageType, BuilderType>> extends cz1 {
    public final MessageType defaultInstance;
    public MessageType instance;
    // Set once the instance has been made immutable by buildPartial().
    public boolean isBuilt;

    public MessageBuilder(MessageType defaultInstance) {
        this.defaultInstance = defaultInstance;
        this.instance = (MessageType) defaultInstance.dynamicMethod(4, null, null);
        this.isBuilt = false;
    }

    public static final void mergeFields(GeneratedMessage target, GeneratedMessage source) {
        SchemaRegistry.INSTANCE.schemaFor(target.getClass()).mergeFrom(target, source);
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // dynamicMethod(5) yields a new builder; because buildPartial freezes this builder's
        // instance, this builder also copies before its next merge.
        MessageBuilder messageBuilder = (MessageBuilder) this.defaultInstance.dynamicMethod(5, null, null);
        messageBuilder.mergeFrom(buildPartial());
        return messageBuilder;
    }

    public final BuilderType mergeFrom(MessageType messageType) {
        if (this.isBuilt) {
            makeMutable();
            this.isBuilt = false;
        }
        mergeFields(this.instance, messageType);
        return (BuilderType) this;
    }

    @Override
    public final ProtoMessageInfo zzs() {
        return this.defaultInstance;
    }

    public final MessageType build() {
        MessageType message = buildPartial();
        boolean initialized = true;
        // Byte 1 means initialized and 0 means not; any other value runs the schema check and
        // passes the message back through dynamicMethod(2), or null when the check fails. The
        // shown messages return 1, so build returns them directly.
        byte byteValue = (Byte) message.dynamicMethod(1, null, null);
        if (byteValue != 1) {
            if (byteValue == 0) {
                initialized = false;
            } else {
                initialized = SchemaRegistry.INSTANCE.schemaFor(message.getClass()).isInitialized(message);
                message.dynamicMethod(2, true != initialized ? null : message, null);
            }
        }
        if (initialized) {
            return message;
        }
        throw new zzrc();
    }

    public MessageType buildPartial() {
        // Repeated calls return the same frozen instance without freezing it again.
        if (this.isBuilt) {
            return this.instance;
        }
        MessageType current = this.instance;
        SchemaRegistry.INSTANCE.schemaFor(current.getClass()).makeImmutable(current);
        this.isBuilt = true;
        return this.instance;
    }

    public void makeMutable() {
        // Copies fields from the frozen instance into a new one from dynamicMethod(4) and swaps it
        // in, leaving the frozen one untouched.
        MessageType mutableCopy = (MessageType) this.instance.dynamicMethod(4, null, null);
        MessageType current = this.instance;
        SchemaRegistry.INSTANCE.schemaFor(mutableCopy.getClass()).mergeFrom(mutableCopy, current);
        this.instance = mutableCopy;
    }
}

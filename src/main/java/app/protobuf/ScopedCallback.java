/*
 * Holds a per-thread current callback and declares the handler that subclasses supply.
 */
package app.protobuf;

public abstract class ScopedCallback {
    public static final ThreadLocal<ScopedCallback> CURRENT = new CallbackThreadLocal();

    public abstract void handle(ScopedHandle scopedHandle);
}

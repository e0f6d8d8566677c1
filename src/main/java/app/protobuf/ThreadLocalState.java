/*
 * Gives each thread its own ThreadLocalValue, created lazily on that thread's first get.
 */
package app.protobuf;

public final class ThreadLocalState extends ThreadLocal<ThreadLocalValue> {
    @Override
    public final ThreadLocalValue initialValue() {
        return new ThreadLocalValue();
    }
}

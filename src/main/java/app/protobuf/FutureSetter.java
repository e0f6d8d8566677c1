package app.protobuf;

public final class FutureSetter<V> extends FutureBase<V> {
    // Completes the future with the shared sentinel result; the given value itself is not stored.
    public final boolean trySetValue(V value) {
        return set(null);
    }
}

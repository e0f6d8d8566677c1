package app.protobuf;

public final class FutureSetter<V> extends FutureBase<V> {
    // Completes the future with the given value.
    public final boolean trySetValue(V value) {
        return set(value);
    }
}

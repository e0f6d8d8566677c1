package app.protobuf;

public final class FutureSetter<V> extends FutureBase<V> {
    // Completes the future with the shared sentinel result; the given value itself is not stored.
    public final boolean trySetValue(V value) {
        Object nullValue = AbstractFuture.NULL_RESULT;
        if (AbstractFuture.ATOMIC_HELPER.casValue(this, null, nullValue)) {
            AbstractFuture.releaseWaiters(this);
            return true;
        }
        return false;
    }
}

package app.protobuf;

public abstract class FutureBase<V> extends AbstractFuture<V> {
}

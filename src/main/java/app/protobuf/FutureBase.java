/*
 * Adds nothing to Guava's AbstractFuture; it only gives subclasses a shared abstract base.
 */
package app.protobuf;

import com.google.common.util.concurrent.AbstractFuture;

public abstract class FutureBase<V> extends AbstractFuture<V> {
}

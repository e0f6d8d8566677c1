/*
 * Provides compare-and-set for a future's listeners, value and waiters by locking on the future,
 * so each swap happens only if the field still holds the expected object by reference; setting a
 * waiter's thread or next link is a plain write.
 */
package app.protobuf;

public final class SynchronizedAtomicHelper extends AtomicHelper {
    @Override
    public final void setWaiterThread(Waiter waiter, Thread thread) {
        waiter.thread = thread;
    }

    @Override
    public final boolean casListeners(AbstractFuture<?> abstractFuture, Listeners listeners, Listeners listeners2) {
        synchronized (abstractFuture) {
            if (abstractFuture.listeners != listeners) {
                return false;
            }
            abstractFuture.listeners = listeners2;
            return true;
        }
    }

    @Override
    public final boolean casValue(AbstractFuture<?> abstractFuture, Object obj, Object obj2) {
        synchronized (abstractFuture) {
            // Identity comparison: an equal but different object counts as a mismatch, and the
            // method returns false with the field unchanged.
            if (abstractFuture.value != obj) {
                return false;
            }
            abstractFuture.value = obj2;
            return true;
        }
    }

    @Override
    public final boolean casWaiters(AbstractFuture<?> abstractFuture, Waiter waiter, Waiter waiter2) {
        synchronized (abstractFuture) {
            if (abstractFuture.waiters != waiter) {
                return false;
            }
            abstractFuture.waiters = waiter2;
            return true;
        }
    }

    @Override
    public final void setNextWaiter(Waiter waiter, Waiter waiter2) {
        waiter.next = waiter2;
    }
}

/*
 * Serializes signals to a wrapped subscriber, using the inherited AtomicInteger as a work counter.
 * Whoever raises the counter from 0 delivers, and a terminal signal that arrives meanwhile is
 * delivered by the emitter when it decrements. Requests made before the upstream arrives collect
 * in requested, and the terminal error waits in errors.
 */
package rx.subscribers;

import io.reactivex.internal.util.AtomicThrowable;
import io.reactivex.internal.util.ExceptionHelper;

import io.reactivex.internal.util.BackpressureHelper;

import io.reactivex.FlowableSubscriber;

import io.reactivex.plugins.RxJavaPlugins;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public class SerializedSubscriber<T>
extends AtomicInteger implements
 FlowableSubscriber<T>,
 Subscription {
    /**
     * The serial version id.
     */
    private static final long serialVersionUID = -4945028590049415624L;
    /**
     * The wrapped subscriber.
     */
    public final Subscriber<? super T> downstream;
    /**
     * Collects the terminal error.
     */
    public final AtomicThrowable errors;
    /**
     * Requests made before the subscription arrived.
     */
    public final AtomicLong requested;
    /**
     * The current subscription.
     */
    public final AtomicReference<Subscription> subscription;
    /**
     * Ensures onSubscribe is handled only once.
     */
    public final AtomicBoolean once;
    /**
     * Indicates a terminal event has been received.
     */
    public volatile boolean terminated;

    /**
     * Constructs a SerializedSubscriber with the given actual subscriber.
     *
     * @param actual the subscriber to wrap
     */
    public SerializedSubscriber(Subscriber<? super T> actual) {
        this.downstream = actual;
        this.errors = new AtomicThrowable();
        this.requested = new AtomicLong();
        this.subscription = new AtomicReference<Subscription>();
        this.once = new AtomicBoolean();
    }

    @Override
    public void onSubscribe(Subscription s) {
        // The downstream is subscribed before the upstream is stored, so any request it makes in
        // the meantime finds no subscription and is added to requested.
        if (once.compareAndSet(false, true)) {
            downstream.onSubscribe(this);

            // pass on requests made before the subscription arrived
            if (SubscriptionHelper.setOnce(this.subscription, s)) {
                // Resetting the count to zero with getAndSet hands the backlog over exactly once,
                // even if request is draining it at the same moment. If request(5) was made early,
                // r is 5 here and s.request(5) follows.
                long r = this.requested.getAndSet(0L);
                if (r != 0L) {
                    s.request(r);
                }
            }
        } else {
            // A second upstream is cancelled at once, then the first is cancelled and the
            // downstream receives an error.
            s.cancel();
            cancel();
            onError(new IllegalStateException("\u00a72.12 violated: onSubscribe must be called at most once"));
        }
    }

    @Override
    public void onComplete() {
        terminated = true;

        Subscriber<? super T> a = downstream;
        AtomicThrowable errs = errors;

        // If onNext is in progress, the counter is 1 and this raises it to 2. That onNext's
        // decrementAndGet then returns 1, so it delivers the completion or the pending error
        // itself.
        if (getAndIncrement() == 0) {
            Throwable ex = ExceptionHelper.terminate(errs);
            if (ex != null) {
                a.onError(ex);
            } else {
                a.onComplete();
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        terminated = true;

        Subscriber<? super T> a = downstream;
        AtomicThrowable errs = errors;

        // A false result means errors was already terminated, so this throwable goes to
        // RxJavaPlugins.onError.
        if (ExceptionHelper.addThrowable(errs, t)) {
            if (getAndIncrement() == 0) {
                a.onError(ExceptionHelper.terminate(errs));
            }
        } else {
            RxJavaPlugins.onError(t);
        }
    }

    @Override
    public void onNext(T t) {
        Subscriber<? super T> a = downstream;
        AtomicThrowable errs = errors;

        // Checking get() first avoids a compare-and-set while another signal is being delivered;
        // the value is delivered only when the claim from 0 to 1 succeeds.
        if (get() == 0 && compareAndSet(0, 1)) {
            a.onNext(t);
            if (decrementAndGet() != 0) {
                Throwable ex = ExceptionHelper.terminate(errs);
                if (ex != null) {
                    a.onError(ex);
                } else {
                    a.onComplete();
                }
            }
        }
    }

    @Override
    public void request(long n) {
        if (n <= 0) {
            cancel();
            onError(new IllegalArgumentException("\u00a73.9 violated: positive request amount required but it was " + n));
        } else {
            AtomicReference<Subscription> s = this.subscription;
            AtomicLong r = this.requested;

            Subscription a = s.get();
            if (a != null) {
                a.request(n);
            } else if (SubscriptionHelper.validate(n)) {
                // The amount is added to the backlog with a saturating add, so large sums stop at
                // Long.MAX_VALUE.
                BackpressureHelper.add(r, n);

                 // Re-reading catches a subscription set by onSubscribe in between. Whichever side
                 // wins getAndSet gets the backlog, so the amount is requested only once.
                 a = s.get();
                if (a != null) {
                    long c = r.getAndSet(0L);

                    if (c != 0L) {
                        a.request(c);
                    }
                }
            }
        }
    }

    @Override
    public void cancel() {
        // Once onComplete or onError has set terminated, cancel does nothing.
        if (!terminated) {
             SubscriptionHelper.cancel(this.subscription);
        }
    }
}

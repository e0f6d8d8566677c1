package rx.subscribers;

import io.reactivex.internal.fuseable.ConditionalSubscriber;
import io.reactivex.internal.fuseable.QueueSubscription;

import io.reactivex.plugins.RxJavaPlugins;

import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import io.reactivex.exceptions.Exceptions;

/**
 * Base for fused operators that sit between an upstream Subscription and a ConditionalSubscriber
 * downstream. It forwards request, cancel and queue calls to the upstream.
 */
public abstract class BasicFuseableSubscriber<T, R> implements ConditionalSubscriber<T>, QueueSubscription<R> {

    /** The downstream subscriber. */
    public final ConditionalSubscriber<? super R> downstream;

    /** The upstream subscription. */
    public Subscription upstream;

    /** The upstream's QueueSubscription, if not-null. */
    public QueueSubscription<T> queueSubscription;

    /** Set to true once a terminal event has been signalled downstream. */
    public boolean done;

    /** Holds the established fusion mode of the upstream. */
    public int sourceMode;

    /**
     * Construct a BasicFuseableSubscriber by wrapping the given subscriber.
     *
     * @param downstream the subscriber to wrap, not null (not verified)
     */
    public BasicFuseableSubscriber(ConditionalSubscriber<? super R> downstream) {
        this.downstream = downstream;
    }

    /**
     * Rethrows fatal errors, cancels the upstream and signals the throwable through onError.
     * @param t the throwable to signal
     */
    public final void fatalError(Throwable t) {
        // Fatal errors are rethrown before anything else. Cancelling before onError stops the
        // upstream from emitting into a terminated subscriber.
        Exceptions.throwIfFatal(t);
        upstream.cancel();
        onError(t);
    }

    /**
     * Signals completion downstream unless already done.
     */
    @Override
    public void onComplete() {
        // The done flag keeps the downstream to a single terminal signal.
        if (done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }
    
    /**
     * Validates and stores the upstream, keeps it as a {@link QueueSubscription}
     * if it is one and subscribes the downstream.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void onSubscribe(Subscription s) {
        // Nothing is stored unless validate accepts s. The downstream receives this wrapper, so
        // its requests and fusion calls pass through here.
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            if (s instanceof QueueSubscription) {
                this.queueSubscription = (QueueSubscription<T>)s;
            }
            
            downstream.onSubscribe(this);
        }
    }

    /**
     * Unsupported operation.
     * @param t ignored
     * @return never
     */
    @Override
    public final boolean offer(R t) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    /**
     * Cancels the upstream subscription.
     */
    @Override
    public void cancel() {
        upstream.cancel();
    }

    // -------------------------------------------------------------------------------------
    // Fuseable QueueSubscription

    /**
     * Calls the upstream's {@link QueueSubscription#clear()} directly.
     * {@inheritDoc}
     */
    @Override
    public void clear() {
        // Assumes queueSubscription is set, which happens only when the upstream was a
        // QueueSubscription.
        queueSubscription.clear();
    }

    /**
     * Calls the upstream's {@link QueueSubscription#isEmpty()} directly.
     * {@inheritDoc}
     */
    @Override
    public boolean isEmpty() {
        return queueSubscription.isEmpty();
    }

    /**
     * Requests the given fusion mode from the upstream's {@link QueueSubscription},
     * unless there is none or the boundary flag (4) is set, and remembers a
     * non-zero established mode in {@link #sourceMode}.
     *
     * @param requestedMode the requested fusion mode
     * @return the established fusion mode or 0
     */
    public final int requestFusion(int requestedMode) {
        QueueSubscription<T> qs = queueSubscription;
        // For example, mode 3 is negotiated with the upstream, while mode 7 has bit 4 set and
        // returns 0 without asking.
        if (qs == null || (requestedMode & 4) != 0) {
            return 0;
        }
        int m = qs.requestFusion(requestedMode);
        // A refused fusion (0) leaves any earlier sourceMode in place.
        if (m != 0) {
            sourceMode = m;
        }
        return m;
    }

    /**
     * Signals the error downstream once; later errors go to {@link RxJavaPlugins#onError(Throwable)}.
     * @param t the throwable to signal
     */
    @Override
    public void onError(Throwable t) {
        if (done) {
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    @Override
    public void request(long n) {
        // n is passed on unchanged; no validation happens at this level.
        upstream.request(n);
    }
}

package rx.subscribers;

import io.reactivex.internal.fuseable.QueueSubscription;

import io.reactivex.FlowableSubscriber;

import io.reactivex.plugins.RxJavaPlugins;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import io.reactivex.exceptions.Exceptions;

/**
 * Base for fused operators whose downstream is a plain Subscriber. It relays requests,
 * cancellation and queue access to the upstream.
 */
public abstract class BasicFuseableConditionalSubscriber<T, R> implements FlowableSubscriber<T>, QueueSubscription<R> {

    /**
     * The downstream subscriber.
     */
    public final Subscriber<? super R> downstream;

    /**
     * The upstream subscription.
     */
    public Subscription upstream;

    /**
     * The upstream's QueueSubscription if not null.
     */
    public QueueSubscription<T> queueSubscription;

    /**
     * Set to true once a terminal event has been signalled downstream.
     */
    public boolean done;

    /**
     * Holds the established fusion mode of the upstream.
     */
    public int sourceMode;

    /**
     * Construct a BasicFuseableConditionalSubscriber by wrapping the given subscriber.
     *
     * @param downstream the subscriber to wrap, not null (not verified)
     */
    public BasicFuseableConditionalSubscriber(Subscriber<? super R> downstream) {
        this.downstream = downstream;
    }

    /**
     * Rethrows fatal errors, cancels the upstream and signals the throwable through onError.
     *
     * @param t the throwable to signal
     */
    public final void fatalError(Throwable t) {
        // Fatal throwables escape at once. The upstream is cancelled before onError so no more
        // items arrive after the error.
        Exceptions.throwIfFatal(t);
        upstream.cancel();
        onError(t);
    }

    /**
     * Signals completion downstream unless already done.
     */
    @Override
    public void onComplete() {
        // Because of done, a completion after an earlier terminal signal is dropped.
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
        // Only an accepted s is kept. The downstream is handed this object rather than s, so its
        // calls are routed through this class.
        if (SubscriptionHelper.validate(this.upstream, s)) {
            this.upstream = s;
            if (s instanceof QueueSubscription) {
                this.queueSubscription = (QueueSubscription<T>) s;
            }
            downstream.onSubscribe(this);
        }
    }

    /**
     * Unsupported operation.
     *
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
        // This and isEmpty rely on queueSubscription, which stays null unless the upstream
        // implemented QueueSubscription.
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
        // Bit 4 set, as in 4 or 6, yields 0 with no negotiation. A missing queue also yields 0.
        if (qs == null || (requestedMode & 4) != 0) {
            return 0;
        }
        int m = qs.requestFusion(requestedMode);
        // sourceMode changes only when the upstream grants a mode.
        if (m != 0) {
            sourceMode = m;
        }
        return m;
    }

    /**
     * Signals the error downstream once; later errors go to {@link RxJavaPlugins#onError(Throwable)}.
     *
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

    /**
     * {@inheritDoc}
     */
    @Override
    public void request(long n) {
        // The amount goes straight to the upstream without any check here.
        upstream.request(n);
    }
}

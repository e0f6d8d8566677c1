/*
 * Turns four callbacks into a Flowable subscriber that is also its own Subscription and
 * Disposable. The inherited AtomicReference holds the upstream subscription, and the CANCELLED
 * marker in it means terminated or disposed. onComplete and onError store the marker before
 * running their callback, onNext skips values once the marker is present, and cancel or dispose
 * store it while cancelling upstream. Failures in onNext or onSubscribe cancel upstream and become
 * onError, while failures in the terminal callbacks go to RxJavaPlugins.onError.
 */
package rx.subscribers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import io.reactivex.FlowableSubscriber;
import io.reactivex.exceptions.CompositeException;

import io.reactivex.plugins.RxJavaPlugins;

import org.reactivestreams.Subscription;

import io.reactivex.internal.subscriptions.SubscriptionHelper;

import io.reactivex.exceptions.Exceptions;

import java.util.concurrent.atomic.AtomicReference;

public final class LambdaSubscriber<T> extends AtomicReference<Subscription>
 implements FlowableSubscriber<T>, Subscription, Disposable {
    /**
     * The serial version id.
     */
    private static final long serialVersionUID = -7251123623727029452L;

    /**
     * The actual onNext, onError, onComplete and onSubscribe functions.
     */
    public final Consumer<? super T> onNext;
    public final Consumer<? super Throwable> onError;
    public final Action onComplete;
    public final Consumer<? super Subscription> onSubscribe;

    public LambdaSubscriber(Consumer<? super T> onNext,
                            Consumer<? super Throwable> onError,
                            Action onComplete,
                            Consumer<? super Subscription> onSubscribe) {
        this.onNext = onNext;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onSubscribe = onSubscribe;
    }

    @Override
    public void onComplete() {
        if (get() != SubscriptionHelper.CANCELLED) {
            // The marker is set before running the callback, so signals arriving during or after
            // it are ignored. A throwing callback is reported to RxJavaPlugins.onError, since no one else
            // can receive it.
            lazySet(SubscriptionHelper.CANCELLED);
            try {
                this.onComplete.run();
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                RxJavaPlugins.onError(t);
            }
        }
    }

    @Override
    public void onError(Throwable t) {
        if(get() != SubscriptionHelper.CANCELLED) {
            lazySet(SubscriptionHelper.CANCELLED);
            try {
                onError.accept(t);
            }  catch (Throwable e2) {
                Exceptions.throwIfFatal(e2);
                // The original error and the one thrown by the error callback are both kept,
                // combined into one CompositeException.
                RxJavaPlugins.onError(new CompositeException(t, e2));
            }
        } else {
            // Errors arriving after termination or disposal go to RxJavaPlugins.onError instead of being
            // lost.
            RxJavaPlugins.onError(t);
        }
    }

    @Override
    public void onNext(T t) {
        if(!isDisposed()) {
            try {
                onNext.accept(t);
            }  catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                get().cancel();
                // Only the upstream subscription was cancelled, not this reference, so onError
                // still finds it live and hands e to the error callback.
                onError(e);
            }
        }
    }

    @Override
    public void onSubscribe(Subscription s) {
        // setOnce stores s only while the reference is empty, so a second subscription does not
        // replace the first.
        if(SubscriptionHelper.setOnce(this,s)) {
            try {
                // The callback receives this subscriber, so it can request or cancel through it;
                // requests are forwarded to the stored upstream.
                onSubscribe.accept(this);
            }  catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                s.cancel();
                onError(e);
            }
        }
    }

    @Override
    public void cancel() {
        SubscriptionHelper.cancel(this);
    }

    @Override
    public boolean isDisposed() {
        return get() == SubscriptionHelper.CANCELLED;
    }

    @Override
    public void dispose() {
        // dispose and cancel are the same operation, so isDisposed turns true after either one.
        SubscriptionHelper.cancel(this);
    }

    @Override
    public void request(long n) {
        get().request(n);
    }
}

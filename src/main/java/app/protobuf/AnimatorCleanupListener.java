/*
 * When an animation ends and isHandled does not claim that animator, passes the cleanup task bound
 * to this listener to handle on the object returned by ScopedCallback.CURRENT.get().
 */
package app.protobuf;

import android.animation.Animator;

public final class AnimatorCleanupListener extends AnimatorListenerBase {
    public final Animator animator;
    public final int animationId;
    public int retryCount;
    public final CleanupCallback cleanupTask = new CleanupTask(this);

    public AnimatorCleanupListener(Animator animator, int animationId) {
        this.animator = animator;
        this.animationId = -1;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (isHandled(animator)) {
            return;
        }
        ScopedCallback.CURRENT.get().handle(this.cleanupTask);
    }
}

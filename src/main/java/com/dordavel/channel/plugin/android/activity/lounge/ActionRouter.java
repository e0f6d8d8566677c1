/*
 * Adapts one Action1 callback to one of several screens: the constructor stores a target object
 * and a kind, and call() uses the kind to cast the target and the incoming value and forward them
 * to that class's static dispatch method.
 */
package com.dordavel.channel.plugin.android.activity.lounge;

import com.dordavel.channel.plugin.android.activity.lounge.enumerate.PreviewState;
import com.dordavel.channel.plugin.android.activity.photo_picker.PhotoPickerActivity;
import com.dordavel.channel.plugin.android.view.video_player.AttachmentVideoPlayerView;
import com.dordavel.rx.functions.Action1;

public final class ActionRouter implements Action1 {
    public final int kind;
    public final Object target;

    public ActionRouter(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void call(Object obj) {
        switch (this.kind) {
            case 0:
                LoungePresenter.dispatchPreviewState((LoungePresenter) this.target, (PreviewState) obj);
                return;
            case 1:
                PhotoPickerActivity.dispatchFlag((PhotoPickerActivity) this.target, (Boolean) obj);
                return;
            // Kind 2 wraps another Action1 and passes the value to it as a Boolean.
            case 2:
                ((Action1) this.target).call((Boolean) obj);
                return;
            // Any kind other than 0, 1 or 2 lands here, so the target must then be an
            // AttachmentVideoPlayerView and the value a Long.
            default:
                AttachmentVideoPlayerView.dispatchLong((AttachmentVideoPlayerView) this.target, (Long) obj);
                return;
        }
    }
}

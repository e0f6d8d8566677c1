/*
 * Forwards a view click to one of three static handlers, chosen by the integer kind stored at
 * construction, together with the stored target, the stored argument and the clicked view.
 */
package channel.chat.callbacks;

import android.view.View;

import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnMessageActionListener;
import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnSendingActionListener;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.AbsSendingMessageHolder;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.UserMessageHolder;
import com.dordavel.channel.plugin.android.view.youtube.ui.DefaultPlayerUiController;

public final class HolderClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public HolderClickListener(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                AbsSendingMessageHolder.d((AbsSendingMessageHolder) this.target, (OnSendingActionListener) this.argument, view);
                return;
            case 1:
                UserMessageHolder.e((UserMessageHolder) this.target, (OnMessageActionListener) this.argument, view);
                return;
            default:
                // Default covers every kind other than 0 and 1. Here the argument is cast to
                // String, while the two holder branches expect listener objects, so the kind and
                // the argument's type must be chosen together when constructing.
                DefaultPlayerUiController.f((DefaultPlayerUiController) this.target, (String) this.argument, view);
                return;
        }
    }
}

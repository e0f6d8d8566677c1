/*
 * Forwards a view click to one of two static handlers, picked by the integer kind fixed at
 * construction, passing the stored target, the stored argument and the clicked view.
 */
package channel.chat.callbacks;

import android.view.View;

import com.dordavel.channel.plugin.android.activity.chat.listener.viewholder.OnMessageActionListener;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.HostMessageHolder;
import com.dordavel.channel.plugin.android.view.dialog.BaseDialog;

public final class DialogClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * Arguments arrive in the order target, argument, kind; the objects are only cast in onClick,
     * so a type mismatch shows up as ClassCastException on the first click.
     */
    public DialogClickListener(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                HostMessageHolder.g((HostMessageHolder) this.target, (OnMessageActionListener) this.argument, view);
                return;
            default:
                BaseDialog.a((BaseDialog) this.target, (View.OnClickListener) this.argument, view);
                return;
        }
    }
}

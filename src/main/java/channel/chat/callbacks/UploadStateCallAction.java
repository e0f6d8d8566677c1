/*
 * Action with one stored object, whose integer kind picks which static method receives that object
 * along with the value passed to call.
 */
package channel.chat.callbacks;

import com.dordavel.channel.plugin.android.activity.chat.model.UploadCountProgress;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.UploadStateHolder;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.selector.GlobalSelector;
import com.dordavel.rx.functions.Action1;

public final class UploadStateCallAction implements Action1 {
    public final int kind;
    public final Object target;

    public UploadStateCallAction(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void call(Object obj) {
        switch (this.kind) {
            case 0:
                UploadStateHolder.b((UploadStateHolder) this.target, (UploadCountProgress) obj);
                return;
            default:
                // In this branch the stored object is itself an Action1 and the incoming value
                // must be a Message; every kind other than 0 lands here.
                GlobalSelector.b((Action1) this.target, (Message) obj);
                return;
        }
    }
}

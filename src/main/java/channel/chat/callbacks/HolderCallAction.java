/*
 * Implements a one-argument action whose integer kind, set at construction, picks which of four
 * static methods receives the stored target, the stored argument and the value passed to call.
 */
package channel.chat.callbacks;

import com.dordavel.channel.plugin.android.activity.chat.viewholder.HostMessageHolder;
import com.dordavel.channel.plugin.android.model.etc.TranslationInfo;
import com.dordavel.channel.plugin.android.store.binder.Binder4;
import com.dordavel.channel.plugin.android.store.binder.Binder7;
import com.dordavel.channel.plugin.android.store.state.ExpirableEntityMapState;
import com.dordavel.rx.functions.Action1;
import com.dordavel.rx.functions.Action4;
import com.dordavel.rx.functions.Action7;

import io.channel.plugin.android.model.entity.Entity;

import java.util.List;

public final class HolderCallAction implements Action1 {
    public final int kind;
    public final Object target;
    public final Object argument;

    public HolderCallAction(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void call(Object obj) {
        // The incoming value is cast to TranslationInfo for kind 0 and to Long for the default
        // branch, but is passed as a plain Object for kinds 1 and 2; a wrong type fails with
        // ClassCastException at call time.
        switch (this.kind) {
            case 0:
                HostMessageHolder.i((HostMessageHolder) this.target, (List) this.argument, (TranslationInfo) obj);
                return;
            case 1:
                Binder4.a((Binder4) this.target, (Action4) this.argument, obj);
                return;
            case 2:
                Binder7.c((Binder7) this.target, (Action7) this.argument, obj);
                return;
            default:
                ExpirableEntityMapState.a((ExpirableEntityMapState) this.target, (Entity) this.argument, (Long) obj);
                return;
        }
    }
}

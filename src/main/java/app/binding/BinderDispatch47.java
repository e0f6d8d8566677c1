/*
 * Adapts an Action1 callback onto two binder and action pairings. The constructor stores the
 * binder, the action and a selector. Each call casts the pair and passes it, with the value, to a
 * static method on Binder4 or Binder7.
 */
package app.binding;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.store.binder.Binder4;
import com.dordavel.channel.plugin.android.store.binder.Binder7;
import com.dordavel.rx.functions.Action;
import com.dordavel.rx.functions.Action1;
import com.dordavel.rx.functions.Action4;
import com.dordavel.rx.functions.Action7;

/** Forwards a value to the binder callback selected by {@code kind}. */
public final class BinderDispatch47 implements Action1 {
    public final int kind;
    public final Object binder;
    /**
     * Stored as Object so either action type fits; the cast in call checks it.
     */
    public final Object action;

    public BinderDispatch47(Binder binder, Action action, int kind) {
        this.kind = kind;
        this.binder = binder;
        this.action = action;
    }

    @Override
    public final void call(Object object) {
        // Only kind 0 reaches Binder4. Every other value goes to Binder7, so a mismatched pair
        // throws ClassCastException there.
        switch (this.kind) {
            case 0:
                Binder4.b((Binder4) this.binder, (Action4) this.action, object);
                return;
            default:
                Binder7.d((Binder7) this.binder, (Action7) this.action, object);
                return;
        }
    }
}

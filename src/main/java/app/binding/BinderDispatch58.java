/*
 * Maps one Action1 callback onto two binder and action pairings. The binder, the action and the
 * selector are fixed at construction. Each call casts the pair and sends it, with the value, to a
 * static method on Binder5 or Binder8.
 */
package app.binding;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.store.binder.Binder5;
import com.dordavel.channel.plugin.android.store.binder.Binder8;
import com.dordavel.rx.functions.Action;
import com.dordavel.rx.functions.Action1;
import com.dordavel.rx.functions.Action5;
import com.dordavel.rx.functions.Action8;

/** Forwards a value to the binder callback selected by {@code kind}. */
public final class BinderDispatch58 implements Action1 {
    public final int kind;
    public final Object binder;
    /**
     * Typed as Object so either action type fits; only the cast in call checks it.
     */
    public final Object action;

    public BinderDispatch58(Binder binder, Action action, int kind) {
        this.kind = kind;
        this.binder = binder;
        this.action = action;
    }

    @Override
    public final void call(Object object) {
        // Kind 0 selects Binder5. All other kinds select Binder8, and a wrongly typed binder or
        // action fails at the cast.
        switch (this.kind) {
            case 0:
                Binder5.b((Binder5) this.binder, (Action5) this.action, object);
                return;
            default:
                Binder8.f((Binder8) this.binder, (Action8) this.action, object);
                return;
        }
    }
}

/*
 * Lets one Action1 reach three different binder and action pairings. The constructor stores a
 * binder, an action and a selector. Each call recasts that pair for the selected case and passes
 * it, together with the value, to a static method on Binder3, Binder6 or Binder8.
 */
package app.binding;

import com.dordavel.channel.plugin.android.bind.Binder;
import com.dordavel.channel.plugin.android.store.binder.Binder3;
import com.dordavel.channel.plugin.android.store.binder.Binder6;
import com.dordavel.channel.plugin.android.store.binder.Binder8;
import com.dordavel.rx.functions.Action;
import com.dordavel.rx.functions.Action1;
import com.dordavel.rx.functions.Action3;
import com.dordavel.rx.functions.Action6;
import com.dordavel.rx.functions.Action8;

/** Forwards a value to the binder callback selected by {@code kind}. */
public final class BinderDispatch368B implements Action1 {
    public final int kind;
    /**
     * Object-typed so the same field can hold any of the three binder types; the cast in call is
     * the only type check.
     */
    public final Object binder;
    public final Object action;

    public BinderDispatch368B(Binder binder, Action action, int kind) {
        this.kind = kind;
        this.binder = binder;
        this.action = action;
    }

    @Override
    public final void call(Object object) {
        // Kinds 0 and 1 are handled explicitly. Anything else, including out-of-range values,
        // takes the Binder8 path and fails at the cast if the stored types do not match.
        switch (this.kind) {
            case 0:
                Binder3.c((Binder3) this.binder, (Action3) this.action, object);
                return;
            case 1:
                Binder6.e((Binder6) this.binder, (Action6) this.action, object);
                return;
            default:
                Binder8.e((Binder8) this.binder, (Action8) this.action, object);
                return;
        }
    }
}

/*
 * Routes a View click to a static dispatch method on the stored activity, and the kind chosen at
 * construction selects which activity class the target is cast to.
 */
package com.dordavel.channel.plugin.android.activity.lounge;

import android.view.View;

import com.dordavel.channel.plugin.android.activity.base.BaseActivity;
import com.dordavel.channel.plugin.android.activity.webview.CHWebViewActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ActivityClickListener(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.target = baseActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LoungeActivity.dispatchClick((LoungeActivity) this.target, view);
                return;
            // Every kind except 0 expects a CHWebViewActivity target, so another activity type
            // here fails the cast.
            default:
                CHWebViewActivity.dispatchClick((CHWebViewActivity) this.target, view);
                return;
        }
    }
}

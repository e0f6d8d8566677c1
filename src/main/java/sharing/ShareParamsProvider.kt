/*
 * Supplies the dialog presenter with share parameter bundles for one app call, in legacy or
 * current native form.
 */
package sharing

import android.os.Bundle

import com.facebook.share.model.ShareContent

import com.facebook.share.internal.LegacyNativeDialogParameters as LegacyShareParameters
import com.facebook.share.internal.NativeDialogParameters as NativeShareParameters

class ShareParamsProvider(
    @JvmField val appCall: com.facebook.internal.AppCall,
    @JvmField val shareContent: ShareContent<*, *>,
    @JvmField val isNativeDialog: Boolean
) : com.facebook.internal.DialogPresenter.ParameterProvider {

    /**
     * Both getters pass the same call id, content and native-dialog flag, so they differ only in
     * which builder formats the bundle.
     */
    override fun getLegacyParameters(): Bundle {
        return LegacyShareParameters.create(appCall.callId, shareContent, isNativeDialog)
    }

    override fun getParameters(): Bundle {
        return NativeShareParameters.create(appCall.callId, shareContent, isNativeDialog)
    }

}

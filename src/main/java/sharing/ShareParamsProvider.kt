package sharing

import android.os.Bundle

import com.facebook.share.model.ShareContent

import shareparams.LegacyShareParameters
import shareparams.NativeShareParameters

class ShareParamsProvider(
    @JvmField val appCall: com.facebook.internal.a,
    @JvmField val shareContent: ShareContent<*, *>,
    @JvmField val isNativeDialog: Boolean
) : com.facebook.internal.i.a {

    /**
     * Both builders receive the same appCall value, content and dialog flag. Only the builder used
     * differs.
     */
    override fun a(): Bundle {
        return LegacyShareParameters.create(appCall.a(), shareContent, isNativeDialog)
    }

    override fun getParameters(): Bundle {
        return NativeShareParameters.create(appCall.a(), shareContent, isNativeDialog)
    }

}

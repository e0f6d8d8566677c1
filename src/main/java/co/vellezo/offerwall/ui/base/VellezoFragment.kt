package co.vellezo.offerwall.ui.base

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.ui.VellezoDialog

abstract class VellezoFragment : BaseFragment() {

    override fun setLoadingIndicator(visible: Boolean) {
        try {
            // runOnUiThread lets callers on any thread use this. If the fragment is detached,
            // requireActivity() throws, and the catch turns that into a no-op.
            requireActivity().runOnUiThread {
                try {
                    rootView.findViewById<ImageView>(R.id.loading_indicator)?.let {
                        it.visibility = if (visible) View.VISIBLE else View.GONE
                        // The drawable may not be an AnimationDrawable. The safe cast leaves this
                        // null, so only the visibility changes.
                        val ad: AnimationDrawable? = it.drawable as? AnimationDrawable
                        if (visible) {
                            ad?.start()
                        } else if (!visible) {
                            ad?.stop()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun showErrorMessage(errorResponse: VellezoError) {
        VellezoDialog.Builder(context)
            .setMessage(errorResponse.message)
            .setSubmitButton("확인", null)
            .create()
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

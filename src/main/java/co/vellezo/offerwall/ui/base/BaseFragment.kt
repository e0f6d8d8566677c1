/*
 * Shared fragment helpers that act on the host activity's window: status-bar appearance and color,
 * a loading spinner found by id in the decor view, and error dialogs. Each reads the activity when
 * called, so when the fragment is detached some return silently and others throw.
 */
package co.vellezo.offerwall.ui.base

import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import co.vellezo.offerwall.R
import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.ui.VellezoDialog

abstract class BaseFragment : Fragment() {

    fun setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= 23) {
            // Assigns rather than ORs, so any other system UI visibility flags are cleared;
            // setSystemUiLightStatusBar keeps them.
            activity?.window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
    }

    open fun setLoadingIndicator(visible: Boolean) {
        try {
            // requireActivity throws when detached, which the outer try catches; the inner try is
            // needed because the block runs later on the UI thread, outside the outer one.
            requireActivity().runOnUiThread {
                try {
                    // The indicator is looked up across the whole window, and its drawable is
                    // started or stopped only when it is an AnimationDrawable.
                    rootView.findViewById<ImageView>(R.id.loading_indicator)?.let {
                        it.visibility = if (visible) View.VISIBLE else View.GONE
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

    /**
     * Same API-level handling as the activity's version, but a missing activity or window returns
     * without change.
     */
    fun setSystemUiLightStatusBar(enable: Boolean) {
        val window = activity?.window ?: return
        val SDK_INT = Build.VERSION.SDK_INT
        if (SDK_INT >= Build.VERSION_CODES.M) {
            if (SDK_INT >= Build.VERSION_CODES.R) {
                val appearance =
                    if (enable) WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS else 0
                window.insetsController?.setSystemBarsAppearance(
                    appearance,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                )
            } else {
                val visibility = if (enable) {
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
                window.decorView.systemUiVisibility = visibility
            }
        }
    }

    /**
     * Throws a NullPointerException once the fragment has no activity.
     */
    val rootView: ViewGroup
        get() =
            activity!!.window.decorView.rootView as ViewGroup

    val contentView: ViewGroup
        get() =
            rootView.findViewById<ViewGroup>(android.R.id.content)

    fun setStatusBarColor(color: Int) {
        activity?.window?.run {
            // Translucent status must be cleared and bar backgrounds enabled for statusBarColor to
            // take effect.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = color
        }
    }

    open fun showError(message: String) {
        // requireContext throws if the fragment is detached; the dialog has one submit button with
        // a fixed label and no listener.
        VellezoDialog.Builder(requireContext())
            .setMessage(message)
            .setSubmitButton("확인", null)
            .create()
            .show()
    }

    open fun showErrorMessage(errorResponse: VellezoError) {
        VellezoDialog.Builder(context)
            .setMessage(errorResponse.message)
            .setSubmitButton("확인", null)
            .create()
            .show()
    }

    /**
     * Only defers to Fragment; subclasses can override it to release their views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}

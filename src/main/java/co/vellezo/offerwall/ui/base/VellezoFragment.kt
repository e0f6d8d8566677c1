/*
 * Fragment base over BaseFragment; its showErrorMessage and onDestroyView overrides behave the
 * same as the inherited ones.
 */
package co.vellezo.offerwall.ui.base

import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.ui.VellezoDialog

abstract class VellezoFragment : BaseFragment() {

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

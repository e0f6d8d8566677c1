package wp

import android.app.Activity
import android.content.Intent
import co.vellezo.offerwall.ui.VellezoDialog

/** The tutorial shown over the offerwall list; "다시 보지 않기" asks for it to stay hidden from now on. */
class DismissableDialog(activity: Activity) : VellezoDialog(activity) {
    init {
        setTitle("이용 안내")
        setMessage("미션에 참여하고 리워드를 받아 보세요.")
        hideCancelButton()
        setCenterButtonMessage("다시 보지 않기")
        showCenterButton()
        setCenterButtonClickListener {
            context.sendBroadcast(Intent("onPermanentlyHideModal").setPackage(context.packageName))
            dismiss()
        }
    }
}

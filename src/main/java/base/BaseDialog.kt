package base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

/**
 * Base of the live room's dialogs: the subclass names its layout and finds its views once the
 * content is set; it also says whether back and an outside touch close it.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    open fun isCancelable(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setCancelable(isCancelable())
        setCanceledOnTouchOutside(isCancelable())
        initViews()
    }

    /** A see-through window, so the layout draws its own background. */
    fun setupBaseWindow() {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}

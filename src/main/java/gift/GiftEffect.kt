package gift

import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.TextView

/** The pop of a gift banner's count: it swells and settles back. */
class GiftEffect {
    fun show(view: TextView) {
        // Starts at 1.6 times its size and shrinks back to normal about its centre.
        val pop = ScaleAnimation(1.6f, 1f, 1.6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        pop.duration = 300
        view.startAnimation(pop)
    }
}

/*
 * Both functions build new Animation objects on every call, so each banner gets its own copy to
 * start.
 */
package gift

import android.content.Context
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation

/** The gift banner's animations: it slides in from the left, and fades out upwards. */
object AnimationHelper {

    fun getInAnimation(context: Context): Animation {
        // X runs from -1 to 0 parent widths: the view starts one full parent width to the left and
        // ends in place. The type 0 arguments are absolute values, so Y stays at 0.
        val slide = TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f, 0, 0f, 0, 0f)
        slide.duration = 500
        return slide
    }

    fun getAnimationSet(context: Context): AnimationSet {
        val set = AnimationSet(true)
        set.addAnimation(AlphaAnimation(1f, 0f))
        // Moves up by its own height while the alpha runs from opaque to clear. The shared
        // interpolator from AnimationSet(true) and the set's duration make both parts last 400 ms.
        set.addAnimation(TranslateAnimation(0, 0f, 0, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f))
        set.duration = 400
        return set
    }
}

/*
 * Shows a short burst of coin icons flying to a given screen point over the current activity. show
 * builds a fresh overlay container on the window's decor view and adds ten coins scattered around
 * its centre. After layout, each coin measures its own screen position and slides to the target,
 * then removes itself. Separately, the container removes itself one second after show, which is
 * after the longest coin flight of about 950 ms.
 */
package com.zentafen.winner.ui.eggs

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.ads.adapter.toPxFloat
import com.ads.adapter.toPxInt
import com.zentafen.winner.R

class CoinsAnimView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    companion object {
        /**
         * The target is screen coordinates, with x at index 0 and y at index 1, as from
         * getLocationOnScreen.
         */
        fun show(activity: Activity, to: IntArray) {
            val view = CoinsAnimView(activity)
            (view.parent as? ViewGroup)?.removeView(view)
            (activity.window.decorView as ViewGroup).addView(view)
            for (i in 1..10) {
                val imageView = ImageView(activity)
                imageView.setImageResource(R.mipmap.ic_jinbi)
                view.addView(imageView)
                (imageView.layoutParams as LayoutParams).apply {
                    width = toPxInt(24)
                    height = toPxInt(24)
                    gravity = Gravity.CENTER
                    // Offsets are random in [-50, 50) px-converted units horizontally and [-30,
                    // 30) vertically; negative margins are allowed, so coins scatter on both sides
                    // of the centre.
                    val x = Math.random() * toPxFloat(100) - toPxFloat(50)
                    val y = Math.random() * toPxFloat(60) - toPxFloat(30)
                    rightMargin = x.toInt()
                    topMargin = y.toInt()
                    imageView.layoutParams = this
                }

                // Posting defers the flight until the coin has been laid out, so
                // getLocationOnScreen reports its real position.
                imageView.post(CoinFlyTask(imageView, to, view))
            }
            view.postDelayed(CoinRemoveTask(view), 1000)
        }


        private class CoinFlyTask(
            val imageView: ImageView, val target: IntArray, val container: CoinsAnimView
        ) : Runnable {
            override fun run() {
                val location = IntArray(2)
                imageView.getLocationOnScreen(location)
                // Translation moves the coin's top-left corner onto the target: a coin at (500,
                // 900) flying to (100, 50) gets translation (-400, -850).
                ViewCompat.animate(imageView).translationX((target[0] - location[0]).toFloat())
                    .translationY((target[1] - location[1]).toFloat()).setDuration(750)
                    .withEndAction {
                        container.removeView(imageView)
                    }.setStartDelay((100 + Math.random() * 100).toLong()).start()
            }
        }

        private class CoinRemoveTask(val view: CoinsAnimView) : Runnable {
            override fun run() {
                (view.parent as? ViewGroup)?.removeView(view)
            }
        }

    }


}

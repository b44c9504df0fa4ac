/*
 * Drives the lucky-egg reward popup, which shows the coins won and claims them from the server.
 * Construction inflates the layout, preloads a banner and wires the two claim buttons. show
 * attaches the view to the activity's decor view and pops it in. After the pop-in it starts a
 * countdown that reveals the close button when it finishes, and it also loads a banner into
 * adLayout. Both claim paths call eggsReward with eggId, store the returned balance in
 * StatusManager, then dismiss. Dismiss passes the server's add_coin to onDismissListener after the
 * view is removed.
 */
package com.zentafen.winner.ui.eggs

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import com.ads.adapter.Analytics
import com.ads.adapter.GameLauncher
import com.ads.adapter.RewardAdLoader
import com.ads.adapter.Consumer
import com.zentafen.winner.R
import com.zentafen.winner.adlibrary.AdAnalyticsListener
import com.zentafen.winner.adlibrary.AdContainer
import com.zentafen.winner.adlibrary.AdManager
import com.zentafen.winner.adlibrary.AdSize
import com.zentafen.winner.adlibrary.internal.view.AdCountDownTextView
import com.zentafen.winner.common.StatusManager
import com.zentafen.winner.common.bean.CommonResultBean
import com.zentafen.winner.common.http.ApiClient
import kotlinx.android.synthetic.main.layout_egg_result.view.*

class EggResultView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // Shown as "+N" in coinView; the setter updates the text on every assignment.
    var addCoin: Int = 0
        set(value) {
            field = value
            findViewById<TextView>(R.id.coinView).text = "+$addCoin"
        }
    // Sent unchanged as "id" in every eggsReward request.
    var eggId: Int = -1
    // Must be assigned before doubleButton is tapped; otherwise the click throws an
    // UninitializedPropertyAccessException.
    lateinit var adLoader: RewardAdLoader
    var showDouble: Boolean = false
        set(value) {
            field = value
            doubleButton.isVisible = value
        }

    // Receives the add_coin value from the server response, not the addCoin property.
    var onDismissListener: (Int) -> Unit = { }

    init {
        inflate(context, R.layout.layout_egg_result, this)
        // Being clickable makes the overlay consume taps so they do not reach views underneath it.
        isClickable = true

        AdManager.getInstance()
            .loadBanner(AdSize.SMART_BANNER, AdAnalyticsListener("egg_resultnative", true))

        doubleButton.setOnClickListener {
            Analytics.logEvent("ga_bu_luckyeggs_getrewardx2")
            adLoader.setAnalyticsTag("eggdouble")
            // The doubled reward is claimed only on the ad's onSuccess; no other callback is
            // handled here.
            adLoader.showAd(object : RewardAdLoader.RewardCallback {
                override fun onSuccess() {
                    val map = HashMap<String, Any>()
                    map["id"] = eggId
                    // A value of 1 requests the doubled reward; the close path sends 0.
                    map["is_double"] = 1
                    ApiClient.getInstance().eggsReward(map).bindLifecycle(context)
                        .subscribe(object : Consumer<CommonResultBean> {
                            override fun accept(result: CommonResultBean) {
                                StatusManager.getInstance().coin = result.coin.toLong()
                                dismiss(result.add_coin)
                            }
                        }).execute()
                }
            })
        }
        closeButton.setOnClickListener {
            Analytics.logEvent("ga_bu_luckyeggs_getreward")
            val map = HashMap<String, Any>()
            map["id"] = eggId
            map["is_double"] = 0
            ApiClient.getInstance().eggsReward(map).bindLifecycle(context)
                .subscribe(object : Consumer<CommonResultBean> {
                    override fun accept(result: CommonResultBean) {
                        StatusManager.getInstance().coin = result.coin.toLong()
                        dismiss(result.add_coin)
                    }
                }).execute()
        }

        // The close button stays hidden until this countdown finishes, so the single-reward claim
        // is only reachable afterwards.
        adCountDownView.setOnFinishListener(object : AdCountDownTextView.OnFinishListener {
            override fun onFinish() {
                closeButton.isVisible = true
                adCountDownView.isVisible = false
            }
        })
        GameLauncher.showCoinCountdown(adCountDownView, closeButton)
    }

    fun show(parent: Activity) {
        (this.parent as? ViewGroup)?.removeView(this)
        (parent.window.decorView as ViewGroup).addView(this)
        alpha = 0f
        scaleX = 0f
        scaleY = 0f
        ViewCompat.animate(this).scaleX(1f).scaleY(1f).alpha(1f).setDuration(300).apply {
            // The countdown starts only once the 300 ms pop-in has finished.
            withEndAction {
                closeButton.isVisible = false
                adCountDownView.isVisible = true
                adCountDownView.init(3)
                adCountDownView.start()
            }
            start()
        }

        AdManager.getInstance().loadBanner(AdSize.SMART_BANNER,
            object : AdAnalyticsListener("egg_resultnative", false) {
                override fun onAdLoaded(adContainer: AdContainer, isCache: Boolean) {
                    super.onAdLoaded(adContainer, isCache)
                    // The loaded banner is placed into adLayout inside this view.
                    showAd(findViewById<FrameLayout>(R.id.adLayout), adContainer, isCache)
                }
            })
    }

    fun dismiss(addCoin: Int) {
        ViewCompat.animate(this).scaleX(0f).scaleY(0f).alpha(0f).setDuration(300).withEndAction {
            (parent as? ViewGroup)?.removeView(this)
            // The listener runs after removal, so it sees the popup already gone.
            onDismissListener.invoke(addCoin)
        }.start()
    }
}

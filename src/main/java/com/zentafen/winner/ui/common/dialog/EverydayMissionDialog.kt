/*
 * Shows one daily mission as a transparent, dialog-like Activity. The mission arrives as a
 * Serializable extra through the static show(). onCreate fills the name and progress and sets the
 * copy's status to 1. onResume closes the screen whenever that status is no longer 1. The free
 * cash button posts a close event, opens the mission's web page and finishes this screen.
 */
package com.zentafen.winner.ui.common.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.zentafen.winner.R
import com.zentafen.winner.common.bean.EveryDayMission
import com.zentafen.winner.config.Constant
import com.zentafen.winner.hybrid.BrowserActivity
import com.zentafen.winner.ui.base.BaseActivity
import org.greenrobot.eventbus.EventBus

class EverydayMissionDialog : BaseActivity() {

    companion object {
        @JvmStatic
        fun show(context: Context, item: EveryDayMission.MissionItem) {
            val intent = Intent(context, EverydayMissionDialog::class.java)
            intent.putExtra(
                "item", item
            )

            context.startActivity(intent)

        }
    }

    /**
     * Kept as a field so onResume can check the status set in onCreate. It stays null when the
     * extra is missing.
     */
    private var item: EveryDayMission.MissionItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        setContentView(R.layout.dialog_everyday_mission)

        // The safe cast yields null for a missing or wrongly typed extra, and the else branch then
        // finishes at once.
        item = intent?.getSerializableExtra("item") as? EveryDayMission.MissionItem
        val item = this.item
        if (item != null) {
            // Marks this copy with status 1, the value onResume treats as still open.
            item.mission_status = 1
            findViewById<TextView>(R.id.nameView).text = item.extend.mission_name
            findViewById<TextView>(R.id.progressView).text =
                "${item.current_progress}/${item.max_progress}"

            findViewById<ImageView>(R.id.closeButton).setOnClickListener {
                finish()
            }

            findViewById<TextView>(R.id.freeCashButton).setOnClickListener(FreeCashClickListener(item, this))
        } else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()

        val item = this.item
        // onResume follows onCreate, so on the first resume the status is 1 and the screen stays.
        // Any later resume with another status closes it.
        if (item != null && item.mission_status != 1) {
            // 任务状态改变，关闭界面
            finish()
        }
    }

    private class FreeCashClickListener(private val item: EveryDayMission.MissionItem, private val dialog: EverydayMissionDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // 通知关闭活动页面
            EventBus.getDefault().post("10_activity_close")

            val context = v.context
            // The page URL is built from the mission's mission_id.
            val url = Constant.H5Url.getEveryday(item.mission_id)
            BrowserActivity.openUrl(
                context, url
            )
            // Finishes after opening the browser, so going back does not return to this dialog.
            dialog.finish()
        }
    }

}

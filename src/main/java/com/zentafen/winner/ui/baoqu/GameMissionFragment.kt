/*
 * Shows a scrollable list of missions. On init it binds a BaoquMissionAdapter to the recycler
 * view, requests the config from ApiClient with no parameters, and swaps the returned list into
 * the adapter when the request succeeds.
 */
package com.zentafen.winner.ui.baoqu

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.ads.adapter.Consumer
import com.zentafen.winner.R
import com.zentafen.winner.common.bean.BaoquMissions
import com.zentafen.winner.common.http.ApiClient
import com.zentafen.winner.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_baoqu_game_mission.*

class GameMissionFragment : BaseFragment() {
    val adapter = BaoquMissionAdapter()

    override fun getLayoutId(): Int {
        return R.layout.fragment_baoqu_game_mission
    }

    override fun init(bundle: Bundle?) {
        super.init(bundle)
        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
        val params = HashMap<String, Any>()
        // The success value arrives untyped and is cast to BaoquMissions in accept, so any other
        // response type throws there.
        ApiClient.getInstance().baoquConfig(params).onSuccess(object : Consumer<Any> {
            fun showMissions(missions: BaoquMissions) {
                adapter.data = missions!!.list
                adapter.notifyDataSetChanged()
            }

            override fun accept(obj: Any?) {
                showMissions(obj as com.zentafen.winner.common.bean.BaoquMissions)
            }
        }).subscribe()
    }

    override fun onFragmentVisible() {
        super.onFragmentVisible()
        // Only rebinds the rows from data already held; no new request is made when the fragment
        // becomes visible again.
        adapter.notifyDataSetChanged()
    }
}

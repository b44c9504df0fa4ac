/*
 * Passes the "action" string from WorkManager input data to LocalPushManager.onPushReceived, using
 * an empty string when it is absent, and always reports success.
 */
package com.zentafen.winner.notification

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class LocalPushWorker(context: Context, workerParams: WorkerParameters):
    Worker(context, workerParams) {

    private val action: String? = workerParams.inputData.getString("action")

    override fun doWork(): Result {
        LocalPushManager.onPushReceived(action?:"")
        return Result.success()
    }
}

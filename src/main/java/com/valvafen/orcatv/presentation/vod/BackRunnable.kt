/*
 * Holds the activity and replays the back action on it, doing whatever its onBackPressed does.
 */
package com.valvafen.orcatv.presentation.vod

/**
 * Run on the UI thread for a BackEvent: steps back from the sections screen.
 */
class BackRunnable(private val activity: VodLevelOneActivity) : Runnable {

    override fun run() {
        activity.onBackPressed()
    }
}

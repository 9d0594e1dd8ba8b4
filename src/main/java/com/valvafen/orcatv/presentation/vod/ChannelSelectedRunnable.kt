/*
 * Opens TabActivity with the activity's sectionIndex stored under its sectionKey, so the section
 * is read from the activity's state at the moment this runs.
 */
package com.valvafen.orcatv.presentation.vod

import android.content.Intent
import com.valvafen.orcatv.bus.events.ChannelSelectedEvent
import com.valvafen.orcatv.presentation.videos.activity.TabActivity

/**
 * Run on the UI thread for a ChannelSelectedEvent: opens the section the carousel has selected,
 * as a click on it does.
 */
class ChannelSelectedRunnable(private val activity: VodLevelOneActivity, private val event: ChannelSelectedEvent) : Runnable {

    override fun run() {
        val intent = Intent(activity, TabActivity::class.java)
        intent.putExtra(activity.sectionKey, activity.sectionIndex)
        activity.startActivity(intent)
    }
}

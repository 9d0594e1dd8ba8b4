/*
 * Shows the app's video sections as a looping carousel that the left and right keys drive, and
 * opens the tabbed video screen for the chosen section. The section list is read once when the
 * activity is constructed. The selection listener records the current position, and the click
 * listener reads it back and passes it to the next screen. Bus events for back, channel selection
 * and notifications are handed to runnables on the UI thread. A notification carrying an exit flag
 * shows a five-second countdown, then ends the task and the process.
 */
package com.valvafen.orcatv.presentation.vod

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.esp.technology.orca.plus.R
import com.gtomato.android.ui.transformer.FlatMerryGoRoundTransformer
import com.gtomato.android.ui.widget.CarouselView
import com.squareup.otto.Subscribe
import com.valvafen.orcatv.data.AppChannels
import com.valvafen.orcatv.data.model.VideoSection
import com.valvafen.orcatv.bus.events.BackEvent
import com.valvafen.orcatv.bus.events.ChannelSelectedEvent
import com.valvafen.orcatv.bus.events.NotificationEvent
import com.valvafen.orcatv.common.utils.DeviceUtils
import com.valvafen.orcatv.presentation.base.BaseActivity
import com.valvafen.orcatv.presentation.videos.activity.TabActivity
import com.valvafen.orcatv.presentation.vod.adapter.VodCarouselAdapter

class VodLevelOneActivity : BaseActivity() {


    /**
     * Starts at 0 and stays there until the carousel reports its first selection. A click sends
     * whatever value is here.
     */
    internal var sectionIndex: Int = 0

    private lateinit var carouselView: CarouselView
    private lateinit var carouselAdapter: VodCarouselAdapter

    /**
     * The extra name under which the selected section index is sent to TabActivity.
     */
    internal val sectionKey = "Key_SECTION_INDEX"

    private val selectedScale = 1.05f
    private val unselectedScale = 1.0f
    private val carouselSpacing = DeviceUtils.dpToPx(40)

    /**
     * Evaluated once during construction and may be null. It is never refreshed, so sections added
     * later do not appear until the activity is recreated.
     */
    private val sections: List<VideoSection>? = AppChannels.getVideoSections()

    private val nextKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT
    private val previousKeyCode = KeyEvent.KEYCODE_DPAD_LEFT


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod_level_one)
        carouselView = findViewById(R.id.vod_carousel_view)

        val transformer = FlatMerryGoRoundTransformer()
        carouselView.setTransformer(transformer)
        // Lets the view scroll past either end. The key handler therefore reads
        // currentAdapterPosition to find the item's index within sections.
        carouselView.setInfinite(true)
        carouselView.setClickToScroll(false)
        transformer.setViewPerspective(0.01)
        transformer.setNumPies(8)


        // With no sections, the adapter and both listeners are never attached, so clicks and
        // selections have no effect.
        if (sections == null) {
            return
        }

        carouselAdapter = VodCarouselAdapter(this, sections)
        carouselView.setAdapter(carouselAdapter)
        carouselView.setOnItemClickListener(CarouselItemClickListener(this@VodLevelOneActivity))
        carouselView.setOnItemSelectedListener(CarouselItemSelectedListener(this@VodLevelOneActivity))

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Left/right keys move the carousel and wrap the highlighted item around at both ends
        if (event.keyCode == nextKeyCode) {
            // The highlight is computed from the adapter position as read right after starting the
            // smooth scroll. It adds one to that position.
            carouselView.smoothScrollToPosition(carouselView.currentPosition + 1)
            // Wraps at the end of the list. With 5 sections and adapter position 4, the highlight
            // moves to 0; at position 2 it moves to 3.
            if (carouselView.currentAdapterPosition < sections!!.size - 1)
                carouselAdapter.setSelectedPosition(carouselView.currentAdapterPosition + 1)
            else
                carouselAdapter.setSelectedPosition(0)
            carouselAdapter.notifyDataSetChanged()
            return true
        } else if (event.keyCode == previousKeyCode) {
            // Mirrors the right-key branch, scrolling one item backwards.
            carouselView.smoothScrollToPosition(carouselView.currentPosition - 1)
            // Wraps at the start of the list. With 5 sections and adapter position 0, the
            // highlight moves to index 4.
            if (carouselView.currentAdapterPosition > 0)
                carouselAdapter.setSelectedPosition(carouselView.currentAdapterPosition - 1)
            else
                carouselAdapter.setSelectedPosition(sections!!.size - 1)
            carouselAdapter.notifyDataSetChanged()
            return true
        }

        // Any other key gets the default activity handling.
        return super.onKeyDown(keyCode, event)
    }


    override fun onResume() {
        super.onResume()

        // Logs this screen name on every resume, including returns from TabActivity.
        logScreen("sc_vod_1")
    }


    /**
     * Otto calls subscribers on the thread that posted the event, so the work is posted to the UI
     * thread.
     */
    @Subscribe
    fun onBack(event: BackEvent) {
        runOnUiThread(BackRunnable(this@VodLevelOneActivity))
    }

    @Subscribe
    fun onChannelSelected(event: ChannelSelectedEvent) {
        runOnUiThread(ChannelSelectedRunnable(this@VodLevelOneActivity, event))
    }


    @Subscribe
    fun onNotification(event: NotificationEvent) {

        val data = event.getData()

        val exitKeys = ArrayList<String>()

        // An "exit" key set to "true" in the notification triggers the shutdown countdown
        for (key in data.keys) {
            // The key only has to contain "exit", for example "app_exit". The value must be
            // exactly "true".
            if (key.contains("exit") && data[key] == "true") {
                exitKeys.add(key)
            }

        }

        // Posts one runnable per matching key, and each one starts its own countdown.
        for (key in exitKeys) {

            runOnUiThread(ShutdownMessageRunnable(this@VodLevelOneActivity))

        }

    }


    //=========================================Runnables================================================
    private class ShutdownMessageRunnable(private val activity: VodLevelOneActivity) : Runnable {

        override fun run() {

            val shutdownMessageView = activity.findViewById<RelativeLayout>(R.id.vod_level_one_shutdown_message_container)
            shutdownMessageView.visibility = View.VISIBLE
            val timer = ShutdownCountDownTimer(this)
            timer.start()
        }

        /**
         * Counts down five seconds, ticking about once a second. For example, 4999 ms remaining
         * shows as 4 because of integer division.
         */
        class ShutdownCountDownTimer(private val shutdownRunnable: ShutdownMessageRunnable) : CountDownTimer(5000, 1000) {

            override fun onTick(millisUntilFinished: Long) {

                val textView = shutdownRunnable.activity.findViewById<TextView>(R.id.vod_level_one_shutdown_message)
                textView.text = shutdownRunnable.activity.getString(R.string.close) + millisUntilFinished / 1000 + shutdownRunnable.activity.getString(R.string.sec)
            }

            override fun onFinish() {

                // Activity.finishAffinity exists from API 16. Older devices use ActivityCompat
                // instead. Both paths then end the process with status 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    shutdownRunnable.activity.finishAffinity()
                    System.exit(1)
                } else {
                    ActivityCompat.finishAffinity(shutdownRunnable.activity)
                    System.exit(1)
                }


            }
        }


    }
    //=============================================Listeners============================================
    private class CarouselItemClickListener(private val activity: VodLevelOneActivity) : CarouselView.OnItemClickListener {

        /**
         * Ignores the position argument and sends the index last recorded by the selection
         * listener.
         */
        override fun onItemClick(parent: RecyclerView.Adapter<RecyclerView.ViewHolder>?, view: View?, position: Int, id: Int) {
            val intent = Intent(activity, TabActivity::class.java)
            intent.putExtra(activity.sectionKey, activity.sectionIndex)
            activity.startActivity(intent)
        }

    }

    private class CarouselItemSelectedListener(private val activity: VodLevelOneActivity) : CarouselView.OnItemSelectedListener {

        override fun onItemSelected(carouselView: CarouselView, scrolled: Int, position: Int, adapter: RecyclerView.Adapter<*>) {

            // Called as the carousel settles on an item. This is the only place that updates
            // sectionIndex.
            activity.sectionIndex = position

        }

        override fun onItemDeselected(carouselView: CarouselView, scrolled: Int, position: Int, adapter: RecyclerView.Adapter<*>) {

        }
    }

}

/*
 * Opens the live TV menu the way a user does, from MainActivity's TV button, and checks the group
 * carousel. It checks which logos fall back to the placeholder, how LEFT and RIGHT move and wrap
 * the selection, and that clicking the centre item opens LiveTvActivity on that group. The menu
 * and carousel fields are set inside the test and read by press and assertSelected, so those
 * helpers work only after the carousel has been found.
 */
package com.valvafen.orcatv.livetv;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.esp.technology.orca.plus.R;
import com.gtomato.android.ui.widget.CarouselView;
import com.valvafen.orcatv.TestApp;
import com.valvafen.orcatv.presentation.livetv.LiveTvActivity;
import com.valvafen.orcatv.presentation.livetv.TvMenuActivity;
import com.valvafen.orcatv.presentation.main.MainActivity;
import com.valvafen.orcatv.presentation.players.ijkplayer.IjkPlayerFragment;
import com.valvafen.orcatv.stub.ProviderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live TV menu from the home screen's tile: group logos, D-pad selection, opening a group.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class TvMenuActivityTest {
    private ProviderServer server;
    private TvMenuActivity menu;
    private CarouselView carousel;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer();
        TestApp.load();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void groupLogosSelectionWrapsAndOkOpensTheGroup() throws Exception {
        // The provider drops the third group (Movies), so its logo no longer loads.
        server.getData().getJSONArray("groups").remove(2);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_tv).performClick();
        menu = Robolectric.buildActivity(TvMenuActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        carousel = menu.findViewById(R.id.activity_carousel_view);
        TestApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < carousel.getChildCount(); i++) {
                    View item = carousel.getChildAt(i);
                    Drawable logo = ((ImageView) item.findViewById(R.id.image)).getDrawable();
                    // Either a missing drawable or the placeholder resource counts as a
                    // placeholder.
                    boolean placeholder = logo == null || shadowOf(logo).getCreatedFromResId() == R.drawable.orca_logo;
                    // Adapter positions cycle through four groups, so remainder 2 is Movies. Only
                    // that item may show the placeholder, and every other item must show a loaded
                    // logo. While any row disagrees, the condition is false and waitFor keeps
                    // idling.
                    if (placeholder != (carousel.getChildAdapterPosition(item) % 4 == 2)) {
                        return false;
                    }
                }
                // At least one child is required, so an empty carousel does not pass.
                return carousel.getChildCount() > 0;
            }
        });
        assertSelected(0);
        // From group 0, LEFT wraps to 3, RIGHT comes back to 0, and RIGHT again reaches 1, Sports.
        press(KeyEvent.KEYCODE_DPAD_LEFT, 3);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 0);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, 1);

        carousel.getLayoutManager().findViewByPosition(carousel.getCurrentPosition()).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        LiveTvActivity live = Robolectric.buildActivity(LiveTvActivity.class, next).setup().get();
        // 600 ms of looper time lets the group's first channel start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Sports", live.channelState.selectedGroup.getName());
        // Opening a group must play its first channel, which is checked by name and by the player
        // fragment's type.
        assertEquals("Orca Sport 1", ((TextView) live.findViewById(R.id.item_name)).getText().toString());
        assertTrue(live.getSupportFragmentManager().findFragmentById(R.id.container) instanceof IjkPlayerFragment);
    }

    private void press(int key, int expected) {
        // Only ACTION_DOWN is sent. One second of looper time lets the carousel finish moving
        // before the check.
        menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSelected(expected);
    }

    /** The carousel's centre item is the group at that index, and it alone shows as selected. */
    private void assertSelected(int index) {
        assertEquals(index, carousel.getCurrentAdapterPosition());
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View item = carousel.getChildAt(i);
            // Exactly the child whose adapter position equals getCurrentPosition must report
            // isSelected.
            assertEquals(carousel.getChildAdapterPosition(item) == carousel.getCurrentPosition(), item.isSelected());
        }
    }
}

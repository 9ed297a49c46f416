/*
 * Checks the recently played list, a RadioChannelsFragment of MainActivity that orders channels by
 * their last_played time. played writes that time straight into the channels table, and names
 * reads the adapter's cursor. menu long-clicks a row and picks an entry from the popup it opens.
 * The test expects Delete to reset one channel's last_played to 0, Clear list to reset all of
 * them, and the empty text to show.
 */
package app;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.activities.MainActivity;
import app.adapters.RadioChannelsAdapter;
import app.fragments.RadioChannelsFragment;
import app.providers.RadioChannelsProvider.RadioChannels;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static app.ChannelsTest.find;
import static app.ChannelsTest.lastPlayed;
import static app.ChannelsTest.row;
import static app.ChannelsTest.uri;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The recently played tab. */
@RunWith(RobolectricTestRunner.class)
public class RecentTest {

    private RadioChannelsFragment recent;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        // The fragment is found once here and shared by every helper; the drain lets its first
        // cursor load.
        recent = ChannelsTest.fragment(Robolectric.buildActivity(MainActivity.class).setup().get(), RadioChannelsFragment.class);
        Host.drain();
    }

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void listsPlayedChannelsNewestFirstAndDeleteAndClearReset() {
        assertEquals(Arrays.asList(), names());
        // Times 1000, 3000 and 2000 for channels 301, 101 and 202 give, newest first, 101, 202,
        // 301, which is the expected name order.
        played(301, 1000);
        played(101, 3000);
        played(202, 2000);
        Host.drain();
        assertEquals(Arrays.asList("Kathmandu Valley FM", "Annapurna Radio", "Koshi FM"), names());

        menu("Annapurna Radio", "Delete");
        assertEquals(Arrays.asList("Kathmandu Valley FM", "Koshi FM"), names());
        // The deleted channel reads back 0, while channel 101 keeps its 3000.
        assertEquals(0, lastPlayed(202));
        assertEquals(3000, lastPlayed(101));

        menu("Koshi FM", "Clear list");
        assertEquals(Arrays.asList(), names());
        assertEquals(0, lastPlayed(101));
        TextView empty = recent.getView().findViewById(android.R.id.empty);
        assertEquals("No recently played channels", empty.getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    /** Long-clicks the row of a channel and picks an item of the menu it pops up. */
    private void menu(String channel, String item) {
        row(recent.getRecyclerView(), channel).performLongClick();
        // The popup is the latest one Robolectric recorded for the app, and its ListView holds the
        // menu entries.
        ListView list = find(shadowOf(Host.app()).getLatestPopupWindow().getContentView(), ListView.class);
        ListAdapter items = list.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (item.equals(items.getItem(i).toString())) {
                // getView with a null convertView builds a new row view to pass as the clicked
                // view.
                list.performItemClick(items.getView(i, null, list), i, items.getItemId(i));
                Host.drain();
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    private static void played(long channelId, long time) {
        ContentValues values = new ContentValues();
        values.put("last_played", time);
        // Updates the single row whose _id equals the channel id, passed as a bound argument.
        Host.app().getContentResolver().update(uri(RadioChannels.class), values, "_id = ?", new String[]{String.valueOf(channelId)});
    }

    /** The listed channel names, in order. */
    private List<String> names() {
        Cursor cursor = ((RadioChannelsAdapter) recent.getRecyclerView().getAdapter()).getCursor();
        List<String> result = new ArrayList<>();
        // moveToPosition(-1) rewinds the shared cursor, so each call reads from the first row
        // wherever the adapter left it.
        for (cursor.moveToPosition(-1); cursor.moveToNext(); )
            result.add(cursor.getString(cursor.getColumnIndex("display_name")));
        return result;
    }
}

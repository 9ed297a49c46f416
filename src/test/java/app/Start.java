package app;

import android.graphics.Rect;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app as its host would (README: the start command), and prints what the main screen
 * shows. Kept out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class Start {

    @After
    public void tearDown() {
        Host.tearDown();
    }

    @Test
    public void start() throws Exception {
        Host.setUp();
        AppCompatActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.drain();

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getSupportActionBar().getTitle() + " ==");
        print(root);
        View banner = activity.findViewById(R.id.ad_view_container);
        System.out.println("banner slot: " + (banner instanceof ViewGroup && ((ViewGroup) banner).getChildCount() > 0
                ? ((ViewGroup) banner).getChildAt(0).getClass().getName() : "empty"));
    }

    /** Prints the texts that are on the screen, in drawing order. */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}

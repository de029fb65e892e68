/*
 * Builds MainActivity under Robolectric with native graphics, so that drawing produces real
 * pixels. It prints every visible non-empty text in the window's view tree and draws the decor
 * view into a bitmap of the same size, which it saves as PNG.
 */
package info.radio.global.brazil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (not part of the test run): launches MainActivity,
 * prints the texts on its screen and saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.start();
        // setup() takes the activity through its start-up callbacks, and visible() attaches the
        // window so that views are measured and given a size.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        Host.waitFor(() -> true);
        View screen = activity.getWindow().getDecorView();
        System.out.println("=== MainActivity shows:");
        print(screen);
        // The bitmap takes the decor view's size, which is nonzero only because the activity was
        // made visible and laid out.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== picture: target/start.png");
    }

    private static void print(View view) {
        // A hidden or gone view's whole subtree is skipped, so texts inside hidden containers are
        // not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The walk is depth-first with parents before children, so texts print in tree order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

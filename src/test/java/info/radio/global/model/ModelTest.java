/*
 * Plain unit tests of Utility's time and percentage helpers and of Image.blur, run under
 * Robolectric so that Bitmap and Color work.
 */
package info.radio.global.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

    @Test
    public void timerReadsMinutesAndSecondsAndHoursPastAnHour() {
        assertEquals("0:00", Utility.milliSecondsToTimer(0));
        // 65999 ms is cut down to 65 whole seconds, which reads 1:05. 3723000 ms is 1 h 2 min 3 s,
        // which reads 1:02:03.
        assertEquals("1:05", Utility.milliSecondsToTimer(65999));
        assertEquals("1:02:03", Utility.milliSecondsToTimer(3723000));
    }

    @Test
    public void progressIsThePercentPlayedAndZeroWithoutATotal() {
        // 500 out of 2000 is 25 percent, and a total of zero or less gives 0.
        assertEquals(25, Utility.getProgressPercentage(500, 2000));
        assertEquals(0, Utility.getProgressPercentage(5000, 0));
        assertEquals(0, Utility.getProgressPercentage(5000, -1));
    }

    @Test
    public void blurMixesNeighboursIntoACopy() {
        // Builds a 20 × 4 image whose left half is black and whose right half is white.
        Bitmap source = Bitmap.createBitmap(20, 4, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 4; y++) {
                source.setPixel(x, y, x < 10 ? Color.BLACK : Color.WHITE);
            }
        }
        Bitmap blurred = Image.blur(source, 3);
        // The blur returns a new image and leaves the source's pixels as they were.
        assertEquals(Color.BLACK, source.getPixel(9, 0));
        assertEquals(20, blurred.getWidth());
        int edge = Color.red(blurred.getPixel(9, 0));
        // Pixel 9 sits at the black–white border, so its red value lies strictly between 0 and
        // 255. The pixels at the two ends are more than 3 pixels from the border, so they keep
        // their pure colours.
        assertNotEquals(0, edge);
        assertNotEquals(255, edge);
        assertEquals(Color.BLACK, blurred.getPixel(0, 0));
        assertEquals(Color.WHITE, blurred.getPixel(19, 3));
    }
}

/*
 * Checks that SquareActivity shows a picked 300x200 image as pixel blocks, using
 * TranActivityTest's pick helpers, and that the block-size slider has a floor of one.
 */
package xxin.symeDor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static xxin.symeDor.activity.TranActivityTest.shown;
import static xxin.symeDor.activity.TranActivityTest.text;

import android.graphics.Bitmap;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import xxin.symeDor.AppTestCase;
import xxin.symeDor.R;

/** Square avatar; pick, save and replace are TranActivity's path, only the pixel blocks differ. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareActivityTest extends AppTestCase {

    @Test
    public void pickedImageTurnsToBlocks() throws Exception {
        sdk(29);
        SquareActivity square = Robolectric.buildActivity(SquareActivity.class).setup().get();
        // After the pick the shown bitmap is 200 wide. With the default 8x8 blocks, pixels 8
        // through 15 share one colour, while pixel 7 lies in the previous block.
        TranActivityTest.pickImage(square, 300, 200);
        assertTrue(text(square, R.id.controlAvatarPxTips).endsWith(":8x8"));
        Bitmap blocks = shown(square.findViewById(R.id.squareAvatar));
        assertEquals(200, blocks.getWidth());
        assertEquals(blocks.getPixel(8, 8), blocks.getPixel(15, 15));
        assertNotEquals(blocks.getPixel(7, 8), blocks.getPixel(8, 8));
        SeekBar px = square.findViewById(R.id.controlAvatarPx);
        // Progress 0 is raised to 1, so blocks never shrink below 1x1.
        px.setProgress(0);
        assertEquals(1, px.getProgress());
        assertTrue(text(square, R.id.controlAvatarPxTips).endsWith(":1x1"));
    }
}

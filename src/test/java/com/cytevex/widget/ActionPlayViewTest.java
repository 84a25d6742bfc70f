/*
 * Robolectric test of ActionPlayView with an ImagePlayer. Setting the player leaves two children:
 * a placeholder at index 0 and the frame image at index 1. Frames whose files do not exist leave
 * the frame image empty while the placeholder keeps its drawable. Real PNG files written to a
 * temporary folder start playback with a bitmap drawable.
 */
package com.cytevex.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cylalor.workouthelper.vo.ActionFrame;
import com.cylalor.workouthelper.vo.ActionFrames;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActionPlayViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Built with null attributes; JUnit creates a new test object per test, so every test gets a
     * new view.
     */
    private final ActionPlayView view = new ActionPlayView(RuntimeEnvironment.getApplication(), null);

    /**
     * Writes a 4×4 ARGB PNG into the temporary folder and returns its path as the frame source.
     */
    private String png(String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void imagePlayerShowsFramesAndOnlyThePlaceholderWhenFramesAreMissing() throws Exception {
        ImagePlayer player = new ImagePlayer(view.getContext());
        view.setPlayer(player);
        assertEquals(2, view.getChildCount());
        ImageView image = (ImageView) view.getChildAt(1);
        // This path is inside the temporary folder, but no file is ever written there.
        view.setActionFrames(new ActionFrames(Arrays.asList(new ActionFrame(folder.getRoot() + "/none.png", 100))));
        assertNull(image.getDrawable());
        assertNotNull(((ImageView) view.getChildAt(0)).getDrawable());

        view.setActionFrames(new ActionFrames(Arrays.asList(new ActionFrame(png("a.png"), 100), new ActionFrame(png("b.png"), 100))));
        assertTrue(view.isPlaying());
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // Stops playback so that it does not keep running after the test.
        view.stop();
    }
}

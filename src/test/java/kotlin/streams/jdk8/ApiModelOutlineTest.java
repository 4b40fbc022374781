/*
 * Checks that each factory on StreamsKt$$ExternalSyntheticApiModelOutline0 returns an object whose
 * getters give back the arguments it was given, and that the two no-op methods return without
 * throwing.
 */
package kotlin.streams.jdk8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;

import java.nio.file.FileSystemException;
import java.nio.file.NoSuchFileException;

import org.junit.Test;

// A plain JUnit test: Robolectric never loads kotlin.* classes in its sandbox.
public class ApiModelOutlineTest {

    @Test
    public void factoriesBuildWhatTheyName() {
        Rect top = new Rect(40, 0, 60, 20);
        // The arguments are the safe insets, then the left, top, right and bottom bounding rects;
        // a null rect reads back empty, so the left one has width 0.
        DisplayCutout cutout = StreamsKt$$ExternalSyntheticApiModelOutline0.createDisplayCutout(
                Insets.of(0, 20, 0, 0), null, top, null, null);
        assertEquals(20, cutout.getSafeInsetTop());
        assertEquals(top, cutout.getBoundingRectTop());
        assertEquals(0, cutout.getBoundingRectLeft().width());

        // The sixth argument is the waterfall insets; Insets.of takes left, top, right, bottom, so
        // the left safe inset is 5.
        DisplayCutout waterfall = StreamsKt$$ExternalSyntheticApiModelOutline0.createDisplayCutoutWithWaterfall(
                Insets.of(5, 20, 5, 0), null, top, null, null, Insets.of(5, 0, 5, 0));
        assertEquals(Insets.of(5, 0, 5, 0), waterfall.getWaterfallInsets());
        assertEquals(5, waterfall.getSafeInsetLeft());

        FileSystemException fse = StreamsKt$$ExternalSyntheticApiModelOutline0.newFileSystemException("a", "b", "busy");
        assertEquals("a", fse.getFile());
        assertEquals("b", fse.getOtherFile());
        assertEquals("busy", fse.getReason());

        // A null other file and a null reason are accepted and read back as null.
        NoSuchFileException nsfe = StreamsKt$$ExternalSyntheticApiModelOutline0.newNoSuchFileException("c", null, null);
        assertEquals("c", nsfe.getFile());
        assertNull(nsfe.getOtherFile());

        StreamsKt$$ExternalSyntheticApiModelOutline0.noOp();
        StreamsKt$$ExternalSyntheticApiModelOutline0.noOpAlternate();
    }
}

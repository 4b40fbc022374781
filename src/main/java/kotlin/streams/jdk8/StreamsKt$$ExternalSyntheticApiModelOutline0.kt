package kotlin.streams.jdk8

import android.graphics.Insets
import android.graphics.Rect
import android.view.DisplayCutout
import java.nio.file.FileSystemException
import java.nio.file.NoSuchFileException

// Static wrappers around constructors that only exist on newer API levels.
object `StreamsKt$$ExternalSyntheticApiModelOutline0` {
    /**
     * Rects are the left, top, right and bottom bounds in that order; null means no cutout on that
     * side.
     */
    @JvmStatic
    fun createDisplayCutout(insets: Insets, rect: Rect?, rect2: Rect?, rect3: Rect?, rect4: Rect?): DisplayCutout {
        return DisplayCutout(insets, rect, rect2, rect3, rect4)
    }

    /**
     * The trailing insets are the waterfall edges; the first are the safe insets.
     */
    @JvmStatic
    fun createDisplayCutoutWithWaterfall(insets: Insets, rect: Rect?, rect2: Rect?, rect3: Rect?, rect4: Rect?, insets2: Insets): DisplayCutout {
        return DisplayCutout(insets, rect, rect2, rect3, rect4, insets2)
    }

    /**
     * Arguments are the file, the other file and the reason; each may be null.
     */
    @JvmStatic
    fun newFileSystemException(str: String?, str2: String?, str3: String?): FileSystemException {
        return FileSystemException(str, str2, str3)
    }

    @JvmStatic
    fun newNoSuchFileException(str: String?, str2: String?, str3: String?): NoSuchFileException {
        return NoSuchFileException(str, str2, str3)
    }

    @JvmStatic
    fun noOp() {
    }

    @JvmStatic
    fun noOpAlternate() {
    }
}

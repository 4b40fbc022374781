/*
 * Builds Android display-cutout objects and java.nio.file exceptions by passing arguments straight
 * to their constructors, with no checks or conversion. The methods share no state and can be
 * called in any order; two of them have empty bodies.
 */
package kotlin.streams.jdk8

import android.graphics.Insets
import android.graphics.Rect
import android.view.DisplayCutout
import java.nio.file.FileSystemException
import java.nio.file.NoSuchFileException

// Static wrappers around constructors that only exist on newer API levels.
object `StreamsKt$$ExternalSyntheticApiModelOutline0` {
    /**
     * A null bound means no cutout on that side.
     */
    @JvmStatic
    fun createDisplayCutout(safeInsets: Insets, boundLeft: Rect?, boundTop: Rect?, boundRight: Rect?, boundBottom: Rect?): DisplayCutout {
        return DisplayCutout(safeInsets, boundLeft, boundTop, boundRight, boundBottom)
    }

    @JvmStatic
    fun createDisplayCutoutWithWaterfall(safeInsets: Insets, boundLeft: Rect?, boundTop: Rect?, boundRight: Rect?, boundBottom: Rect?, waterfallInsets: Insets): DisplayCutout {
        // Differs from createDisplayCutout only by also passing waterfallInsets through to the
        // six-argument constructor.
        return DisplayCutout(safeInsets, boundLeft, boundTop, boundRight, boundBottom, waterfallInsets)
    }

    /**
     * Each argument may be null.
     */
    @JvmStatic
    fun newFileSystemException(file: String?, other: String?, reason: String?): FileSystemException {
        return FileSystemException(file, other, reason)
    }

    @JvmStatic
    fun newNoSuchFileException(file: String?, other: String?, reason: String?): NoSuchFileException {
        // NoSuchFileException extends FileSystemException, so callers can catch the result as
        // either type.
        return NoSuchFileException(file, other, reason)
    }

    /**
     * Empty body, so calling it or noOpAlternate has no effect.
     */
    @JvmStatic
    fun noOp() {
    }

    @JvmStatic
    fun noOpAlternate() {
    }
}

/*
 * Checks the app's utility functions under Robolectric against real platform objects: temporary
 * PNG files, fake cameras on the camera manager, parcels read back field by field, and views
 * inside a launched activity. Failure cases go through message(), so most checks compare exact
 * error texts.
 */
package app.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.GradientDrawable
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import br.com.mobilicidade.plataformamobc.R
import br.com.mobilicidade.plataformamobc.StartApp
import br.com.mobilicidade.plataformamobc.ui.activities.ticket.SubTabTicketActivity
import camera.CameraManagerWrapper
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import config.HandlerConfig
import encoding.ValueEncoder
import java.io.File
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import polymorphic.PolymorphicBaseSerializer
import result.Failure
import result.Success
import strategy.WriteStrategy

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {

    /**
     * RuntimeException covers IllegalArgumentException, IllegalStateException and
     * NullPointerException alike, so the helper checks only the message text.
     */
    private fun message(block: () -> Unit) = assertThrows(RuntimeException::class.java, block).message

    @Test
    fun flavorChecksMatchOnlyZaeserra() {
        // The build matches exactly one flavor check, and the other three must all be false.
        assertTrue(isFlavorZaeserra())
        assertFalse(isFlavorZaepelotas() || isFlavorBikes() || isFlavorRecife())
    }

    @Test
    fun createHandlerGivesDefaultHandlerWithDelegate() {
        val handler = createHandler(HandlerConfig())
        assertEquals(26, handler.type)
        assertFalse(handler.enabled)
        assertEquals(0, handler.delegate!!.type)
    }

    @Test
    fun onlyFatalErrorsAndInterruptionsAreRethrown() {
        // Only these two errors come back out of rethrowFatal; an ordinary IllegalStateException
        // is swallowed.
        assertThrows(OutOfMemoryError::class.java) { rethrowFatal(OutOfMemoryError()) }
        assertThrows(NoClassDefFoundError::class.java) { rethrowFatal(NoClassDefFoundError()) }
        rethrowFatal(IllegalStateException())
        // Of the Outcome values, only a Failure that wraps InterruptedException is rethrown; an
        // I/O failure and a Success return normally.
        assertThrows(InterruptedException::class.java) { Failure(InterruptedException()).rethrowIfInterrupted() }
        Failure(IOException()).rethrowIfInterrupted()
        Success("done").rethrowIfInterrupted()
    }

    @Test
    fun scaleTypesAndInterleaving() {
        assertEquals(ImageView.ScaleType.FIT_XY, toScaleType(0))
        assertEquals(ImageView.ScaleType.CENTER_CROP, toScaleType(5))
        assertEquals(ImageView.ScaleType.CENTER, toScaleType(4))
        // Characters alternate, starting with the first string: a, b, c, d, e. These cases accept
        // a first string one character longer than the second and reject a first string that is
        // shorter or two characters longer.
        assertEquals("abcde", interleaveStrings("ace", "bd"))
        assertEquals("Invalid input received", message { interleaveStrings("a", "bc") })
        assertEquals("Invalid input received", message { interleaveStrings("ace", "b") })
    }

    @Test
    fun argumentChecksReportEachFault() {
        // A null message object comes out as the text "null".
        assertEquals("null", message { checkArgument(null, false) })
        // Index 2 with size 3 is the last valid index and passes without error.
        checkIndex(2, 3)
        assertEquals("index (-1) must not be negative", message { checkIndex(-1, 3) })
        assertEquals("index (3) must be less than size (3)", message { checkIndex(3, 3) })
        // A negative size throws IllegalArgumentException even for index 0.
        assertThrows(IllegalArgumentException::class.java) { checkIndex(0, -1) }
        // A start below zero, an end past the size and an end before the start each get their own
        // message, with the numbers filled in.
        assertEquals("start index (-1) must not be negative", message { checkFromToIndex(-1, 2, 5) })
        assertEquals("end index (6) must not be greater than size (5)", message { checkFromToIndex(1, 6, 5) })
        assertEquals("end index (1) must not be less than start index (2)", message { checkFromToIndex(2, 1, 5) })
        assertThrows(IllegalArgumentException::class.java) { outOfBoundsMessage(1, -1, "index") }
        assertEquals("missing", message { checkNotNull(null, "missing") })
    }

    /** Reads a field's header and returns its length. */
    private fun Parcel.field(id: Int): Int {
        // The header holds the field id in its low 16 bits with all the high bits set, and the
        // length follows as a separate int.
        assertEquals(id or 0xFFFF0000.toInt(), readInt())
        return readInt()
    }

    @Test
    fun parcelFieldsCarryHeadersAndLengths() {
        // Fields 1 to 3 are written as nulls and fields 4 to 10 with values; the test then reads
        // them back in order to check each byte count.
        val rect = Rect(1, 2, 3, 4)
        val parcel = Parcel.obtain()
        parcel.writeStringField(1, null)
        parcel.writeFloatIfNotNull(2, null)
        parcel.writeParcelable(3, null, 0)
        parcel.writeStringField(4, "abc")
        parcel.writeFloatIfNotNull(5, 1.5f)
        parcel.writeParcelable(6, rect, 0)
        writeParcelableList(parcel, 7, listOf(rect, null))
        parcel.writeParcelableArray(8, arrayOf(null, rect), 0)
        parcel.writeBundle(9, Bundle().apply { putInt("k", 7) })
        parcel.writeBinder(10, Binder())
        parcel.setDataPosition(0)

        // The first header read belongs to field 4, so the null string, float and parcelable
        // fields wrote nothing.
        val stringLength = parcel.field(4)
        val start = parcel.dataPosition()
        assertEquals("abc", parcel.readString())
        // The declared length equals the bytes that reading the string actually consumed.
        assertEquals(parcel.dataPosition() - start, stringLength)
        // A float gets a packed header, size 4 in the high half and id 5 in the low half, with no
        // separate length int.
        assertEquals(4 shl 16 or 5, parcel.readInt())
        assertEquals(1.5f, parcel.readFloat(), 0f)
        // The 16 bytes are Rect's four ints.
        assertEquals(16, parcel.field(6))
        assertEquals(rect, Rect.CREATOR.createFromParcel(parcel))
        // The list [rect, null] takes 28 bytes: count 2, then 16 and the rect's 16 bytes, then 0
        // for the null element.
        assertEquals(4 + 4 + 16 + 4, parcel.field(7))
        assertEquals(listOf(2, 16), listOf(parcel.readInt(), parcel.readInt()))
        assertEquals(rect, Rect.CREATOR.createFromParcel(parcel))
        assertEquals(0, parcel.readInt())
        // The array [null, rect] holds the same pieces in the other order: count 2, 0 for null,
        // 16, then the rect.
        assertEquals(4 + 4 + 4 + 16, parcel.field(8))
        assertEquals(listOf(2, 0, 16), listOf(parcel.readInt(), parcel.readInt(), parcel.readInt()))
        assertEquals(rect, Rect.CREATOR.createFromParcel(parcel))
        parcel.field(9)
        assertEquals(7, parcel.readBundle()!!.getInt("k"))
        parcel.field(10)
        assertTrue(parcel.readStrongBinder() is Binder)
        // Reading must end exactly at the end of the data, so no field wrote extra bytes.
        assertEquals(parcel.dataSize(), parcel.dataPosition())
        parcel.recycle()
    }

    /**
     * Writes a blank PNG of the given size to a temporary file that is removed when the JVM exits,
     * and returns the file's path.
     */
    private fun bitmapFile(width: Int, height: Int): String {
        val file = File.createTempFile("image", ".png")
        file.deleteOnExit()
        file.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    @Test
    fun decodeSampledBitmapHalvesLargeImagesOnly() {
        // The 1600x1200 image comes back at half size, 800x600, while the 300x200 image is decoded
        // at full size.
        val large = decodeSampledBitmap(bitmapFile(1600, 1200))!!
        assertEquals(listOf(800, 600), listOf(large.width, large.height))
        val small = decodeSampledBitmap(bitmapFile(300, 200))!!
        assertEquals(listOf(300, 200), listOf(small.width, small.height))
    }

    /**
     * Registers a fake camera with only its lens facing set.
     */
    private fun addCamera(manager: CameraManager, id: String, facing: Int) {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
        shadowOf(manager).addCamera(id, characteristics)
    }

    @Test
    fun findCameraIdForFacingChecksBothCameras() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)!!
        addCamera(manager, "0", CameraCharacteristics.LENS_FACING_BACK)
        addCamera(manager, "1", CameraCharacteristics.LENS_FACING_FRONT)
        val wrapper = CameraManagerWrapper(manager)
        val ids = manager.cameraIdList.toList()
        assertEquals("0", findCameraIdForFacing(wrapper, CameraCharacteristics.LENS_FACING_BACK, ids))
        assertEquals("1", findCameraIdForFacing(wrapper, CameraCharacteristics.LENS_FACING_FRONT, ids))
        // No camera faces external, and a null facing matches no camera.
        assertNull(findCameraIdForFacing(wrapper, CameraCharacteristics.LENS_FACING_EXTERNAL, ids))
        assertNull(findCameraIdForFacing(wrapper, null, ids))
        // With only "0" in the list, even the back facing that camera "0" has gives null.
        assertNull(findCameraIdForFacing(wrapper, CameraCharacteristics.LENS_FACING_BACK, listOf("0")))
    }

    @Test
    fun getEncoderOrThrowFindsRegisteredSubtypesOnly() {
        val intStrategy = object : WriteStrategy {}
        val serializer = PolymorphicBaseSerializer(Number::class)
        val encoder = ValueEncoder(mapOf(Int::class to intStrategy))
        // Int is registered, so 5 finds its strategy; Long is a Number but not registered, so 5L
        // throws with both class names quoted in the message.
        assertSame(intStrategy, serializer.getEncoderOrThrow(encoder, 5))
        val error = message { serializer.getEncoderOrThrow(encoder, 5L) }!!
        assertTrue(error, error.contains("'Long'") && error.contains("'Number'"))
    }

    @Test
    fun extractColorStateListFromColorDrawables() {
        // A ColorDrawable yields a list of its color, a ColorStateListDrawable yields its own list
        // instance, and a GradientDrawable yields null.
        assertEquals(Color.RED, extractColorStateList(ColorDrawable(Color.RED))!!.defaultColor)
        val list = ColorStateList.valueOf(Color.BLUE)
        assertSame(list, extractColorStateList(ColorStateListDrawable(list)))
        assertNull(extractColorStateList(GradientDrawable()))
    }

    /** Keeps the tint that it is given. */
    private class TintRecorder : ColorDrawable(Color.WHITE) {
        var tint: ColorStateList? = null
        var mode: PorterDuff.Mode? = null
        /**
         * Stores the tint and mode instead of applying them, so the test can read exactly what the
         * code under test passed in.
         */
        override fun setTintList(tint: ColorStateList?) { this.tint = tint }
        override fun setTintMode(mode: PorterDuff.Mode?) { this.mode = mode }
    }

    @Test
    fun endIconTintAndClickableState() {
        val activity = StartApp.launch()
        val layout = TextInputLayout(activity)
        val button = CheckableImageButton(activity)
        // With only a long-click listener, the button is focusable and long-clickable but not
        // clickable, and it counts as important for accessibility.
        updateClickableState(button, View.OnLongClickListener { true })
        assertEquals(listOf(true, false, true), listOf(button.isFocusable, button.isClickable, button.isLongClickable))
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_YES, button.importantForAccessibility)
        button.setOnClickListener {}
        // Adding a click listener and clearing the long-click one swaps the two flags.
        updateClickableState(button, null)
        assertEquals(listOf(true, true, false), listOf(button.isFocusable, button.isClickable, button.isLongClickable))

        val icon = TintRecorder()
        button.setImageDrawable(icon)
        button.isChecked = true
        val tint = ColorStateList(arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()), intArrayOf(Color.RED, Color.GREEN))
        applyEndIconTintState(layout, button, ColorStateList.valueOf(Color.BLUE))
        // A plain single-color tint leaves the icon untouched.
        assertNull(icon.tint)
        applyEndIconTintState(layout, button, tint)
        // A stateful tint is resolved against the checked button into a flat, non-stateful red
        // list.
        assertEquals(Color.RED, icon.tint!!.defaultColor)
        assertFalse(icon.tint!!.isStateful)
        button.isChecked = false
        // After the button is unchecked, the same tint resolves to green, and the mode is passed
        // through.
        applyEndIconTintAndMode(layout, button, tint, PorterDuff.Mode.SRC_IN)
        assertEquals(Color.GREEN, icon.tint!!.defaultColor)
        assertEquals(PorterDuff.Mode.SRC_IN, icon.mode)
        applyEndIconTintAndMode(layout, button, null, null)
        // A null tint and mode clear the recorded tint, and the icon stays the same instance, not
        // replaced or wrapped.
        assertNull(icon.tint)
        assertSame(icon, button.drawable)
    }

    @Test
    fun focusListenersShowErrorOnEmptyFieldAndClearItOnFocus() {
        val activity = StartApp.launch()
        val layout = TextInputLayout(activity)
        val field = TextInputEditText(layout.context)
        // The field sits inside the layout, so its error is expected on the layout, while the bare
        // EditText shows its own error.
        layout.addView(field)
        field.attachFocusListener(R.string.app_name)
        val edit = EditText(activity)
        edit.attachEditFocusListener(R.string.app_name)
        val error = activity.getString(R.string.app_name)

        field.onFocusChangeListener.onFocusChange(field, false)
        edit.onFocusChangeListener.onFocusChange(edit, false)
        assertEquals(error, layout.error)
        assertEquals(error, edit.error)
        field.onFocusChangeListener.onFocusChange(field, true)
        edit.onFocusChangeListener.onFocusChange(edit, true)
        assertNull(layout.error)
        assertNull(edit.error)
        edit.setText("x")
        // Losing focus while the field holds text sets no error.
        edit.onFocusChangeListener.onFocusChange(edit, false)
        assertNull(edit.error)
    }

    @Test
    fun uppercaseInputAndBackPressedOwner() {
        val activity = StartApp.launch() as SubTabTicketActivity
        val field = TextInputEditText(activity)
        field.setUppercaseInput()
        field.setText("abcdefghij")
        // The text is cut to seven characters and uppercased.
        assertEquals("ABCDEFG", field.text.toString())
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, field.inputType)
        field.attachBackPressedDispatcherOwner(activity)
        // The activity is stored as the field's tag under the resource id that the test reads.
        assertSame(activity, field.getTag(2131363697))
    }
}

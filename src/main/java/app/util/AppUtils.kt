/*
 * Gathers unrelated top-level helpers: constant build-flavor checks, error rethrow rules, argument
 * and index validation with formatted messages, Material text-field end-icon tinting and
 * clickability, focus listeners, camera-id lookup by lens facing, sampled bitmap decoding,
 * notification-delegation setup, and Parcel field writers. The Parcel writers share one protocol:
 * writeHeaderPlaceholder writes an id word plus a zero length slot and returns the payload start,
 * the payload is written, then finishParcelHeader must be called with that same position to
 * back-fill the byte length. Fixed-size values skip the placeholder and pack the length into the
 * header word through writeHeaderWithLength.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.hardware.camera2.CameraCharacteristics
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.activity.OnBackPressedDispatcherOwner
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat

import camera.CameraAccessFailure
import camera.CameraManagerWrapper

import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import config.HandlerConfig

import delegate.HandlerDelegate

import encoding.ValueEncoder

import focus.EditTextFocusListener

import handler.DefaultHandler

import java.util.Arrays

import messaging.ProxyNotificationRunnable

import polymorphic.PolymorphicBaseSerializer
import polymorphic.PolymorphicErrors

import result.Failure
import result.Outcome
import result.Success

import strategy.WriteStrategy

import tasks.CompletionSource

// Build-flavor checks; the current flavor is "zaeserra".

fun isFlavorRecife(): Boolean {
    // Each check compares the fixed flavor literal with its own literal, so every result is a
    // constant and only the check whose literal matches returns true.
    return "zaeserra" == "recife"
}

fun isFlavorPetrolina(): Boolean {
    return "zaeserra" == "petrolina"
}

fun isFlavorPesqueira(): Boolean {
    return "zaeserra" == "pesqueira"
}

fun isFlavorSaojosedoscampos(): Boolean {
    return "zaeserra" == "saojosedoscampos"
}

fun isFlavorMarica(): Boolean {
    return "zaeserra" == "marica"
}

fun isFlavorFortaleza(): Boolean {
    return "zaeserra" == "fortaleza"
}

fun isFlavorMobfacil(): Boolean {
    return "zaeserra" == "mobfacil"
}

fun isFlavorZaepelotas(): Boolean {
    return "zaeserra" == "zaepelotas"
}

fun isFlavorZaeserra(): Boolean {
    // Both operands are the same literal, so this always returns true.
    return "zaeserra" == "zaeserra"
}

fun isFlavorZaefozdoiguacu(): Boolean {
    return "zaeserra" == "zaefozdoiguacu"
}

fun isFlavorZaepiracicaba(): Boolean {
    return "zaeserra" == "zaepiracicaba"
}

fun isFlavorZaepalmares(): Boolean {
    return "zaeserra" == "zaepalmares"
}

fun isFlavorZaearacaju(): Boolean {
    return "zaeserra" == "zaearacaju"
}

fun isFlavorBicicletar(): Boolean {
    return "zaeserra" == "bicicletar"
}

fun isFlavorZaecamacari(): Boolean {
    return "zaeserra" == "zaecamacari"
}

fun isFlavorBikebh(): Boolean {
    return "zaeserra" == "bikebh"
}

fun isFlavorBikesanja(): Boolean {
    return "zaeserra" == "bikesanja"
}

fun isFlavorBikesantos(): Boolean {
    return "zaeserra" == "bikesantos"
}

fun isFlavorBikesjc(): Boolean {
    return "zaeserra" == "bikesjc"
}

fun isFlavorBikeniteroi(): Boolean {
    return "zaeserra" == "bikeniteroi"
}

fun isFlavorBikevitoria(): Boolean {
    return "zaeserra" == "bikevitoria"
}

fun isFlavorBikes(): Boolean {
    return "zaeserra" == "bikes"
}

fun isFlavorSantos(): Boolean {
    return "zaeserra" == "santos"
}

fun isFlavorIntegraufrj(): Boolean {
    return "zaeserra" == "integraufrj"
}

fun isFlavorUfjf(): Boolean {
    return "zaeserra" == "ufjf"
}

fun isFlavorBraganca(): Boolean {
    return "zaeserra" == "braganca"
}

fun isFlavorCrato(): Boolean {
    return "zaeserra" == "crato"
}

fun isFlavorCuritiba(): Boolean {
    return "zaeserra" == "curitiba"
}

fun isFlavorPelotas(): Boolean {
    return "zaeserra" == "pelotas"
}

fun isFlavorCaruaru(): Boolean {
    return "zaeserra" == "caruaru"
}

fun isFlavorCaraguatatuba(): Boolean {
    return "zaeserra" == "caraguatatuba"
}

fun isFlavorRiobranco(): Boolean {
    return "zaeserra" == "riobranco"
}

fun isFlavorZaebarretos(): Boolean {
    return "zaeserra" == "zaebarretos"
}

fun isFlavorZaebarueri(): Boolean {
    return "zaeserra" == "zaebarueri"
}

fun isFlavorZaebarbalha(): Boolean {
    return "zaeserra" == "zaebarbalha"
}

fun createHandler(config: HandlerConfig): DefaultHandler {
    // The delegate is assigned after construction, so the returned handler always carries a
    // HandlerDelegate built from 0.
    val defaultHandler = DefaultHandler(26, false)
    defaultHandler.delegate = HandlerDelegate(0)
    return defaultHandler
}

fun rethrowFatal(e: Throwable) {
    // Only VM errors, ThreadDeath and LinkageError are rethrown; any other throwable makes this
    // return normally, so callers can swallow the rest.
    if (e is VirtualMachineError) {
        throw e
    }
    if (e is ThreadDeath) {
        throw e
    }
    if (e is LinkageError) {
        throw e
    }
}

fun Outcome.rethrowIfInterrupted() {
    val t = when (this) {
        is Success -> null
        is Failure -> value
    }
    // A Success, or a Failure holding anything other than InterruptedException, returns without
    // effect.
    if (t is InterruptedException) {
        throw t
    }
}

fun toScaleType(imageScaleType: Int): ImageView.ScaleType {
    // Codes 4 and any unlisted value, negative ones included, fall to CENTER.
    return when (imageScaleType) {
        0 -> ImageView.ScaleType.FIT_XY
        1 -> ImageView.ScaleType.FIT_START
        2 -> ImageView.ScaleType.FIT_CENTER
        3 -> ImageView.ScaleType.FIT_END
        5 -> ImageView.ScaleType.CENTER_CROP
        6 -> ImageView.ScaleType.CENTER_INSIDE
        else -> ImageView.ScaleType.CENTER
    }
}

fun interleaveStrings(string1: String, string2: String): String {
    val difference = string1.length - string2.length
    // string1 must be as long as string2 or exactly one longer; e.g. "ace" and "bd" give "abcde",
    // while "ab" and "abc" throw.
    if (difference < 0 || difference > 1) {
        throw IllegalArgumentException("Invalid input received")
    }
    val stringBuilder = StringBuilder(string1.length + string2.length)
    for (i in string1.indices) {
        stringBuilder.append(string1[i])
        // Guards the last step when string1 is one longer, where string2 has no char left.
        if (i < string2.length) {
            stringBuilder.append(string2[i])
        }
    }
    return stringBuilder.toString()
}

fun updateClickableState(checkableImageButton: CheckableImageButton, onLongClickListener: View.OnLongClickListener?) {
    val clickable = ViewCompat.hasOnClickListeners(checkableImageButton)
    val hasOnLongClickListener = onLongClickListener != null
    // The button stays focusable and visible to accessibility if it has either a click or a
    // long-click listener, while pressable follows only the click state.
    val focusable = clickable || hasOnLongClickListener
    checkableImageButton.setFocusable(focusable)
    checkableImageButton.setClickable(clickable)
    checkableImageButton.setPressable(clickable)
    checkableImageButton.setLongClickable(hasOnLongClickListener)
    ViewCompat.setImportantForAccessibility(checkableImageButton, if (focusable) ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES else ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO)
}

fun applyEndIconTintState(textInputLayout: TextInputLayout, checkableImageButton: CheckableImageButton, checkableImageButtonTint: ColorStateList?) {
    val drawable = checkableImageButton.getDrawable()
    // With no drawable, or a tint that is null or not stateful, the button is left untouched.
    if (checkableImageButton.getDrawable() != null && checkableImageButtonTint != null && checkableImageButtonTint.isStateful) {
        val layoutState = textInputLayout.getDrawableState()
        val buttonState = checkableImageButton.getDrawableState()
        // Builds one state array holding the layout's states followed by the button's, so the tint
        // resolves against both, e.g. the layout's error state plus the button's pressed state.
        val mergedState = Arrays.copyOf(layoutState, layoutState.size + buttonState.size)
        System.arraycopy(buttonState, 0, mergedState, layoutState.size, buttonState.size)
        val color = checkableImageButtonTint.getColorForState(mergedState, checkableImageButtonTint.getDefaultColor())
        val tintedDrawable = DrawableCompat.wrap(drawable).mutate()
        // The resolved colour is fixed into a single-colour list, so the icon keeps that colour
        // until this is called again after a state change.
        DrawableCompat.setTintList(tintedDrawable, ColorStateList.valueOf(color))
        checkableImageButton.setImageDrawable(tintedDrawable)
    }
}

fun applyEndIconTintAndMode(
    textInputLayout: TextInputLayout,
    checkableImageButton: CheckableImageButton,
    checkableImageButtonTint: ColorStateList?,
    checkableImageButtonTintMode: PorterDuff.Mode?
) {
    var drawable = checkableImageButton.getDrawable()
    if (drawable != null) {
        // mutate gives this drawable its own state, so the tint does not leak to other users of
        // the same drawable.
        drawable = DrawableCompat.wrap(drawable).mutate()
        if (checkableImageButtonTint != null && checkableImageButtonTint.isStateful) {
            val layoutState = textInputLayout.getDrawableState()
            val buttonState = checkableImageButton.getDrawableState()
            val mergedState = Arrays.copyOf(layoutState, layoutState.size + buttonState.size)
            System.arraycopy(buttonState, 0, mergedState, layoutState.size, buttonState.size)
            val color = checkableImageButtonTint.getColorForState(mergedState, checkableImageButtonTint.getDefaultColor())
            DrawableCompat.setTintList(drawable, ColorStateList.valueOf(color))
        } else {
            // A null or non-stateful tint list is applied as-is; the drawable resolves it by
            // itself.
            DrawableCompat.setTintList(drawable, checkableImageButtonTint)
        }
        if (checkableImageButtonTintMode != null) {
            DrawableCompat.setTintMode(drawable, checkableImageButtonTintMode)
        }
    }
    // Reference comparison; the image is reset only when wrapping produced a different object, and
    // a null drawable compares equal and is skipped.
    if (checkableImageButton.getDrawable() !== drawable) {
        checkableImageButton.setImageDrawable(drawable)
    }
}

fun View.attachBackPressedDispatcherOwner(onBackPressedDispatcherOwner: OnBackPressedDispatcherOwner) {
    // Stores the owner as a view tag under a fixed resource id so code that reads that key can
    // find the dispatcher owner from the view.
    setTag(2131363697, onBackPressedDispatcherOwner)
}

fun TextInputEditText.attachFocusListener(property: Int) {
    // Both focus helpers install the same listener type and differ only in the final argument, 1
    // here and 0 for plain EditText.
    setOnFocusChangeListener(EditTextFocusListener(this, property, 1))
}

fun EditText.attachEditFocusListener(property: Int) {
    setOnFocusChangeListener(EditTextFocusListener(this, property, 0))
}

@Throws(CameraAccessFailure::class)
fun findCameraIdForFacing(cameraManager: CameraManagerWrapper, targetFacing: Int?, cameraIds: List<String>): String? {
    if (targetFacing == null) {
        return null
    }
    // Both ids "0" and "1" must be present; otherwise no id is returned even if one would match.
    if (!cameraIds.contains("0") || !cameraIds.contains("1")) {
        return null
    }
    return when (targetFacing) {
        // Back-facing requests check only camera "0", front-facing only camera "1"; any other
        // facing value returns null.
        CameraCharacteristics.LENS_FACING_BACK -> {
            if ((cameraManager.getCharacteristics("0").get(CameraCharacteristics.LENS_FACING) as Int) == CameraCharacteristics.LENS_FACING_BACK) "0" else null
        }
        CameraCharacteristics.LENS_FACING_FRONT -> {
            if ((cameraManager.getCharacteristics("1").get(CameraCharacteristics.LENS_FACING) as Int) == CameraCharacteristics.LENS_FACING_FRONT) "1" else null
        }
        else -> null
    }
}

// Decodes the file with the largest power-of-two sample size that keeps both halved sides at least 400 px.
fun decodeSampledBitmap(path: String): Bitmap? {
    val options = BitmapFactory.Options()
    var sampleSize = 1
    options.inJustDecodeBounds = true
    // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates no
    // pixels.
    BitmapFactory.decodeFile(path, options)
    val outHeight = options.outHeight
    val outWidth = options.outWidth
    if (outHeight > 400 || outWidth > 400) {
        val halfHeight = outHeight / 2
        val halfWidth = outWidth / 2
        // Doubles while both halved sides divided by the current sample still reach 400; e.g.
        // 3000x2000 gives halves 1500 and 1000, sample goes 1, 2, 4 and stops since 1500/4 is 375,
        // decoding about 750x500. Images of 400 px or less on both sides keep sample 1.
        while (halfHeight / sampleSize >= 400 && halfWidth / sampleSize >= 400) {
            sampleSize *= 2
        }
    }
    options.inSampleSize = sampleSize
    // Must be cleared before the second pass, otherwise the real decode would again return no
    // bitmap.
    options.inJustDecodeBounds = false
    return BitmapFactory.decodeFile(path, options)
}

/**
 * The capital-characters flag only asks the keyboard for capitals; the AllCaps filter converts
 * typed or pasted text as well. Assigning filters replaces any filters already set on the field.
 */
fun TextInputEditText.setUppercaseInput() {
    // Configure input type to uppercase
    inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS

    // Set a maximum length filter (7 characters)
    filters = arrayOf(
        InputFilter.AllCaps(),
        InputFilter.LengthFilter(7)
    )
}

fun initNotificationDelegation(context: Context) {
    // Se já inicializado, não faça nada
    if (CommonUtils.getPreferences(context).getBoolean("proxy_notification_initialized", false)) {
        return
    }

    // Verificar se a delegação está habilitada
    val shouldDelegate = try {
        val applicationContext = context.applicationContext
        val appInfo = applicationContext.packageManager?.getApplicationInfo(
            applicationContext.packageName,
            PackageManager.GET_META_DATA
        )

        // A missing meta-data key, a missing application info or a package that cannot be found
        // all resolve to delegating, so only an explicit false turns it off.
        if (appInfo?.metaData?.containsKey("firebase_messaging_notification_delegation_enabled") == true) {
            appInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled")
        } else true
    } catch (e: PackageManager.NameNotFoundException) {
        true
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val completionSource = CompletionSource()

        val task = ProxyNotificationRunnable(context, shouldDelegate, completionSource)
        // Runs the task directly on the calling thread on API 29 and above, rather than posting
        // it.
        task.run()
    } else {
        CommonUtils.forResult(null)
    }
}

fun PolymorphicBaseSerializer.getEncoderOrThrow(encoder: ValueEncoder, value: Any): WriteStrategy =
    findSerializerOrNull(encoder, value)
        ?: PolymorphicErrors.throwUnregisteredSubtype(value::class.simpleName ?: "${value::class}", baseClass())

fun checkArgument(message: String?, condition: Boolean) {
    if(!condition)
        // A null message becomes the text "null" via toString.
        throw IllegalArgumentException(message.toString())
}

fun checkIndex(index: Int, size: Int) {
    if (index >= 0 && index < size) {
        return
    }
    val message = if (index >= 0) {
        // A negative size with a non-negative index fails here with IllegalArgumentException
        // instead of the index exception.
        require(size >= 0) { "negative size: $size" }
        "%s (%s) must be less than size (%s)".format("index", index, size)
    } else {
        "%s (%s) must not be negative".format("index", index)
    }
    throw IndexOutOfBoundsException(message)
}

fun checkFromToIndex(fromIndex: Int, toIndex: Int, size: Int) {
    if (fromIndex < 0 || toIndex < fromIndex || toIndex > size) {
        // The start index is reported first, then the end index, then their order; e.g. from 2, to
        // 1, size 5 gives "end index (1) must not be less than start index (2)".
        throw IndexOutOfBoundsException(if (fromIndex < 0 || fromIndex > size) outOfBoundsMessage(fromIndex, size, "start index") else if (toIndex < 0 || toIndex > size) outOfBoundsMessage(toIndex, size, "end index") else "end index (%s) must not be less than start index (%s)".format(toIndex, fromIndex))
    }
}

fun outOfBoundsMessage(index: Int, size: Int, desc: String): String {
    if (index < 0) {
        return "%s (%s) must not be negative".format(desc, index)
    }
    require(size >= 0) { "negative size: $size" }
    // E.g. index 7, size 5, desc "end index" gives "end index (7) must not be greater than size
    // (5)".
    return "%s (%s) must not be greater than size (%s)".format(desc, index, size)
}

fun checkNotNull(value: Any?, message: String?) {
    if (value == null) {
        // Throws with the given message, which may be null.
        throw NullPointerException(message)
    }
}

fun Parcel.writeHeaderPlaceholder(id: Int): Int {
    // Unlike writeHeaderWithLength, which packs the length into the high 16 bits, this sets those
    // bits all to one and writes the length as the next int, so id must fit in the low 16 bits.
    // The returned position is the payload start that finishParcelHeader needs.
    writeInt(id or 0xFFFF0000.toInt())
    writeInt(0)
    return dataPosition()
}

fun Parcel.writeParcelableArray(id: Int, parcelableArr: Array<Parcelable?>?, flags: Int) {
    if (parcelableArr == null) {
        return
    }
    val header = writeHeaderPlaceholder(id)
    // Layout: element count, then per element either 0 for null or an int byte length followed by
    // the element's bytes.
    writeInt(parcelableArr.size)
    for (parcelable in parcelableArr) {
        if (parcelable == null) {
            writeInt(0)
        } else {
            val dataPosition = dataPosition()
            // Temporary value; it is overwritten below with the element's byte size once that is
            // known.
            writeInt(1)
            val dataPosition2 = dataPosition()
            parcelable.writeToParcel(this, flags)
            val dataPosition3 = dataPosition()
            setDataPosition(dataPosition)
            // Back-fills the length slot, e.g. an element whose writeToParcel wrote 12 bytes gets
            // prefix 12, then the cursor returns to the end of the element.
            writeInt(dataPosition3 - dataPosition2)
            setDataPosition(dataPosition3)
        }
    }
    finishParcelHeader(header)
}

fun Parcel.writeHeaderWithLength(id: Int, length: Int) {
    writeInt(length shl 16 or id)
}

fun writeParcelableList(parcel: Parcel, id: Int, list: List<*>?) {
    if (list == null) {
        return
    }
    val header = parcel.writeHeaderPlaceholder(id)
    val size = list.size
    parcel.writeInt(size)
    for (index in 0 until size) {
        // Each non-null item must implement Parcelable, or the cast throws ClassCastException.
        val parcelable = list[index] as Parcelable?
        if (parcelable == null) {
            parcel.writeInt(0)
        } else {
            val dataPosition = parcel.dataPosition()
            parcel.writeInt(1)
            val dataPosition2 = parcel.dataPosition()
            // Items are always written with flags 0, unlike writeParcelableArray, which forwards
            // its flags.
            parcelable.writeToParcel(parcel, 0)
            val dataPosition3 = parcel.dataPosition()
            parcel.setDataPosition(dataPosition)
            parcel.writeInt(dataPosition3 - dataPosition2)
            parcel.setDataPosition(dataPosition3)
        }
    }
    parcel.finishParcelHeader(header)
}

fun Parcel.writeParcelable(id: Int, parcelable: Parcelable?, flags: Int) {
    // Null values write nothing at all, not even a header, and the same holds for the other
    // single-field writers below.
    if (parcelable == null) {
        return
    }
    val header = writeHeaderPlaceholder(id)
    parcelable.writeToParcel(this, flags)
    finishParcelHeader(header)
}

fun Parcel.writeStringField(id: Int, string: String?) {
    if (string == null) {
        return
    }
    val header = writeHeaderPlaceholder(id)
    writeString(string)
    finishParcelHeader(header)
}

fun Parcel.writeBundle(id: Int, bundle: Bundle?) {
    if (bundle == null) {
        return
    }
    val header = writeHeaderPlaceholder(id)
    writeBundle(bundle)
    finishParcelHeader(header)
}

fun Parcel.writeBinder(id: Int, iBinder: IBinder?) {
    if (iBinder == null) {
        return
    }
    val header = writeHeaderPlaceholder(id)
    writeStrongBinder(iBinder)
    finishParcelHeader(header)
}

fun Parcel.writeFloatIfNotNull(id: Int, value: Float?) {
    if (value == null) {
        return
    }
    // A float is always 4 bytes, so the length goes straight into the header word and no
    // back-patch is needed; e.g. id 3 gives 0x00040003.
    writeHeaderWithLength(id, 4)
    writeFloat(value)
}

fun Parcel.finishParcelHeader(header: Int) {
    val dataPosition = dataPosition()
    // The length slot sits in the 4 bytes just before the payload start; e.g. with payload from 8
    // to 20 this writes 12 at position 4 and moves the cursor back to 20.
    setDataPosition(header - 4)
    writeInt(dataPosition - header)
    setDataPosition(dataPosition)
}

fun extractColorStateList(color: Drawable?): ColorStateList? {
    return if (color is ColorDrawable) {
        ColorStateList.valueOf(color.color)
    } else if (Build.VERSION.SDK_INT >= 29 && color is ColorStateListDrawable) {
        color.colorStateList
    } else null
}

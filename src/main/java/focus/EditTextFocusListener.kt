/*
 * Works out the error again on every focus change and writes it where kind points.
 */
package focus

import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Shows the error text [property] when the field loses focus while empty and clears it when the
 * field gains focus: kind 1 on the TextInputLayout that holds the field, kind 0 on the field itself.
 */
class EditTextFocusListener(private val editText: EditText, private val property: Int, private val kind: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        // Example: losing focus with empty text gives the error string; losing focus with "x" in
        // the field, or gaining focus, gives null, which clears any error shown.
        val error = if (!hasFocus && editText.text.isEmpty()) editText.context.getString(property) else null
        if (kind == 1) {
            var parent = editText.parent
            // Walks up through the ancestors to the nearest TextInputLayout; if there is none,
            // kind 1 shows nothing.
            while (parent != null && parent !is TextInputLayout) {
                parent = parent.parent
            }
            parent?.error = error
        } else {
            editText.error = error
        }
    }
}

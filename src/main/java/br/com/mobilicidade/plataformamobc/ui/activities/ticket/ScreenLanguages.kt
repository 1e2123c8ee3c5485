/*
 * Looks up the privacy dialog's title and message from string resources on each call, through the
 * context it was given.
 */
package br.com.mobilicidade.plataformamobc.ui.activities.ticket

import android.content.Context
import br.com.mobilicidade.plataformamobc.R

/** The ticket screen's texts in the app's language. */
class ScreenLanguages(private val context: Context) {

    fun title(): String = context.getString(R.string.titulo_privacidade)

    fun message(): String = context.getString(R.string.mensagem_privacidade)
}

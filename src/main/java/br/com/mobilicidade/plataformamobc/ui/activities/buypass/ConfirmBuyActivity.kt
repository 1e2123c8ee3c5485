/*
 * The purchase screen, opened by the ticket screen's buy button and by the privacy dialog's agree
 * button.
 */
package br.com.mobilicidade.plataformamobc.ui.activities.buypass

import androidx.appcompat.app.AppCompatActivity

class ConfirmBuyActivity : AppCompatActivity()

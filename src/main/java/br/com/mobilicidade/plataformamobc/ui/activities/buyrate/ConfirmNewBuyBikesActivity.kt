/*
 * An activity that adds no behavior of its own to its base class.
 */
package br.com.mobilicidade.plataformamobc.ui.activities.buyrate

import androidx.appcompat.app.AppCompatActivity

class ConfirmNewBuyBikesActivity : AppCompatActivity()

/*
 * The screen that the ticket screen's speed button opens; it adds nothing to its base class.
 */
package br.com.mobilicidade.plataformamobc.ui.activities.bike

import androidx.appcompat.app.AppCompatActivity

class SpeedActivity : AppCompatActivity()

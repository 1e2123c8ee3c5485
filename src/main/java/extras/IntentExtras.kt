/*
 * The extra key and value the tests expect on intents that the ticket screen starts.
 */
package extras

object IntentExtras {
    const val EXTRA_KEY = "EXTRA_TICKET_TYPE"
    const val EXTRA_VALUE = 1
}

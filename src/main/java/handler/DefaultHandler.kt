/*
 * Holds a type code and an enabled flag; its delegate stays null until it is set.
 */
package handler

import delegate.HandlerDelegate

class DefaultHandler(val type: Int, val enabled: Boolean) {
    var delegate: HandlerDelegate? = null
}

/*
 * Holds only the integer type code given at construction.
 */
package delegate

class HandlerDelegate(val type: Int)

/*
 * Looks strategies up by exact class, so a subclass or an unregistered class gets null.
 */
package encoding

import kotlin.reflect.KClass
import strategy.WriteStrategy

/** Knows which [WriteStrategy] writes each registered class. */
class ValueEncoder(private val strategies: Map<KClass<*>, WriteStrategy>) {

    fun strategyFor(kClass: KClass<*>): WriteStrategy? = strategies[kClass]
}

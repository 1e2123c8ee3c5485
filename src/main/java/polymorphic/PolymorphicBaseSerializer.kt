/*
 * Checks a value against the base class before asking the encoder for a strategy.
 */
package polymorphic

import encoding.ValueEncoder
import kotlin.reflect.KClass
import strategy.WriteStrategy

/** Writes values of the subtypes of one base class. */
class PolymorphicBaseSerializer(private val baseClass: KClass<*>) {

    fun baseClass(): KClass<*> = baseClass

    /**
     * With base Number and only Int registered, 5 finds Int's strategy, while 5L and non-numbers
     * give null.
     */
    fun findSerializerOrNull(encoder: ValueEncoder, value: Any): WriteStrategy? =
        if (baseClass.isInstance(value)) encoder.strategyFor(value::class) else null
}

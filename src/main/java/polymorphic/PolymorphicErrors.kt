/*
 * Builds the error for a subtype that has no writer; the subtype name and the base class name
 * appear in quotes.
 */
package polymorphic

import kotlin.reflect.KClass

object PolymorphicErrors {

    fun throwUnregisteredSubtype(subtypeName: String, baseClass: KClass<*>): Nothing =
        throw IllegalArgumentException("No writer is registered for subtype '$subtypeName' of base class '${baseClass.simpleName}'")
}

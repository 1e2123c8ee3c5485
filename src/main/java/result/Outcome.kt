/*
 * Sealed, so a when over Success and Failure needs no else branch.
 */
package result

/** The result of a step: a [Success] with its value or a [Failure] with what it failed with. */
sealed class Outcome

class Success(val value: Any?) : Outcome()

class Failure(val value: Throwable) : Outcome()

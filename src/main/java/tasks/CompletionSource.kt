/*
 * Holds one result; a null result still counts as complete, so test isComplete rather than result.
 */
package tasks

/** Completes once with a result. */
class CompletionSource {

    var isComplete = false
        private set

    var result: Any? = null
        private set

    fun setResult(result: Any?) {
        check(!isComplete) { "Already complete" }
        this.result = result
        isComplete = true
    }
}

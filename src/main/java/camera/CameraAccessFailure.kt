/*
 * Wraps a camera access error in an exception type of this program's own.
 */
package camera

class CameraAccessFailure(cause: Throwable) : Exception(cause)

/*
 * Looks up camera characteristics and turns the platform's checked camera access error into
 * CameraAccessFailure.
 */
package camera

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager

class CameraManagerWrapper(private val cameraManager: CameraManager) {

    @Throws(CameraAccessFailure::class)
    fun getCharacteristics(cameraId: String): CameraCharacteristics {
        try {
            return cameraManager.getCameraCharacteristics(cameraId)
        } catch (e: CameraAccessException) {
            throw CameraAccessFailure(e)
        }
    }
}

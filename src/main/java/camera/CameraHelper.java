/*
 * Resolves a camera index for the legacy Camera API and opens it. findCameraId keeps a
 * non-negative requested id when it is in range and returns -1 otherwise. A negative id picks the
 * first back-facing camera, and index 0 when there is none. openCamera returns null whenever the
 * index resolves to -1.
 */
package camera;

import android.hardware.Camera;
import android.util.Log;

/**
 * 摄像头功能类
 */

public abstract class CameraHelper {

    public static final String TAG = "jivkv.efjfv";

    public static int findCameraId(int id) {
        // 摄像头数量
        final int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            Log.w(TAG, "No cameras!");
            // With no cameras, even a request for the default camera returns -1.
            return -1;
        }
        // 是否指定了摄像头id
        boolean explicitRequest = id >= 0;
        if (!explicitRequest) {
            // 查找后置摄像头
            id = 0;
            // For example, with two cameras where 0 faces front and 1 faces back, the scan stops
            // at 1 and returns it.
            while (id < numCameras) {
                final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(id, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
                id++;
            }
        }
        if (id < numCameras) {
            return id;
        } else if (explicitRequest) {
            // An explicit id of 3 with only 2 cameras ends here.
            return -1;
        } else {
            // 没有后置摄像头时用第一个摄像头
            return 0;
        }
    }

    /**
     * 打开Camera
     */
    public static Camera openCamera(int id) {
        // 摄像头id
        final int cameraId = findCameraId(id);
        // 没有找到
        if (cameraId == -1) {
            return null;
        }
        return Camera.open(cameraId);
    }
}

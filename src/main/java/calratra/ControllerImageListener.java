/*
 * Callback interface that receives a controller bean together with its Bitmap image.
 */
package calratra;

import android.graphics.Bitmap;

import com.calnelor.cloudgame.http.bean.MyControllerBean;

public interface ControllerImageListener {
    public void onControllerBitmap(MyControllerBean data, Bitmap bitmap);
}

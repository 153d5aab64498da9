/*
 * Shows a top bar for a controller preview inside the given FrameLayout, with buttons to collect
 * or uncollect, use, edit or close. bind must run before any click, because onClick reads the
 * controller and callback that bind stores. Collecting sends a network request guarded by
 * requestInFlight; only a success flips the local flag and refreshes the label on the main thread.
 * Use, edit and close each notify the ConfirmCallback and then detach the bar.
 */
package app.config.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.gameplay.BaseGamePlayActivity;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.bean.MyControllerBean;

import calratra.FileCollectState;
import app.network.ApiError;
import app.network.HttpManager;
import app.network.ModelCallback;
import app.platform.ResourceHelper;
import app.thread.ThreadPools;

//配置预览的顶部栏
public class ConfigPreviewBar implements View.OnClickListener {
    public Context context;
    public View rootView;
    public MyControllerBean controller;
    public FrameLayout container;
    public int controllerKind;
    public ConfirmCallback callback;
    /**
     * Set just before the collect request is queued and cleared in both callbacks, so taps made
     * while a request is pending are dropped instead of sending a duplicate.
     */
    public boolean requestInFlight;

    public ConfigPreviewBar(Context context, FrameLayout frameLayout) {
        this.context = context;
        this.container = frameLayout;
        inflateRoot(frameLayout);
    }

    public void inflateRoot(ViewGroup viewGroup) {
        // Inflated with attachToRoot false. The view is only added to the container by show.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_config_preview_top, viewGroup, false);
        // All four buttons route to this object's onClick, which tells them apart by view ID.
        rootView.findViewById(R.id.id_close_config).setOnClickListener(this);
        rootView.findViewById(R.id.tv_collect).setOnClickListener(this);
        rootView.findViewById(R.id.tv_use).setOnClickListener(this);
        rootView.findViewById(R.id.tv_edit).setOnClickListener(this);
    }

    public void show() {
        // Lets show be called again while the bar is already in the container: addView would throw
        // for a view that still has a parent, and re-adding also puts the bar above the
        // container's other children.
        if (rootView.getParent() != null) {
            container.removeView(rootView);
        }
        container.addView(rootView);
    }

    public boolean isShowing() {
        // True while the bar is attached to any parent, not only to this container.
        return rootView.getParent() != null;
    }

    public void toggleCollect(MyControllerBean controller) {
        if (requestInFlight) {
            return;
        }
        requestInFlight = true;
        FileCollectState state = new FileCollectState();
        // The request carries the wanted new state, the negation of the current one: a controller
        // with isCollection true sends isColl false.
        state.fileId = controller.controllerID;
        state.isColl = !controller.isCollection;
        HttpManager.getInstance().getApiService().collect(state).enqueue(new ModelCallback<BaseModel>() {
            @Override
            public void onError(ApiError apiError) {
                // toast error info
                requestInFlight = false;
                // isCollection is left as it was, so the label still shows the state from before
                // the tap.
                Toast.makeText(ConfigPreviewBar.this.context, "收藏失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                // The flag is flipped only after the server accepts the request, and before the UI
                // update reads it.
                controller.isCollection = !controller.isCollection;
                requestInFlight = false;
                // The toast, list refresh and label change are posted to the main thread because
                // they touch views.
                ThreadPools.postToMain(this::updateCollectUi);
            }

            private void updateCollectUi() {
                // The recommendation list is refreshed only when the bar is hosted by a
                // BaseGamePlayActivity; in any other context only the toast and label change.
                if (ConfigPreviewBar.this.context instanceof BaseGamePlayActivity) {
                    BaseGamePlayActivity activity = (BaseGamePlayActivity) ConfigPreviewBar.this.context;
                    activity.pcConfigController.refreshRecommend();
                }
                Toast.makeText(ConfigPreviewBar.this.context, controller.isCollection ? "收藏成功" : "取消收藏成功", Toast.LENGTH_SHORT).show();
                TextView collectView = ConfigPreviewBar.this.rootView.findViewById(R.id.tv_collect);
                // The label names the action now available: when the controller is collected it
                // offers cancel-collection, otherwise collect.
                collectView.setText(ResourceHelper.getString(ConfigPreviewBar.this.controller.isCollection ? R.string.cancel_collection : R.string.main_tab_title_collection));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_collect) {
            toggleCollect(controller);
        } else if (id == R.id.tv_use) {
            if (callback != null) {
                // Each of use, edit and close calls the callback first, when one is set, and then
                // hides the bar.
                callback.confirm();
            }

            hide();
        } else if (id == R.id.tv_edit) {
            if (callback != null) {
                callback.edit();
            }
            hide();
        } else if (id == R.id.id_close_config) {
            if (callback != null) {
                callback.close();
            }
            hide();
        }
    }

    public void hide() {
        // Has no effect if the bar is not a child of the container.
        container.removeView(rootView);
    }

    /**
     * Must be called before the bar is shown or clicked; it also refreshes the collect label and
     * name, so it can rebind the same bar to another controller.
     */
    public void bind(MyControllerBean controllerBean, int type, ConfirmCallback callback) {
        this.callback = callback;
        controller = controllerBean;
        controllerKind = type;
        TextView tvCollect = rootView.findViewById(R.id.tv_collect);
        tvCollect.setText(ResourceHelper.getString(controller.isCollection ? R.string.cancel_collection : R.string.main_tab_title_collection));
        // Kind 1 hides the collect button; every other value shows it.
        rootView.findViewById(R.id.tv_collect).setVisibility(controllerKind == 1 ? View.GONE : View.VISIBLE);
        TextView tvName = rootView.findViewById(R.id.tv_name);
        tvName.setText(controllerBean.controllerName);
    }

    public RelativeLayout getPreviewLayout() {
        // Gives callers the RelativeLayout inside the bar where preview content is placed.
        return rootView.findViewById(R.id.layout_preview);
    }
}

/*
 * Coordinates the on-screen controls drawn over the stream. setup stores the host context, the
 * content and control layouts and the shared StreamParam, then creates a KeyBoardLayoutManager and
 * a HandleViewManager; most methods delegate to one of these two managers. Before another layout
 * is shown, clearOverlayViews strips every child of contentLayout after the first, except
 * YokaCaptureGLSurfaceView render views. handleResponse and handleSelection turn request results
 * and menu actions into calls on each registered HandleListener through forEachListener. setup
 * must run before any other method, because the managers and layouts are null until then.
 */
package com.calnelor.cloudgame.gameplay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import base.ListenerHolder;
import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.http.bean.MyControllerBean;
import com.calnelor.cloudgame.http.model.HandleModel;
import com.calnelor.cloudgame.http.model.KeyBoardModel;
import com.calnelor.cloudgame.widget.handlerocker.RockerEventListener;
import com.calnelor.yokaplayer.view.YokaCaptureGLSurfaceView;
import app.config.input.HandleListener;
import app.config.input.GameStreamListener;
import app.config.input.StreamParam;
import app.config.input.StreamStateListener;
import calratra.ControllerImageListener;
import app.network.ApiError;
import log.Logger;

public class GamePlayOverlay extends ListenerHolder {


    public KeyBoardLayoutManager panelController;
    public HandleViewManager handleController;
    public Context hostContext;
    public RelativeLayout contentLayout;
    public RelativeLayout controlLayout;
    // 当前界面选择的键盘或手柄
    public BaseBean currentBean;
    public StreamParam inputState;
    /**
     * -1 means nothing has been selected yet; showKeyBoard overwrites it.
     */
    public int selectedPosition = -1;

    public void applyController(MyControllerBean controllerBean, int controllerId, int operationId, ControllerImageListener listener) {
        // Operation 2 keeps the existing overlay views; every other operation clears them before
        // the handle manager applies the controller.
        if (operationId != 2) {
            clearOverlayViews();
        }
        handleController.applyController(controllerBean, controllerId, operationId, listener);
    }

    public void restoreOrExit(boolean resetKeyboard) {
        clearOverlayViews();
        // true rebuilds the default keys; false asks the host to restore its last controller, so
        // hostContext must then be a BaseGamePlayActivity or the cast throws ClassCastException.
        if (resetKeyboard) {
            panelController.addDefaultKeys();
        } else {
            ((BaseGamePlayActivity) hostContext).restoreLastController();
        }
    }

    public void dispatchController(MyControllerBean controllerBean, int controllerId, int operationId, ControllerImageListener listener) {

        // Unlike applyController, this path clears no views before delegating.
        panelController.loadKeyBoardFromServer(controllerBean, controllerId, operationId, listener);
    }

    public boolean isSelectedPosition(int position) {
        return selectedPosition == position;

    }

    public void forwardKeyBoard(KeyBoardModel.KeyBoardBaseBean keyBoardBaseBean) {
        panelController.addKeyBoardItem(keyBoardBaseBean);
    }

    public void showSelectedBean() {
        // A bean of any other type does nothing and leaves the current overlay in place.
        if (currentBean instanceof HandleModel.HandleBean) {
            HandleModel.HandleBean handleBean = (HandleModel.HandleBean) currentBean;
            clearOverlayViews();
            handleController.showHandle(handleBean);
        } else if (currentBean instanceof KeyBoardModel.KeyBoardListBean) {
            KeyBoardModel.KeyBoardListBean keyBoardListBean = (KeyBoardModel.KeyBoardListBean) currentBean;
            clearOverlayViews();
            panelController.loadKeyBoard(keyBoardListBean);
        }
    }


    public void queryHandle(String gameId, int controllerId, OverlayCallback listener) {
        handleController.queryHandle(gameId, controllerId, listener);
    }

    public void saveKeyBoard(String gameId, int controllerId, OverlayCallback listener) {
        panelController.saveKeyBoard(gameId, controllerId, listener);
    }

    public void handleResponse(int requestCode, int reqType, BaseModel model, ApiError apiError) {
        // requestCode 0 means success. reqType 1, 2 and 3 map to failLoad, failFetch and
        // failSubmit, which report result codes 1, 2 and 3. An unknown reqType is ignored, and
        // every listener is cast to HandleListener.
        switch (reqType) {
            case 1:
                if (requestCode == 0) {
                    forEachListener(listener -> ((HandleListener) listener).onHandleClosed());
                } else {
                    forEachListener(listener -> failLoad(apiError, (HandleListener) listener));
                }
                break;
            case 2:
                if (requestCode == 0) {
                    HandleModel handleModel = (HandleModel) model;
                    // On a type 2 success, a null model notifies no listener.
                    if (handleModel != null) {
                        forEachListener(listener -> deliverHandleInfo(handleModel, (HandleListener) listener));
                    }
                } else {
                    forEachListener(listener -> failFetch(apiError, (HandleListener) listener));
                }
                break;
            case 3:
                if (requestCode == 0) {
                    HandleModel handleModel = (HandleModel) model;
                    forEachListener(listener -> deliverHandleData(handleModel, (HandleListener) listener));
                } else {
                    forEachListener(listener -> failSubmit(apiError, (HandleListener) listener));
                }
                break;
        }
    }

    public void applyHandle(int plug, HandleModel.HandleBean handleBean) {
        // 原始创建手柄
        handleController.applyHandle(plug, handleBean, -1, null, null);
    }


    /**
     * Replies with the manager's current handle list; handleSelection uses it for action 2 when a
     * list is already cached.
     */
    public final void replyHandleListOnReady(HandleListener handleListener) {
        handleListener.onHandleInfo(handleController.getHandleList());
    }

    public void addHandle(int handleData, HandleModel.HandleBaseBean baseBean) {
        handleController.addHandle(handleData, baseBean);
    }

    public void removeHandle(int handleType) {
        // Removal rebuilds the default handle of that type with the same trailing -1, null, null
        // arguments that applyHandle uses.
        handleController.buildDefaultHandle(handleType, -1, null, null);
    }

    /**
     * Same reply as replyHandleListOnReady, used for action 3, where the list may still be null.
     */
    public final void replyHandleListOnLoad(HandleListener handleListener) {
        handleListener.onHandleInfo(handleController.getHandleList());
    }

    public void showKeyBoard(BaseBean baseBean, int position) {
        try {
            currentBean = baseBean;
            selectedPosition = position;
            // fl_keyboard is looked up in contentLayout's parent, so contentLayout must already be
            // attached. If that lookup fails, the exception is only logged, and currentBean and
            // selectedPosition are already updated.
            ViewGroup parent = (ViewGroup) contentLayout.getParent();
            View keyBoardLay = parent.findViewById(R.id.fl_keyboard);
            int payloadType = -1;
            keyBoardLay.setVisibility(View.VISIBLE);
            // The position is stored through setVideoPort and the bean kind through setAudioPort
            // (1 for a handle, 0 for a keyboard) on the shared StreamParam.
            inputState.setVideoPort(selectedPosition);
            if (currentBean instanceof HandleModel.HandleBean) {
                inputState.setAudioPort(1);
                payloadType = 1;
            } else if (currentBean instanceof KeyBoardModel.KeyBoardListBean) {
                payloadType = 0;
                inputState.setAudioPort(0);
            }
            // payloadType stays -1 for any other bean type, so the host only hears about handle or
            // keyboard choices; for example, a HandleBean at position 2 leads to
            // setLastController(2, 1).
            if (hostContext instanceof BaseGamePlayActivity && payloadType != -1) {
                ((BaseGamePlayActivity) hostContext).setLastController(selectedPosition, payloadType);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void handleBack() {
        panelController.resetToDefault();
    }

    public interface OverlayCallback {
        void onDone();
    }

    public void handleSelection(int action, int mControllerType) {
        switch (action) {
            case 2:
                // Action 2 returns at once while the panel is locked. Otherwise a cached handle
                // list is sent straight away, and a missing one is requested with
                // (mControllerType, 1).
                if (FloatPanelManager.panelLocked) return;
                clearOverlayViews();
                if (handleController.getHandleList() != null) {
                    forEachListener(listener -> replyHandleListOnReady((HandleListener) listener));
                } else {

                    handleController.requestHandleList(mControllerType, 1);
                }
                break;
            case 3:
                clearOverlayViews();
                forEachListener(listener -> replyHandleListOnLoad((HandleListener) listener));
                break;
        }
    }

    public void resetHandles() {
        clearOverlayViews();
        handleController.resetHandles();
    }

    public void clearOverlayViews() {
        // 从后往前删除，保留第一个子视图
        int childCount = contentLayout.getChildCount();
        // Walking down to index 1 keeps removals from shifting indices still to be visited; for
        // example, with 4 children it checks 3, then 2, then 1.
        for (int i = childCount - 1; i > 0; i--) {

            View view = contentLayout.getChildAt(i);
            if (!(view instanceof YokaCaptureGLSurfaceView)) {
                // 非渲染窗口才删除
                contentLayout.removeView(view);
            }
        }
    }

    public void release() {
        clearOverlayViews();
        // Views are cleared first, then the keyboard manager clears its own keyboard.
        panelController.clearKeyBoard();
    }

    public void setup(Context context, StreamStateListener modeListener, GameStreamListener streamListener, RelativeLayout fllayout, RelativeLayout launchguide, RockerEventListener rockerEventListener, StreamParam inputState) {
        hostContext = context;
        contentLayout = fllayout;
        this.inputState = inputState;
        controlLayout = launchguide;
        // 初始化配置布局
        panelController = new KeyBoardLayoutManager(context, modeListener, fllayout, launchguide, this);
        // Both managers receive this overlay so they can call back into it; the handle manager
        // also gets the two layouts just stored.
        handleController = new HandleViewManager(context, streamListener, rockerEventListener, contentLayout, controlLayout, this);
    }


    /**
     * 请求类型1失败时回调
     */
    public static void failLoad(ApiError apiError, HandleListener handleListener) {
        handleListener.onHandleResult(1, apiError);
    }

    /**
     * 传递手柄信息数据
     */
    public static void deliverHandleData(HandleModel handleModel, HandleListener handleListener) {
        // Both deliver methods pass handleModel.data unchanged; they differ only in which request
        // type calls them.
        handleListener.onHandleInfo(handleModel.data);
    }


    /**
     * 传递手柄信息数据
     */
    public static void deliverHandleInfo(HandleModel handleModel, HandleListener handleListener) {
        handleListener.onHandleInfo(handleModel.data);
    }


    /**
     * 请求类型2失败时回调
     */
    public static void failFetch(ApiError apiError, HandleListener handleListener) {
        handleListener.onHandleResult(2, apiError);
    }

    /**
     * 请求类型3失败时回调
     */
    public static void failSubmit(ApiError apiError, HandleListener handleListener) {
        handleListener.onHandleResult(3, apiError);
    }
}

/*
 * Backs a paged, refreshable list of controller configurations. listType picks which server list
 * is fetched or searched, and also sets the empty-state icon, the tag and the retry action. Each
 * row action (like, collect, rename, delete, preview, edit) goes through the API asynchronously or
 * through the owning MyControllerFragment. The callbacks change the bean in place, clear the
 * selection and redraw. Selection is shared by selectedPosition, where -1 means nothing is
 * selected. Collect requests are serialised by the collecting flag. Thumbnails come from the
 * game-play presenter, are cached, and are redrawn when they belong to the selected row.
 */
package app.config.input;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import calratra.ControllerImageListener;
import calratra.FileCollectState;
import calratra.FileLikeState;

import com.calnelor.cloudgame.BaseFragment;
import com.calnelor.cloudgame.application.CloudGameApplication;
import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.gameplay.BaseGamePlayActivity;
import com.calnelor.cloudgame.gameplay.GamePlayOverlay;
import com.calnelor.cloudgame.gameplay.MyControllerFragment;
import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.bean.MyControllerBean;
import com.calnelor.cloudgame.http.model.BaseListModel;
import com.calnelor.cloudgame.http.model.MyControllerListModel;
import com.calnelor.cloudgame.refresh.BaseRefreshList;

import java.io.Serializable;

import app.network.ApiError;
import app.network.HttpManager;
import app.network.ModelCallback;

import utils.DialogFactory;
import util.DialogUtils;

import app.thread.ThreadPools;

import retrofit2.Call;

public class MyControllerListAdapter extends BaseRefreshList {
    /**
     * In this class this is only ever set back to null, when a delete succeeds.
     */
    public ControllerItemViewHolder selectedHolder = null;
    /**
     * Index into getDataList(), or -1 for no selection. It is reset after loads, likes, collects
     * and deletes, so it must be set again before selectItem reads it.
     */
    public int selectedPosition = -1;
    /**
     * Sent with every list and search request. Also decides the empty icon, the tag and the retry
     * listener.
     */
    public final int listType;
    /**
     * True from sending a collect request until its callback runs. A second tap in that window is
     * dropped rather than sending another toggle built from the same unchanged isCollection.
     */
    public boolean collecting = false;

    public MyControllerListAdapter(BaseFragment fragment, int type) {
        super(fragment, false, true);
        listType = type;
    }

    @Override
    public ControllerItemViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView attaches the row
        // itself and the parent's layout params apply.
        View itemView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.item_pc_controller_list, parent, false);
        // The holder gets the adapter and listType so row clicks can call the action methods
        // below.
        return new ControllerItemViewHolder(itemView, listType, this);
    }

    @Override
    public int getNoDataIcon() {
        // Types 0 and 2 return 0, meaning no icon. Any other type, for example 1, gets
        // icon_no_my_controller.
        if (listType == 0 || listType == 2) {
            return 0;
        }
        return R.mipmap.icon_no_my_controller;
    }

    @Override
    public String getRequestTag() {
        // Only type 1 gets a non-empty tag, the add-my-controller string.
        if (listType != 1) {
            return "";
        }
        return CloudGameApplication.getInstance().getString(R.string.add_my_controller);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(fragment.getContext());
    }

    @Override
    public Call createListRequest(boolean isRefresh, int page, int pageSize) {
        // page and pageSize are passed through unchanged, and listType tells the server which list
        // to return.
        return HttpManager.getInstance().getApiService().list(page, pageSize, listType);
    }

    @Override
    public Call createSearchRequest(boolean isRefresh, int page, int pageSize, String query) {
        return HttpManager.getInstance().getApiService().search(page, pageSize, listType, query);
    }

    public int itemTypeOf(MyControllerBean bean) {
        // Every bean maps to view type 0, so all rows share one layout.
        return 0;
    }

    @Override
    public int getItemViewType(Serializable serializable) {
        return itemTypeOf((MyControllerBean) serializable);
    }

    /**
     * 选中列表中的某个项目
     */
    public void selectItem() {
        ((MyControllerFragment) fragment).onSelectedItem((MyControllerBean) getDataList().get(selectedPosition));
    }

    /**
     * Empty hooks that the load callbacks below forward to.
     */
    public void onControllerListUpdated(MyControllerListModel listModel) {
    }

    public void onControllerListLoaded(MyControllerListModel listModel) {
    }

    @Override
    public void onDataLoaded(BaseListModel listModel) {
        // The cast assumes the requests built above yield MyControllerListModel. Any other model
        // throws ClassCastException.
        onControllerListUpdated((MyControllerListModel) listModel);
    }

    @Override
    public void onFirstPageLoaded(BaseListModel listModel) {
        onControllerListLoaded((MyControllerListModel) listModel);
    }

    @Override
    public void onLoadFinished() {
        // An index kept across a load could point at a different bean once the data changes, so
        // the selection is dropped.
        selectedPosition = -1;
    }

    @Override
    public void onViewReady() {
    }

    @Override
    public View.OnClickListener getRetryListener() {
        if (listType == 0) {
            // Type 0 gets no retry listener. Other types make the empty-state click start adding a
            // controller.
            return null;
        }
        return this::onAddClicked;
    }

    public final void onAddClicked(View view) {
        ((MyControllerFragment) fragment).addController();
    }

    public void editControllerItem(MyControllerBean selectItem) {
        ((MyControllerFragment) fragment).editController(selectItem);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedAndRefresh(int position) {
        this.selectedPosition = position;
        // Only redraws with the new index; no request is sent.
        reload();
    }

    /**
     * 点赞
     */
    public void likeController(MyControllerBean bean, int controllerType) {
        // The request always sets isLike to true. There is no unlike path in this adapter.
        FileLikeState likeState = new FileLikeState();
        likeState.fileId = bean.controllerID;
        likeState.isLike = true;

        HttpManager.getInstance().getApiService().like(likeState).enqueue(new ModelCallback() {
            @Override
            public void onSuccess(BaseModel model) {
                // The bean is updated locally instead of refetched. For example, thumbUpNum 5
                // becomes 6 and the row shows it after the redraw.
                bean.isLike = true;
                bean.thumbUpNum++;
                selectedPosition = -1;
                notifyDataChanged();
                Toast.makeText(fragment.getContext(), "点赞成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(ApiError error) {
                Toast.makeText(fragment.getContext(), "点赞失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 收藏或取消收藏，请求未结束时忽略重复调用
     */
    public void collectController(MyControllerBean bean, int controllerType) {
        if (collecting) {
            return;
        }
        collecting = true;
        FileCollectState collectState = new FileCollectState();
        // 填充参数
        collectState.fileId = bean.controllerID;
        // Asks for the opposite of the current state. The bean is not changed until success, so a
        // failed request leaves it as it was.
        collectState.isColl = !bean.isCollection;

        HttpManager.getInstance().getApiService().collect(collectState).enqueue(new CollectControllerCallback(bean, controllerType));
    }

    public void openPreview(MyControllerBean bean, int controllerType) {
        ((MyControllerFragment) fragment).previewController(bean, controllerType);
    }

    public void openEditor(MyControllerBean bean, int controllerType) {
        ((MyControllerFragment) fragment).editController(bean, controllerType);
    }

    public void showRenameDialog(MyControllerBean bean) {
        // Inflated with a null parent because the AlertDialog supplies its own window.
        View dialogView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.dialog_config_name, null);
        EditText textView = dialogView.findViewById(R.id.id_input_keyboard_name);
        // The close icon is hidden, so cancel and confirm are the only ways out of the dialog.
        dialogView.findViewById(R.id.id_close_dialog).setVisibility(View.GONE);
        textView.setText(bean.controllerName);
        TextView cancel = dialogView.findViewById(R.id.id_cancel);
        cancel.setText(R.string.cancel);
        TextView confirm = dialogView.findViewById(R.id.id_save);
        confirm.setText(R.string.confirm);
        // 创建弹窗
        AlertDialog dialog = new AlertDialog.Builder(fragment.getContext()).create();
        dialog.setView(dialogView);
        DialogUtils.show(dialog);
        cancel.setOnClickListener((view) -> dismissDialog(dialog, view));
        // Confirm validates first, so the dialog stays open when the name is rejected.
        confirm.setOnClickListener((view) -> confirmRename(textView, dialog, bean, view));
    }

    public final void confirmRename(EditText nameEdit, AlertDialog dialog, MyControllerBean bean, View view) {
        // Trimmed before the check, so input such as "   " counts as empty: it shows a toast and
        // keeps the dialog open.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(fragment.getContext(), R.string.edit_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog closes before the result is known. The bean's name only changes in the
        // success callback.
        dialog.dismiss();
        HttpManager.getInstance().getApiService().rename(bean.controllerID, name).enqueue(new RenameControllerCallback(bean, name));
    }

    /**
     * Reached through the ControllerImageListener built in loadThumbnail, with the bean the
     * presenter reports.
     */
    public final void onThumbLoaded(View view, MyControllerBean bean, Bitmap bitmap) {
        // 先缓存图片
        BitmapCache.getInstance().putBitmap(bean.controllerID, bitmap);
        // 如果是选中的项目，替换缩略图
        if (selectedPosition >= 0 && getDataList().get(selectedPosition).equals(bean)) {
            ((ImageView) view.findViewById(R.id.iv_thumb)).setImageBitmap(bitmap);
            // A redraw after setting the image directly, so the list rebinds with the new bitmap.
            notifyDataChanged();
        }
    }

    /**
     * 删除项目
     */
    public void confirmDelete(MyControllerBean bean) {
        // Only the confirm action deletes. The cancel action is null.
        DialogUtils.show(DialogFactory.createConfirmDialog(fragment.getContext(), fragment.getString(R.string.confirm_delete),
                fragment.getString(R.string.confirm), fragment.getString(R.string.cancel),
                fragment.getString(R.string.confirm_delete_controller),
                (view) -> deleteController(bean, view), null));
    }

    /**
     * The view argument is ignored; it exists only to match the click-listener lambda.
     */
    public static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    public final void deleteController(MyControllerBean bean, View view) {
        MyControllerFragment frag = (MyControllerFragment) fragment;
        // When canDeleteController returns true, deletion is refused with the in-use toast and no
        // request is sent.
        if (frag.canDeleteController(bean.controllerID)) {
            Toast.makeText(fragment.getContext(), "正在使用，删除失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Nothing is removed locally here. List and selection changes happen only in the callback
        // after the server succeeds.
        HttpManager.getInstance().getApiService().delete(bean.controllerID).enqueue(new DeleteControllerCallback(bean));
    }

    public void reload() {
        // Only redraws existing data; nothing is fetched from the server.
        notifyDataChanged();
    }

    /**
     * 更新控制器缩略图
     */
    public void loadThumbnail(final View view, MyControllerBean controllerBean) {
        ControllerImageListener imageListener = (controllerItem, bitmap) -> onThumbLoaded(view, controllerItem, bitmap);
        // Thumbnails load only when the host context is a BaseGamePlayActivity; otherwise the
        // listener is never used.
        if (!(fragment.getContext() instanceof BaseGamePlayActivity)) {
            return;
        }
        int controllerType = controllerBean.controllerType;
        // Type 0 goes through dispatchController and type 1 through applyController, both with
        // listType and the constant 2. Any other type loads nothing.
        if (controllerType == 0) {
            ((GamePlayOverlay) ((BaseGamePlayActivity) fragment.getContext()).getPresenter()).dispatchController(controllerBean, listType,
                    2, imageListener);
        }
        else if (controllerType == 1) {
            ((GamePlayOverlay) ((BaseGamePlayActivity) fragment.getContext()).getPresenter()).applyController(controllerBean, listType,
                    2, imageListener);
        }
    }

    public class DeleteControllerCallback extends ModelCallback {
        private final MyControllerBean bean;

        public DeleteControllerCallback(MyControllerBean bean) {
            this.bean = bean;
        }

        @Override
        public void onSuccess(BaseModel model) {
            // The selection is cleared in both the adapter and the fragment, so neither keeps
            // pointing at the deleted bean.
            selectedHolder = null;
            selectedPosition = -1;
            ((MyControllerFragment) fragment).onSelectedItem(null);
            // The deleted bean is handed to the base list through setExtraData.
            setExtraData(bean);
            Toast.makeText(fragment.getContext(), "删除成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(ApiError error) {
            Toast.makeText(fragment.getContext(), "删除失败", Toast.LENGTH_SHORT).show();
        }
    }

    public class CollectControllerCallback extends ModelCallback {
        private final MyControllerBean bean;
        private final int controllerType;

        public CollectControllerCallback(MyControllerBean bean, int controllerType) {
            this.bean = bean;
            this.controllerType = controllerType;
        }

        @Override
        public void onSuccess(BaseModel model) {
            // The flip happens only after the server accepts it, so it matches the isColl value
            // that was sent.
            bean.isCollection = !bean.isCollection;
            // Cleared on success and on error, so the next collect tap is accepted either way.
            collecting = false;
            selectedPosition = -1;
            // Posted to the main thread because the runnable changes the list and notifies the
            // view.
            ThreadPools.postToMain(new RemoveCollectedRunnable());
            // The toast reads the state after the flip, so true reports a new collection and false
            // reports a removal.
            Toast.makeText(fragment.getContext(), bean.isCollection ? "收藏成功" : "取消收藏成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(ApiError error) {
            collecting = false;
            Toast.makeText(fragment.getContext(), "收藏失败", Toast.LENGTH_SHORT).show();
        }

        public class RemoveCollectedRunnable implements Runnable {
            @Override
            public void run() {
                // 参数为 2 且已取消收藏时，从列表中移除这个项目
                if (controllerType == 2 && !bean.isCollection) {
                    // With controllerType 2, an item whose collection was just cancelled is
                    // removed from the list, so its row disappears at the next redraw.
                    getDataList().remove(bean);
                }
                // 然后刷新列表
                notifyDataChanged();
            }
        }
    }

    public class RenameControllerCallback extends ModelCallback {
        private final MyControllerBean bean;
        private final String newName;

        public RenameControllerCallback(MyControllerBean bean, String newName) {
            this.bean = bean;
            this.newName = newName;
        }

        @Override
        public void onSuccess(BaseModel model) {
            Toast.makeText(fragment.getContext(), "更新名称成功", Toast.LENGTH_SHORT).show();
            // The name is replaced only after the server confirms, then the rows are redrawn to
            // show it.
            bean.controllerName = newName;
            notifyDataChanged();
        }

        @Override
        public void onError(ApiError error) {
            Toast.makeText(fragment.getContext(), "更新名称失败", Toast.LENGTH_SHORT).show();
        }
    }

}

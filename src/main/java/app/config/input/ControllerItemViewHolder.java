/*
 * Binds one MyControllerBean to a list row and passes the row's actions to the owning
 * MyControllerListAdapter. The mode chosen at construction sets how the row behaves: modes 0 and 2
 * wire the expanded edit, like and collect buttons, and mode 1 shows a "more" popup with edit,
 * rename and delete and keeps the expanded section hidden. The adapter holds the selection: during
 * binding a row compares its position with getSelectedPosition to choose its border and expanded
 * state, and a click reports its position back and asks the adapter to refresh. Thumbnails come
 * from BitmapCache by controller ID, the adapter loads them on a miss, and edit and delete evict
 * them.
 */
package app.config.input;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnelor.cloudgame.gameplay.R;
import com.calnelor.cloudgame.http.bean.MyControllerBean;
import com.calnelor.cloudgame.refresh.BaseViewHolder;

import util.ScreenUtils;

//PC串流时候的列表项
public class ControllerItemViewHolder extends BaseViewHolder {
    public final MyControllerListAdapter listener;
    public final TextView controllerTypeText;
    public final LinearLayout itemLayout;
    public final TextView nameText;
    public final ImageView moreButton;
    public final LinearLayout expandLayout;
    public final LinearLayout editKeyLayout;
    public final LinearLayout thumbLayout;
    public final TextView thumbUpCount;
    public final TextView verifyText;
    public final TextView friendUploadText;
    public final TextView usedCountText;
    public final TextView authorText;
    public final ImageView thumbUpImageBig;
    public final ImageView thumbUpImage;
    public final ImageView collectionImage;
    public final LinearLayout collectionLayout;
    public final RelativeLayout friendUploadBg;
    public final int mode;//0编辑（我的），1管理器，2资料库
    /**
     * When false, setExpandVisibility leaves the views as they are; bindController resets it to
     * true on every bind.
     */
    public boolean visibilityEnabled = true;

    public ControllerItemViewHolder(View itemView, int type, MyControllerListAdapter listener) {
        super(itemView);
        this.mode = type;
        this.listener = listener;
        //控制方案
        controllerTypeText = itemView.findViewById(R.id.id_controller);
        itemLayout = itemView.findViewById(R.id.id_controller_item);
        nameText = itemView.findViewById(R.id.id_name);
        moreButton = itemView.findViewById(R.id.id_more);
        //展开
        expandLayout = itemView.findViewById(R.id.expand_controller_item);
        editKeyLayout = itemView.findViewById(R.id.id_key_edit_key);
        collectionLayout = itemView.findViewById(R.id.id_key_collection);
        thumbLayout = itemView.findViewById(R.id.id_key_thumb);

        thumbUpCount = itemView.findViewById(R.id.id_thumb_up_count);
        verifyText = itemView.findViewById(R.id.id_verify);
        friendUploadText = itemView.findViewById(R.id.id_friend_upload_text);
        usedCountText = itemView.findViewById(R.id.id_used_count);
        authorText = itemView.findViewById(R.id.id_author);
        thumbUpImageBig = itemView.findViewById(R.id.id_thumb_up_img_big);
        thumbUpImage = itemView.findViewById(R.id.id_thumb_up_img);
        collectionImage = itemView.findViewById(R.id.id_collection_img);

        friendUploadBg = itemView.findViewById(R.id.id_friend_upload_bg);
    }

    public void bindController(MyControllerBean controllerBean) {
        if (controllerBean == null) {
            return;
        }
        // Type 0 gets the keyboard label in green and type 1 the handle label in blue; any other
        // type leaves the label as it was from the row's previous binding.
        if (controllerBean.controllerType == 0) {
            controllerTypeText.setText(itemView.getContext().getString(R.string.color_keyboard));
            controllerTypeText.setTextColor(itemView.getContext().getResources().getColor(R.color.c_9EE72B));
        } else if (controllerBean.controllerType == 1) {
            controllerTypeText.setText(itemView.getContext().getString(R.string.color_handle));
            controllerTypeText.setTextColor(itemView.getContext().getResources().getColor(R.color.c_2BCAE7));

        }
        updateInfo(controllerBean);
        nameText.setText(controllerBean.controllerName);
        //给控制器添加监听
        visibilityEnabled = true;
        // Listeners are set again on each bind and capture the current bean, so a recycled row
        // acts on the item it now shows.
        if (mode == 0 || mode == 2) {
            moreButton.setVisibility(View.GONE);
            bindKeyActions(controllerBean);
        } else if (mode == 1) {
            //为每一项添加更多
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setOnClickListener(view -> {
                showMoreMenu(controllerBean, view);
            });

        }

        //添加缩略图
        Bitmap thumbnail = BitmapCache.getInstance().getBitmap(controllerBean.controllerID);
        // On a cache miss the image view keeps whatever it showed before; the load is requested
        // only from onItemClicked.
        if (thumbnail != null) {
            ImageView thumbImageView = itemView.findViewById(R.id.iv_thumb);
            thumbImageView.setImageBitmap(thumbnail);
        }
        // Only the row whose position equals the adapter's selected position gets the gradient
        // border and the expanded section; for example, with position 3 selected, row 3 expands
        // and every other row collapses with the normal border.
        setItemBackground(position == listener.getSelectedPosition() ? R.drawable.border_ff14d6ff_with_gradient : R.drawable.shape_key_border_normal);
        setExpandVisibility(position == listener.getSelectedPosition() ? View.VISIBLE : View.GONE);

        itemView.setOnClickListener(view -> {
            onItemClicked(controllerBean, view);
        });
        itemView.findViewById(R.id.iv_thumb).setOnClickListener(view -> {
            onThumbClicked(controllerBean, view);
        });
    }

    public void setExpandVisibility(int visibility) {
        if (visibilityEnabled) {
            // In mode 1 the expanded layout stays hidden whatever is asked, while the thumbnail
            // still follows the requested visibility.
            expandLayout.setVisibility(mode == 1 ? View.GONE : visibility);
            itemView.findViewById(R.id.iv_thumb).setVisibility(visibility);
        }
    }

    public void setItemBackground(int resId) {
        itemView.findViewById(R.id.layout_item).setBackgroundResource(resId);
    }


    @Override
    public void bindData(Object data) {
        // data must be a MyControllerBean or the cast throws; null passes the cast and
        // bindController returns at once.
        MyControllerBean myControllerBean = (MyControllerBean) data;
        bindController(myControllerBean);
    }

    public final void updateInfo(MyControllerBean controllerBean) {
        //此处控制不同模式，有无点赞部分
        if (mode == 1) {
            //此处是固定赞
            thumbUpImageBig.setImageResource(R.mipmap.thumb_up);
        } else {
            // Outside mode 1 the big icon shows whether the current user has liked the controller.
            thumbUpImageBig.setImageResource(controllerBean.isLike ? R.mipmap.thumb_up : R.mipmap.thumb_down);
        }
        // The numbers are joined with "" because setText(int) would treat them as string resource
        // IDs.
        thumbUpCount.setText(controllerBean.thumbUpNum + "");
        authorText.setText(controllerBean.author);
        usedCountText.setText(controllerBean.usedNum + "");
        // Type 0 is shown as an official recommendation; every other type as a user upload.
        friendUploadText.setText(controllerBean.type == 0 ? "官方推荐" : "网友上传");

        Drawable official = itemView.getContext().getDrawable(R.mipmap.official_upload);
        Drawable friend = itemView.getContext().getDrawable(R.mipmap.friend_upload);

        friendUploadBg.setBackground(controllerBean.type == 0 ? official : friend);

        thumbUpImage.setImageResource(controllerBean.isLike ? R.mipmap.thumb_up_small : R.mipmap.thumb_down_small);
        collectionImage.setImageResource(controllerBean.isCollection ? R.mipmap.collection_small : R.mipmap.uncollection_small);
        //操作方案审核状态的ui
        if (controllerBean.verifyStatus == 1) {
            // Status 1 hides the like count and big icon in every mode; in mode 1 statuses 0 and 3
            // also hide them; every other pair, such as status 0 in mode 0, shows them. Each
            // branch sets both visibilities, so a recycled row keeps nothing from its previous
            // item.
            verifyText.setText("审核中");
            //审核中隐藏点赞
            thumbUpCount.setVisibility(View.GONE);
            //同时隐藏点赞图片
            thumbUpImageBig.setVisibility(View.GONE);
        } else if ((controllerBean.verifyStatus == 0 && mode == 1)
                || (controllerBean.verifyStatus == 3 && mode == 1)) {
            verifyText.setText("");
            thumbUpCount.setVisibility(View.GONE);
            thumbUpImageBig.setVisibility(View.GONE);
        } else {
            verifyText.setText("");
            thumbUpCount.setVisibility(View.VISIBLE);
            thumbUpImageBig.setVisibility(View.VISIBLE);
        }
    }


    public final void onResetNameClicked(PopupWindow popupWindow, MyControllerBean controllerBean, View view) {
        // Each popup action dismisses the menu before handing the bean to the adapter.
        popupWindow.dismiss();
        listener.showRenameDialog(controllerBean);
    }

    public final void onDeleteClicked(PopupWindow popupWindow, MyControllerBean controllerBean, View view) {
        popupWindow.dismiss();
        //pc的需要手动删除bitmap
        listener.confirmDelete(controllerBean);
        // The cached bitmap is evicted right after confirmDelete is called.
        BitmapCache.getInstance().removeBitmap(controllerBean.controllerID);
    }

    public final void onEditClicked(PopupWindow popupWindow, MyControllerBean controllerBean, View view) {
        popupWindow.dismiss();
        listener.editControllerItem(controllerBean);
        // After this eviction the next item click misses the cache and asks the adapter to load a
        // fresh thumbnail.
        BitmapCache.getInstance().removeBitmap(controllerBean.controllerID);

    }


    //展示更多的入口
    public final void showMoreMenu(MyControllerBean controllerBean, View view) {
        // Inflated with no parent because the PopupWindow hosts it; the fixed 67 by 90 dp size is
        // converted to pixels for this screen.
        View rootView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.popup_window_pc_controller_item, null);
        PopupWindow popupWindow = new PopupWindow(rootView,
                ScreenUtils.dpToPx(itemView.getContext(), 67), ScreenUtils.dpToPx(itemView.getContext(), 90));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        // Anchored under the row's more button.
        popupWindow.showAsDropDown(moreButton);
        rootView.findViewById(R.id.id_edit).setOnClickListener(view1 -> {
            onEditClicked(popupWindow, controllerBean, view1);
        });
        rootView.findViewById(R.id.id_reset_name).setOnClickListener(view1 -> {
            onResetNameClicked(popupWindow, controllerBean, view1);
        });
        rootView.findViewById(R.id.id_delete).setOnClickListener(view1 -> {
            onDeleteClicked(popupWindow, controllerBean, view1);
        });

    }

    public final void bindKeyActions(MyControllerBean bean) {
        editKeyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //控制中心：打开已编辑的详情
                listener.openEditor(bean, mode);
            }
        });
        // Liking is one-way: a tap calls the adapter only while isLike is false, and a tap on an
        // already liked item does nothing.
        thumbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //我们这个只是点赞
                if (!bean.isLike) {
                    //控制中心：点赞
                    listener.likeController(bean, mode);
                }
            }
        });
        collectionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //控制中心：收藏
                listener.collectController(bean, mode);
            }
        });
    }

    public final void onThumbClicked(MyControllerBean controllerBean, View view) {
        // Opens the preview with this row's mode, so the adapter can tell which list the request
        // came from.
        listener.openPreview(controllerBean, mode);

    }

    //点击控制器Item
    public final void onItemClicked(MyControllerBean controllerBean, View view) {
        // A cached thumbnail is applied at once; on a miss the adapter gets the whole row so it
        // can fill the image when loading finishes.
        Bitmap thumbnail = BitmapCache.getInstance().getBitmap(controllerBean.controllerID);
        if (thumbnail != null) {
            ImageView thumbImageView = itemView.findViewById(R.id.iv_thumb);
            thumbImageView.setImageBitmap(thumbnail);
        } else {
            //缓存中没有时加载缩略图
            listener.loadThumbnail(itemView, controllerBean);
        }
        // The selection is stored and the list refreshed before selectItem runs, so the rebinding
        // that follows moves the border and expanded state to this row.
        listener.setSelectedAndRefresh(position);
        listener.selectItem();
    }
}

/*
 * Builds an in-game panel for choosing a PC controller layout, with recommend, mine and collection
 * pages in a ScrollViewPager driven by tab clicks. resetPanel inflates the layout once, creates
 * the three fragments and adds the view to the container; later calls re-attach the same view and
 * fragments with a fresh adapter. resetState detaches the panel and clears the per-page
 * selections. The fragments report picks through selectController, previewController and the apply
 * methods, and the stored beans decide whether the use button is enabled and what binding acts on.
 * Actions go either to BaseGamePlayActivity (save, edit, bind result) or to bindKeyboard and
 * uploadFile requests through HttpManager. resetPanel must run before any method that touches the
 * views, because they stay null until then.
 */
package com.calnelor.cloudgame.gameplay;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import calratra.FileInfo;
import calratra.KeyOperationInfo;

import com.calnelor.cloudgame.BaseFragment;
import com.calnelor.cloudgame.bean.BaseModel;
import com.calnelor.cloudgame.bean.HintDialogBean;
import com.calnelor.cloudgame.dialog.ControllerDialog;
import com.calnelor.cloudgame.dialog.HintDialog;
import com.calnelor.cloudgame.http.bean.MyControllerBean;
import com.calnelor.cloudgame.widget.ScrollViewPager;

import app.network.ApiError;
import app.network.HttpManager;
import app.network.ModelCallback;
import app.platform.ResourceHelper;
import util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

/**
 * PC 按键配置面板，包含推荐、我的、收藏三个页签。
 */
public class ConfigPCController implements View.OnClickListener{
    /**
     * Host used for inflation, toasts, system services and casts to FragmentActivity and
     * BaseGamePlayActivity; it must be a FragmentActivity, or resetPanel and resetState throw.
     */
    public final Context context;
    /**
     * Parent that rootView is added to by resetPanel and removed from by resetState; it is never
     * replaced.
     */
    public final FrameLayout container;

    /**
     * Inflated only on the first resetPanel. A non-null value sends later resetPanel calls down
     * the re-attach path, and resetState detaches it but keeps it.
     */
    public View rootView;

    public EditText searchText;
    public ImageView searchDelImg;
    /**
     * Its current item (0 recommend, 1 mine, 2 collection) decides which bean and fragment most
     * methods below act on.
     */
    public ScrollViewPager viewPager;

    /**
     * Raw list built on the first resetPanel. searchCurrent and uploadController index it by the
     * pager's current item, so its order must stay recommend, mine, collection to match the pages.
     */
    public List fragmentList;

    public TextView mineTab;
    public ImageView mineImg;
    public LinearLayout mineWrap;

    public TextView collectionTab;
    public ImageView collectionImg;
    public LinearLayout collectionWrap;

    public TextView recommendTab;
    public ImageView settingImg;
    public LinearLayout recommendWrap;
    public LinearLayout addMyWrap;
    public LinearLayout uploadWrap;
    public TextView useButton;
    public View selectLayout;

    /**
     * The newInstance argument given to each fragment equals its page index in the pager.
     */
    public MyControllerFragment mineFragment;
    public MyControllerFragment recommendFragment;
    public MyControllerFragment collectionFragment;

    /**
     * Non-null while an upload dialog exists; every dialog callback sets it back to null so the
     * next showKeyDialog builds a new one.
     */
    public ControllerDialog keyDialog;

    public View bottomLayout;
    /**
     * Set by hideBottomLayout and cleared by resetState. Only the mine and collection tabs read
     * it; showRecommendTab shows the bottom bar regardless.
     */
    public boolean bottomHidden = false;

    /**
     * Per-page selections written by selectController. Each tab switch clears mineBean, while
     * recommendBean and collectionBean last until resetState.
     */
    public MyControllerBean mineBean;
    public MyControllerBean recommendBean;
    public MyControllerBean collectionBean;
    /**
     * Last bean picked on any page; tab switches do not clear it, and the bind row acts on it.
     */
    public MyControllerBean selectedBean;//当前选择的

    public ConfigPCController(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
    }

    /**
     * Confirm handler for the tip shown when binding with nothing selected; it performs no action.
     */
    public static void onHintConfirm(View view) {

    }

    /**
     * Every button click in the bind dialog arrives here, but only tv_sure starts the request.
     */
    public final void onBindConfirm(int gameID, int bindType, View view){
        if(view.getId() == R.id.tv_sure){
            bindGame(gameID, bindType);
        }
    }

    /**
     * Detaches the panel and removes every fragment held by the activity's fragment manager, not
     * only the three pages. State loss is allowed so this also works after onSaveInstanceState.
     * rootView and the fragment instances are kept, so resetPanel can attach them again later.
     */
    public void resetState() {
        container.removeView(rootView);
        List<Fragment> fragments = ((FragmentActivity)context).getSupportFragmentManager().getFragments();
        // Skipping the transaction when the manager holds no fragments avoids committing an empty
        // one.
        if (fragments != null && fragments.size() != 0) {
            FragmentTransaction mFragTransaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : fragments) {
               mFragTransaction.remove(fragment);
            }
            mFragTransaction.commitAllowingStateLoss();
        }
        // Dropping the adapter lets resetPanel install a fresh one over the same fragment
        // instances.
        viewPager.setAdapter(null);
        mineBean = null;
        collectionBean = null;
        // Clearing the text fires the search TextWatcher, which hides the delete icon again.
        searchText.setText("");
        recommendBean = null;
        selectedBean = null;
        bottomHidden = false;
    }

    /**
     * Asks the activity whether the key type is enabled; any other host gets false.
     */
    public boolean isSelectedPosition(int type){
        if(context instanceof BaseGamePlayActivity){
            return ((BaseGamePlayActivity)context).checkKeyEnabled(type);
        }
        return false;
    }

    /**
     * recommendFragment is null until the first resetPanel, so this must not run before it.
     */
    public void refreshRecommend() {
        recommendFragment.notifyData();
    }


    //绑定游戏
    public final void bindGame(int gameID, int bindType){
        // selectedBean must be non-null here; onClick checks this before it opens the dialog that
        // leads to this call.
        KeyOperationInfo keyOperationInfo = new KeyOperationInfo();
        keyOperationInfo.keyboard_id = selectedBean.controllerID;
        keyOperationInfo.keyboard_type = selectedBean.controllerType;
        keyOperationInfo.game_id = gameID;
        // bindType 1 binds and 2 cancels an existing bind, as chosen in onClick from
        // isControllerBound.
        keyOperationInfo.do_operation = bindType;
        HttpManager.getInstance().getApiService().bindKeyboard(keyOperationInfo).enqueue(new ModelCallback<BaseModel>() {
            // Passes selectedBean as it stands when the response arrives, then flips the label:
            // after binding (1) it offers cancel, after cancelling (2) it offers bind.
            @Override
            public void onSuccess(BaseModel model){
                Logger.d("dev_fix", "bindGame success operation--->" + bindType);
                ((BaseGamePlayActivity)context).onBindKeyResult(selectedBean, bindType);
                ((TextView)rootView.findViewById(R.id.tv_bind)).setText(ResourceHelper.getString(bindType == 1 ? R.string.cancel_bind_game : R.string.bind_game));
            }

            @Override
            public void onError(ApiError error){
                // Failures only show the server message; the label and the activity state stay as
                // they were.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Guard so a second tap while the dialog is up does not open another one.
     */
    public final void showKeyDialog() {
        if (keyDialog != null && keyDialog.isShowing()) {
            return;
        }
        // The dialog starts from mineBean, so uploads always concern the mine page selection,
        // which tryUpload has already checked.
        keyDialog = new ControllerDialog(context, mineBean, ControllerDialog.TYPE_UPLOAD, new ControllerDialog.ControllerDialogListener<MyControllerBean>() {
            @Override
            public void onConfirm(MyControllerBean controllerBean) {
                keyDialog = null;
                // Uploads the bean the dialog hands back on confirm, not necessarily mineBean.
                uploadController(controllerBean);
            }

            @Override
            public void onDismiss(MyControllerBean controllerBean) {
                keyDialog = null;
            }

            @Override
            public void onCancel() {
                keyDialog = null;
            }
        });
        DialogUtils.show(keyDialog);
    }

    /**
     * Re-attach path: resetState dropped the adapter, so a new one is installed over the same
     * three fragments, which get this controller set on them again.
     */
    public void resetPanel() {
        if (rootView != null) {
            List fragments = new ArrayList();
            fragments.add(recommendFragment);
            fragments.add(mineFragment);
            fragments.add(collectionFragment);

            recommendFragment.setConfigPCController(this);
            mineFragment.setConfigPCController(this);
            collectionFragment.setConfigPCController(this);

            viewPager.setAdapter(new ViewPagerAdapter(((FragmentActivity)context).getSupportFragmentManager(), fragments));
            // With a limit equal to the page count, every page stays alive, so switching tabs does
            // not rebuild fragments.
            viewPager.setOffscreenPageLimit(fragments.size());

            //先从原来的父容器中移除
            if (rootView.getParent() != null) {
                ((ViewGroup)rootView.getParent()).removeView(rootView);
            }
            //然后添加到容器中
            container.addView(rootView);
            // Each re-open lands on the recommend page with its selection highlights cleared.
            showRecommendTab();
            return;
        }

        // attachToRoot is false so the container's layout params apply while the view is added
        // manually further down.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_pc_controller, container, false);

        rootView.findViewById(R.id.id_close).setOnClickListener(this);
        collectionTab = rootView.findViewById(R.id.id_collection);
        collectionTab.setOnClickListener(this);

        settingImg = rootView.findViewById(R.id.id_key_setting_img);
        collectionImg = rootView.findViewById(R.id.id_key_collection_img);
        mineImg = rootView.findViewById(R.id.id_key_mine_img);

        recommendWrap = rootView.findViewById(R.id.id_key_wrap_recommend);
        recommendWrap.setOnClickListener(this);
        mineWrap = rootView.findViewById(R.id.id_key_wrap_mine);
        mineWrap.setOnClickListener(this);
        collectionWrap = rootView.findViewById(R.id.id_key_wrap_collection);
        collectionWrap.setOnClickListener(this);

        mineTab = rootView.findViewById(R.id.id_my);
        mineTab.setOnClickListener(this);
        recommendTab = rootView.findViewById(R.id.id_recommend);
        recommendTab.setOnClickListener(this);

        searchText = rootView.findViewById(R.id.search_txt);
        searchDelImg = rootView.findViewById(R.id.search_txt_del);
        searchDelImg.setOnClickListener(this);

        viewPager = rootView.findViewById(R.id.id_viewpager);
        // Page changes come from the tab handlers calling setCurrentItem.
        viewPager.setCanScroll(false);

        fragmentList = new ArrayList();
        // Arguments 1, 0 and 2 match the page positions assigned below (mine 1, recommend 0,
        // collection 2).
        mineFragment = MyControllerFragment.newInstance(1);
        mineFragment.setConfigPCController(this);
        recommendFragment = MyControllerFragment.newInstance(0);
        recommendFragment.setConfigPCController(this);
        collectionFragment = MyControllerFragment.newInstance(2);
        collectionFragment.setConfigPCController(this);

        // Insertion order defines page index: recommend 0, mine 1, collection 2.
        fragmentList.add(recommendFragment);
        fragmentList.add(mineFragment);
        fragmentList.add(collectionFragment);
        viewPager.setAdapter(new ViewPagerAdapter(((FragmentActivity) context).getSupportFragmentManager(), fragmentList));
        viewPager.setOffscreenPageLimit(fragmentList.size());

        //底部栏
        bottomLayout = rootView.findViewById(R.id.id_layout_bottom);
        useButton = rootView.findViewById(R.id.id_use_controller);
        useButton.setOnClickListener(this);

        addMyWrap = rootView.findViewById(R.id.id_add_my);
        addMyWrap.setOnClickListener(this);

        uploadWrap = rootView.findViewById(R.id.id_key_upload);
        uploadWrap.setOnClickListener(this);

        selectLayout = rootView.findViewById(R.id.id_select_layout);
        // The bind row is hidden only when gameId is 1 and gameName is empty; a host that is not
        // BaseGamePlayActivity keeps the layout's own visibility.
        if(context instanceof BaseGamePlayActivity){
            if(((BaseGamePlayActivity)context).gameId == 1 && TextUtils.isEmpty(((BaseGamePlayActivity)context).gameName)){
                rootView.findViewById(R.id.layout_bind).setVisibility(View.GONE);
            }else{
                rootView.findViewById(R.id.layout_bind).setVisibility(View.VISIBLE);
            }
        }
        rootView.findViewById(R.id.id_select_keyboard).setOnClickListener(this);
        rootView.findViewById(R.id.id_select_handle).setOnClickListener(this);
        rootView.findViewById(R.id.layout_bind).setOnClickListener(this);

        //先从原来的父容器中移除
        if (rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
        //然后添加到容器中
        container.addView(rootView);

        // Shows the delete icon once the trimmed text is non-empty and hides it when the text is
        // empty or only spaces; for example "  " trims to length 0, so the icon goes GONE.
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().length() > 0 && searchDelImg.getVisibility() == View.GONE) {
                    searchDelImg.setVisibility(View.VISIBLE);
                }
                else if (s.toString().trim().length() == 0) {
                    searchDelImg.setVisibility(View.GONE);
                }
            }
        });
        //搜索框点击搜索
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the IME search action runs a query, on the visible page and with trimmed
                // text; returning false leaves the action to the default handling as well.
                if(actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    searchCurrent(v.getText().toString().trim());

                    //隐藏输入法
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state; after typing a search it is
                    // normally open, so this closes it.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        //恢复到默认的选中tab为第一个
        showRecommendTab();
    }

    /**
     * Searches only the visible page's fragment; an empty string comes from the delete icon. The
     * double cast is needed because fragmentList is a raw List.
     */
    public final void searchCurrent(String txt) {
        int currentItem = viewPager.getCurrentItem();
        ((MyControllerFragment)(BaseFragment)fragmentList.get(currentItem)).searchItem(txt);
    }

    /**
     * Uploads need a mine selection that is not already under review (verifyStatus 1).
     * uploadController sets that status on success, so the same bean cannot be sent twice.
     */
    public final void tryUpload() {
        if (mineBean == null) {
            Toast.makeText(context, "请先选择按键后再上传", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mineBean.verifyStatus == 1) {
            Toast.makeText(context, "审核中，无法再次发起上传", Toast.LENGTH_SHORT).show();
            return;
        }
        showKeyDialog();
    }

    /**
     * Closes the panel, then opens the editor with type 1, the mine page index.
     */
    public void applyMyController(MyControllerBean bean) {
        resetState();
        if(context instanceof BaseGamePlayActivity){
            ((BaseGamePlayActivity)context).editController(bean, 1);
        }
    }

    /**
     * Most branches return. The add and select branches fall through to later checks, but those
     * test other ids, so nothing else runs for them.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        if (viewId == R.id.id_close) {
            resetState();
            return;
        }

        if (viewId == R.id.id_key_wrap_mine || viewId == R.id.id_my) {
            showMineTab();
            return;
        }

        if (viewId == R.id.id_key_wrap_collection || viewId == R.id.id_collection) {
            showCollectionTab();
            return;
        }

        if (viewId == R.id.id_key_wrap_recommend || viewId == R.id.id_recommend) {
            showRecommendTab();
            return;
        }

        // Saves the current page's bean with the page index as type, then closes the panel; the
        // button is enabled only when updateUseButton saw a bean.
        if (viewId == R.id.id_use_controller) {
            if(context instanceof BaseGamePlayActivity){
                if(viewPager.getCurrentItem() == 1){
                    ((BaseGamePlayActivity)context).saveConfig(mineBean, 1);
                }else if(viewPager.getCurrentItem() == 0){
                    ((BaseGamePlayActivity)context).saveConfig(recommendBean, 0);
                }else if(viewPager.getCurrentItem() == 2){
                    ((BaseGamePlayActivity)context).saveConfig(collectionBean, 2);
                }
            }
            resetState();
            return;
        }else if(viewId == R.id.id_add_my){
            // Opens the keyboard or handle chooser; either choice hides it, closes the panel and
            // opens the matching editor in the activity.
            selectLayout.setVisibility(View.VISIBLE);
        }else if(viewId == R.id.id_select_keyboard){
            selectLayout.setVisibility(View.GONE);
            resetState();
            if(context instanceof BaseGamePlayActivity){
                ((BaseGamePlayActivity)context).showKeyboardEditor();
            }
        }else if(viewId == R.id.id_select_handle){
            selectLayout.setVisibility(View.GONE);
            resetState();
            if(context instanceof BaseGamePlayActivity){
                ((BaseGamePlayActivity)context).showHandleEditor();
            }
        }

        if (viewId == R.id.search_txt_del) {
            searchText.setText("");
            searchCurrent("");
            return;
        }

        if (viewId == R.id.id_key_upload) {
            tryUpload();
            return;
        }

        // With no selection, shows a tip dialog and stops. Otherwise the context is cast to
        // BaseGamePlayActivity without a check, so this branch needs that host.
        if(viewId == R.id.layout_bind){
            if(selectedBean == null){
                HintDialogBean hintDialogBean = new HintDialogBean(ResourceHelper.getString(R.string.tip), ResourceHelper.getString(R.string.bind_game_tip), true, ResourceHelper.getString(R.string.confirm));
                View.OnClickListener listener = view -> {
                    onHintConfirm(view);
                };
                new HintDialog(hintDialogBean, listener).show(context);
                return;
            }
            // A bound controller gets operation 2 (cancel), an unbound one 1 (bind).
            int operation = ((BaseGamePlayActivity)context).isControllerBound(selectedBean) ? 2 : 1;
            // A null gameName becomes "" before String.format puts it into the title.
            String gameName = ((BaseGamePlayActivity)context).gameName != null ? ((BaseGamePlayActivity)context).gameName : "";
            int gameID = ((BaseGamePlayActivity)context).gameId;
            String dialogTitle = ResourceHelper.getString(operation == 2 ? R.string.cancel_bind_game_title : R.string.bind_game_title);
            dialogTitle = String.format(dialogTitle, gameName);
            // The cancel dialog has an empty body; only the bind dialog shows explanatory text.
            String dialogContent = operation == 2 ? "" : ResourceHelper.getString(R.string.bind_game_content);
            HintDialogBean hintDialogBean = new HintDialogBean(dialogTitle, dialogContent, "", ResourceHelper.getString(R.string.cancel), ResourceHelper.getString(R.string.confirm));
            // gameID and operation are fixed here, so the confirm click sends the values from the
            // moment the dialog opened.
            View.OnClickListener listener = view -> {onBindConfirm(gameID, operation, view);};
            new HintDialog(hintDialogBean, listener).show(context);
            return;
        }
    }


    /**
     * Same effect as the add button: shows the keyboard or handle chooser.
     */
    public void showSelectLayout(){
        selectLayout.setVisibility(View.VISIBLE);
    }

    //删除搜索框光标前的一个字符
    public void deleteSearchChar() {
        if (searchText == null) {
            return;
        }
        if (!TextUtils.isEmpty(searchText.getText().toString())) {
            int start = searchText.getSelectionStart();
            if(start > 0){
                searchText.getText().delete(start - 1, start);
            }
        }
    }

    /**
     * Same as applyMyController but with the type chosen by the caller.
     */
    public void applyController(MyControllerBean controllerBean, int type) {
        resetState();
        if(context instanceof BaseGamePlayActivity){
            ((BaseGamePlayActivity)context).editController(controllerBean, type);
        }
    }

    //上传到服务器
    public final void uploadController(MyControllerBean bean) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.fileId = bean.controllerID;
        fileInfo.name = bean.controllerName;
        HttpManager.getInstance().getApiService().uploadFile(fileInfo)
                .enqueue(new ModelCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel model) {
                        bean.verifyStatus = 1;
                        int index = viewPager.getCurrentItem();
                        ((MyControllerFragment)(BaseFragment) fragmentList.get(index)).notifyData();
                        Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(ApiError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Ignores null beans and picks made while the panel is detached. If rootView is still null,
     * getParent throws a NullPointerException, which the catch below logs.
     */
    public void selectController(MyControllerBean bean) {
        if (bean == null) {
            return;
        }
        try {
            if (rootView.getParent() != null && viewPager != null) {
                // Stores the pick in the slot for the current page and also as selectedBean, which
                // drives binding.
                if (viewPager.getCurrentItem() == 1) {
                    mineBean = bean;
                } else if (viewPager.getCurrentItem() == 0) {
                    recommendBean = bean;
                } else if (viewPager.getCurrentItem() == 2) {
                    collectionBean = bean;
                }
                selectedBean = bean;
                bean.isSelected = true;
                // The bind label shows cancel for a controller that is already bound and bind for
                // one that is not.
                if(context instanceof BaseGamePlayActivity){
                    ((TextView)rootView.findViewById(R.id.tv_bind)).setText(ResourceHelper.getString(((BaseGamePlayActivity)context).isControllerBound(bean) ? R.string.cancel_bind_game : R.string.bind_game));
                }
                updateUseButton(bean);
            }
        }
        catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Forwards to the activity's controller menu; nothing is stored here.
     */
    public void previewController(MyControllerBean bean, int type) {
        if(context instanceof BaseGamePlayActivity){
            ((BaseGamePlayActivity)context).showControllerMenu(bean, type);
        }
    }

    /**
     * Clears mineBean, the search text and every fragment highlight, then jumps to page 2 without
     * animation.
     */
    public final void showCollectionTab() {
        this.mineBean = null;
        searchText.setText("");
        clearFragmentSelection();
        viewPager.setCurrentItem(2, false);

        // The active tab gets color_FF14D6FF and the others color_FF79A6B6, the same pair the
        // other two tab methods use.
        mineTab.setTextColor(context.getResources().getColor(R.color.color_FF79A6B6));
        collectionTab.setTextColor(context.getResources().getColor(R.color.color_FF14D6FF));
        recommendTab.setTextColor(context.getResources().getColor(R.color.color_FF79A6B6));

        // The collection page has no add or upload actions.
        addMyWrap.setVisibility(View.GONE);
        uploadWrap.setVisibility(View.GONE);
        useButton.setText(R.string.use);

        mineImg.setImageResource(R.mipmap.key_unchecked_mine);
        collectionImg.setImageResource(R.mipmap.key_checked_collection);
        settingImg.setImageResource(R.mipmap.key_unchecked_setting);
        if (bottomHidden) {
            bottomLayout.setVisibility(View.GONE);
        }
        else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // collectionBean survives tab switches, so a pick made here earlier re-enables the use
        // button even though the highlights were cleared.
        updateUseButton(collectionBean);
    }

    /**
     * Recommend page: add is shown, upload hidden, and the bottom bar shown even when bottomHidden
     * is set.
     */
    public final void showRecommendTab() {
        this.mineBean = null;
        searchText.setText("");
        clearFragmentSelection();
        viewPager.setCurrentItem(0, false);

        recommendTab.setTextColor(context.getResources().getColor(R.color.color_FF14D6FF));
        collectionTab.setTextColor(context.getResources().getColor(R.color.color_FF79A6B6));
        mineTab.setTextColor(context.getResources().getColor(R.color.color_FF79A6B6));

        addMyWrap.setVisibility(View.VISIBLE);
        uploadWrap.setVisibility(View.GONE);
        useButton.setText(R.string.use);

        mineImg.setImageResource(R.mipmap.key_unchecked_mine);
        collectionImg.setImageResource(R.mipmap.key_unchecked_collection);
        settingImg.setImageResource(R.mipmap.key_checked_setting);
        bottomLayout.setVisibility(View.VISIBLE);
        updateUseButton(recommendBean);
    }

    /**
     * Clickable and enabled are set together, so a null bean leaves the use button both disabled
     * and unclickable.
     */
    public final void updateUseButton(MyControllerBean bean) {
        if (bean != null) {
            useButton.setClickable(true);
            useButton.setEnabled(true);
        }
        else {
            useButton.setClickable(false);
            useButton.setEnabled(false);
        }
    }

    /**
     * mineBean is cleared first, so updateUseButton below always disables the use button until a
     * new pick on this page. Upload is shown only on this page.
     */
    public final void showMineTab() {
        this.mineBean = null;
        searchText.setText("");
        clearFragmentSelection();
        viewPager.setCurrentItem(1, false);

        mineTab.setTextColor(context.getResources().getColor(R.color.color_FF14D6FF));
        collectionTab.setTextColor(context.getResources().getColor(R.color.color_FF79A6B6));
        recommendTab.setTextColor(context.getResources().getColor(R.color.color_FF79A6B6));

        addMyWrap.setVisibility(View.VISIBLE);
        uploadWrap.setVisibility(View.VISIBLE);
        useButton.setText(R.string.use);

        mineImg.setImageResource(R.mipmap.key_checked_mine);
        collectionImg.setImageResource(R.mipmap.key_unchecked_collection);
        settingImg.setImageResource(R.mipmap.key_unchecked_setting);
        if (bottomHidden) {
            bottomLayout.setVisibility(View.GONE);
        }
        else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        updateUseButton(mineBean);
    }

    /**
     * -1 means no item is highlighted. Null checks cover calls made before resetPanel has built
     * the pages.
     */
    public final void clearFragmentSelection() {
        if (recommendFragment != null) {
            recommendFragment.setSelectedPosition(-1);
        }

        if (collectionFragment != null) {
            collectionFragment.setSelectedPosition(-1);
        }

        if (mineFragment != null) {
            mineFragment.setSelectedPosition(-1);
        }
    }

    /**
     * The flag outlives tab switches until resetState. The null check covers calls before
     * resetPanel has found the view.
     */
    public void hideBottomLayout() {
        bottomHidden = true;
        if (bottomLayout != null) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Serves the panel's fragments in list order; a null list counts as zero pages.
     */
    public static class ViewPagerAdapter extends FragmentPagerAdapter {
        public final List fragments;

        public ViewPagerAdapter(FragmentManager fm, List fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The cast is needed because the list is raw.
            return (Fragment) fragments.get(position);
        }
    }
}

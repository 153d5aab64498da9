/*
 * Fragment showing one list of controllers, whose kind (recommended, mine or collected, 0 to 2)
 * comes from the controller_type argument set by newInstance. onAttach takes the
 * ConfigPCController of a BaseGamePlayActivity host, onCreate reads the type, and onCreateView
 * builds a MyControllerListAdapter that creates the view and loads data when needed. The methods
 * for add, select, preview, edit and empty list delegate to that ConfigPCController, so it must be
 * set by onAttach or setConfigPCController before they are called.
 */
package com.calnelor.cloudgame.gameplay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calnelor.cloudgame.BaseFragment;
import com.calnelor.cloudgame.http.bean.MyControllerBean;
import app.config.input.MyControllerListAdapter;

public class MyControllerFragment extends BaseFragment {


    public static final int CONTROLLER_RECOMMEND = 0;
    public static final int CONTROLLER_MY = 1;
    public static final int CONTROLLER_COLLECTION = 2;

    private static final String CONTROLLER_TYPE = "controller_type";
    private int mControllerType;
    private MyControllerListAdapter controller;
    private ConfigPCController mConfig;

    /**
     * The type travels in the arguments Bundle, which Android restores when it re-creates the
     * fragment, and onCreate reads it back.
     */
    public static MyControllerFragment newInstance(int controllerType) {
        MyControllerFragment fragment = new MyControllerFragment();
        Bundle args = new Bundle();
        args.putInt(CONTROLLER_TYPE, controllerType);
        fragment.setArguments(args);
        return fragment;
    }

    public void addController() {
        mConfig.showSelectLayout();
    }

    public boolean canDeleteController(int position) {
        return mConfig.isSelectedPosition(position);
    }

    public void editController(MyControllerBean controllerBean) {
        mConfig.applyMyController(controllerBean);
    }

    public void notifyData() {
        controller.reload();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseGamePlayActivity) {
            ConfigPCController configController = ((BaseGamePlayActivity) context).getConfigController();
            // A null controller from the activity keeps any controller set earlier through
            // setConfigPCController.
            if (configController != null) {
                mConfig = configController;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments the type stays 0, which equals CONTROLLER_RECOMMEND.
            mControllerType = arguments.getInt(CONTROLLER_TYPE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Each view creation makes a new adapter; searchItem and setSelectedPosition do nothing
        // until the first onCreateView has run.
        controller = new MyControllerListAdapter(this, mControllerType);
        View view = controller.createView(inflater, container);
        controller.loadIfNeeded();
        return view;
    }

    public void onMyControllerEmpty() {
        mConfig.hideBottomLayout();
    }

    public void onSelectedItem(MyControllerBean item) {
        mConfig.selectController(item);
    }

    public void previewController(MyControllerBean controllerBean, int controllerType) {
        mConfig.previewController(controllerBean, controllerType);
    }

    public void searchItem(String key) {
        if (controller != null) {
            controller.search(key, true);
        }
    }

    public void setConfigPCController(ConfigPCController config) {
        mConfig = config;
    }

    public void setSelectedPosition(int position) {
        if (controller != null) {
            controller.setSelectedAndRefresh(position);
        }
    }

    /**
     * The two editController overloads call different ConfigPCController methods:
     * applyMyController without a type, and applyController with one.
     */
    public void editController(MyControllerBean controllerBean, int controllerType) {
        mConfig.applyController(controllerBean, controllerType);
    }
}

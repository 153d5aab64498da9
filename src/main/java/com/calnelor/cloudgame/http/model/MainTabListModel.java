/*
 * Flattens the main tab response into one ordered list of section beans for a list view.
 * getListData reads the parsed data object and appends, in fixed order, the loop images, the
 * boards, the top games and then each special-games group. It skips any section that is null or
 * whose inner list is null or empty. The isRefresh flag is not read, so each call rebuilds the
 * list from the current mData.
 */
package com.calnelor.cloudgame.http.model;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.http.bean.GameBean;
import com.calnelor.cloudgame.http.bean.MainBoardBean;
import com.calnelor.cloudgame.http.bean.MainBoardBeans;
import com.calnelor.cloudgame.http.bean.MainLoopImageBean;
import com.calnelor.cloudgame.http.bean.MainLoopImageBeans;
import com.calnelor.cloudgame.http.bean.MainTabListBean;
import com.calnelor.cloudgame.http.bean.SpecialGameBeans;
import com.calnelor.cloudgame.http.bean.TopGameBeans;

import java.util.ArrayList;
import java.util.List;

import annotation.JsonKey;

public class MainTabListModel extends BaseListModel<BaseBean> {
    @JsonKey("data")
    public MainTabListBean mData;

    @Override
    public List<BaseBean> getListData(boolean isRefresh) {
        List<BaseBean> dataList = new ArrayList<>();
        // mData must be set before this call, because a null data object throws a
        // NullPointerException here.
        MainLoopImageBeans loopImages = mData.loopImages;
        if (loopImages != null) {
            List<MainLoopImageBean> bannerBeanList = loopImages.topLoopImage;
            if (bannerBeanList != null && bannerBeanList.size() > 0) {
                dataList.add(mData.loopImages);
            }
        }

        MainBoardBeans boardBeans = mData.boardBeans;
        if (boardBeans != null) {
            List<MainBoardBean> boardBeanList = boardBeans.boardBeanList;
            if (boardBeanList != null && boardBeanList.size() > 0) {
                dataList.add(mData.boardBeans);
            }
        }

        TopGameBeans topGames = mData.topGames;
        if (topGames != null) {
            List<GameBean> gameBeanList = topGames.rankGames;
            if (gameBeanList != null && gameBeanList.size() > 0) {
                dataList.add(mData.topGames);
            }
        }

        // Each non-empty special group becomes its own entry, so a response with three groups, one
        // of them empty, adds two entries after the top games.
        if (mData.specialGames != null && mData.specialGames.size() > 0) {
            for (int i = 0; i < mData.specialGames.size(); i++) {
                SpecialGameBeans gameBeans = mData.specialGames.get(i);
                if (gameBeans != null && gameBeans.specialGames != null
                        && gameBeans.specialGames.size() > 0) {
                    dataList.add(gameBeans);
                }
            }
        }
        return dataList;
    }
}

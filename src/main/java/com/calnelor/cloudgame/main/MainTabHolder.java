/*
 * A view holder for BaseBean items that passes null to its superclass constructor and whose bind
 * leaves the view untouched.
 */
package com.calnelor.cloudgame.main;

import com.calnelor.cloudgame.bean.BaseBean;
import com.calnelor.cloudgame.refresh.BaseViewHolder;

public class MainTabHolder extends BaseViewHolder<BaseBean> {
    protected MainTabHolder() {
        super(null);
    }

    @Override
    public void bind(BaseBean bean) {
    }
}

package androidx.databinding;

import android.view.View;

import com.calnelor.cloudgame.live.R;
import com.calnelor.cloudgame.live.databinding.ActivityLiveBinding;
import com.calnelor.cloudgame.live.databinding.FragmentMessageBinding;
import com.calnelor.cloudgame.live.databinding.FragmentPersonnelBinding;
import com.calnelor.cloudgame.live.databinding.ViewMessageControlBinding;
import com.calnelor.cloudgame.live.databinding.ViewPersonnelControlBinding;
import com.calnelor.cloudgame.live.databinding.ViewQueueBinding;
import com.calnelor.cloudgame.live.databinding.ViewRelationBinding;

/**
 * What the data-binding compiler generates in an Android build (DataBindingUtil creates it in its
 * static initializer): the binding class of each data-binding layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_live) return new ActivityLiveBinding(component, view);
        if (layoutId == R.layout.fragment_message) return new FragmentMessageBinding(component, view);
        if (layoutId == R.layout.fragment_personnel) return new FragmentPersonnelBinding(component, view);
        if (layoutId == R.layout.view_message_control) return new ViewMessageControlBinding(component, view);
        if (layoutId == R.layout.view_personnel_control) return new ViewPersonnelControlBinding(component, view);
        if (layoutId == R.layout.view_queue) return new ViewQueueBinding(component, view);
        if (layoutId == R.layout.view_relation) return new ViewRelationBinding(component, view);
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return views.length == 1 ? getDataBinder(component, views[0], layoutId) : null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return null;
    }
}

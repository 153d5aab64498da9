/*
 * Holds the single recycler_view of the message fragment and offers a static bind that goes
 * through the data-binding library's default component.
 */
package com.calnelor.cloudgame.live.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.live.R;

/** Binding of res/layout/fragment_message.xml. */
public class FragmentMessageBinding extends PlainBinding {
    public final RecyclerView recyclerView;

    public FragmentMessageBinding(DataBindingComponent component, View root) {
        super(component, root);
        recyclerView = root.findViewById(R.id.recycler_view);
    }

    /**
     * The cast holds only when the data-binding mapper builds this class for fragment_message; any
     * other binding type there ends in a ClassCastException.
     */
    public static FragmentMessageBinding bind(View view) {
        return (FragmentMessageBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_message);
    }
}

/*
 * Holds the single recycler_view of the personnel fragment. Unlike FragmentMessageBinding it has
 * no static bind, so it is built through its constructor.
 */
package com.calnelor.cloudgame.live.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.calnelor.cloudgame.live.R;

/** Binding of res/layout/fragment_personnel.xml. */
public class FragmentPersonnelBinding extends PlainBinding {
    public final RecyclerView recyclerView;

    public FragmentPersonnelBinding(DataBindingComponent component, View root) {
        super(component, root);
        recyclerView = root.findViewById(R.id.recycler_view);
    }
}

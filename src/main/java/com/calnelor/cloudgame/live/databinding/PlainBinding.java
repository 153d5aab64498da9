package com.calnelor.cloudgame.live.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The part every binding of the live layouts shares, as the data-binding compiler would generate it
 * for a layout without variables or expressions: nothing to rebind.
 */
public abstract class PlainBinding extends ViewDataBinding {
    protected PlainBinding(DataBindingComponent component, View root) {
        // No observable fields are tracked.
        super(component, root, 0);
        // Tags the root view so DataBindingUtil.getBinding(root) returns this binding.
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // There are no layout variables, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever pending, so executePendingBindings has no work.
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}

/*
 * Inflates the subclass's layout without attaching it to the parent, then hands the view to
 * bindViews before returning it.
 */
package com.brimebex.connectedcar.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

public abstract class BaseFragment extends DialogFragment {

    protected abstract int getLayoutResId();

    public String getFragmentName() {
        // Returns the runtime subclass's simple name, not "BaseFragment".
        return this.getClass().getSimpleName();
    }

    protected abstract void bindViews(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(getLayoutResId(),parent,false);
        bindViews(view);
        return view;
    }
}

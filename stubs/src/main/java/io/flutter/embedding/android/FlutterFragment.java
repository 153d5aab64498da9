package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the Flutter embedding (no registry serves it): the fragment that shows an engine's
 * Flutter UI in a FlutterView. Its argument "cached_engine_id" names the engine in FlutterEngineCache.
 */
public class FlutterFragment extends Fragment {
    public static final int FLUTTER_VIEW_ID = View.generateViewId();
    static final String ARG_CACHED_ENGINE_ID = "cached_engine_id";

    private FlutterActivityAndFragmentDelegate delegate;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        delegate = new FlutterActivityAndFragmentDelegate();
        delegate.onAttach(context, getArguments() == null ? null : getArguments().getString(ARG_CACHED_ENGINE_ID));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return delegate.onCreateView(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        delegate.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate.onDetach();
    }
}

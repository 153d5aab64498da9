package io.flutter.embedding.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

/**
 * Stand-in for the Flutter embedding (no registry serves it): an activity that shows a
 * FlutterFragment, for the engine its intent names, in a container of its own.
 */
public class FlutterFragmentActivity extends FragmentActivity {
    private static final String TAG_FLUTTER_FRAGMENT = "flutter_fragment";
    private static final int FRAGMENT_CONTAINER_ID = View.generateViewId();
    static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";

    private FlutterFragment flutterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(FRAGMENT_CONTAINER_ID);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flutterFragment = (FlutterFragment) getSupportFragmentManager().findFragmentByTag(TAG_FLUTTER_FRAGMENT);
        if (flutterFragment == null) {
            flutterFragment = createFlutterFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(FRAGMENT_CONTAINER_ID, flutterFragment, TAG_FLUTTER_FRAGMENT)
                    .commit();
        }
    }

    /** A new FlutterFragment for the engine named by the intent's "cached_engine_id". */
    protected FlutterFragment createFlutterFragment() {
        Bundle args = new Bundle();
        args.putString(FlutterFragment.ARG_CACHED_ENGINE_ID, getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID));
        FlutterFragment fragment = new FlutterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Builds the intent that starts an activity on a cached engine. */
    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterFragmentActivity> activityClass;
        private final String cachedEngineId;

        public CachedEngineIntentBuilder(Class<? extends FlutterFragmentActivity> activityClass, String engineId) {
            this.activityClass = activityClass;
            this.cachedEngineId = engineId;
        }

        /**
         * Only the engine id goes into the intent; Flutter's builder also adds the
         * destroy-engine-with-activity and background-mode extras.
         */
        public Intent build(Context context) {
            return new Intent(context, activityClass).putExtra(EXTRA_CACHED_ENGINE_ID, cachedEngineId);
        }
    }
}

package com.dalmemex.intent;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide singleton that gives each FragmentManager one headless IntentResultFragment for
 * callback-style starts.
 */
public class IntentObservable {
    /**
     * Holds fragments whose add transaction may not have run yet, when findFragmentByTag still
     * misses them. Entries are removed in the fragment's onDetach.
     */
    final Map<FragmentManager, IntentResultFragment> supportRequestManagerFragments = new HashMap<>();

    static final String FRAGMENT_TAG = "com.dalmemex.intent.observer";


    private static final IntentObservable INSTANCE = new IntentObservable();

    private IntentObservable() {
    }

    static IntentObservable get() {
        return INSTANCE;
    }

    void start(Activity activity, Intent intent, ResultObserver observer) {
        // The activity must be a FragmentActivity, or this cast throws ClassCastException.
        start(((FragmentActivity) activity).getSupportFragmentManager(), intent, observer);
    }

    void start(FragmentActivity activity, Intent intent, ResultObserver observer) {
        start(activity.getSupportFragmentManager(), intent, observer);
    }

    void start(Fragment fragment, Intent intent, ResultObserver observer) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            throw new IllegalArgumentException("You cannot start a load on a fragment before it is attached");
        }
        start(activity.getSupportFragmentManager(), intent, observer);
    }

    void start(FragmentManager fragmentManager, Intent intent, ResultObserver observer) {
        IntentResultFragment fragment = getIntentResultFragment(fragmentManager);
        fragment.start(intent, observer);
    }

    IntentResultFragment getIntentResultFragment(FragmentManager fragmentManager) {
        // Lookup order: by tag, then the pending map, then create and add. The commit is
        // asynchronous, which is why the map bridges the gap. commitAllowingStateLoss lets the add
        // go through even after state is saved.
        IntentResultFragment current = (IntentResultFragment) fragmentManager
                .findFragmentByTag(FRAGMENT_TAG);
        if (current == null) {
            current = supportRequestManagerFragments.get(fragmentManager);
            if (current == null) {
                current = new IntentResultFragment();
                supportRequestManagerFragments.put(fragmentManager, current);
                fragmentManager
                        .beginTransaction()
                        .add(current, FRAGMENT_TAG)
                        .commitAllowingStateLoss();
            }
        }
        return current;
    }
}

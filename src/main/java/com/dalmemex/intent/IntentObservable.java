/*
 * Sends an intent for a result through a headless fragment, so the result reaches a ResultObserver
 * instead of the caller's onActivityResult. It is a singleton. Support-library activities and
 * fragments share one IntentResultFragment per FragmentManager, found by tag or, while its add
 * transaction is still pending, in the map. A plain activity gets a new framework fragment for
 * each request. IntentResultFragment removes its map entry when it detaches.
 */
package com.dalmemex.intent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.HashMap;
import java.util.Map;

public class IntentObservable {
    /**
     * Covers the time between commitAllowingStateLoss and the fragment becoming findable by tag;
     * the commit runs later, so two quick requests would otherwise add two fragments.
     */
    final Map<FragmentManager, IntentResultFragment> supportRequestManagerFragments = new HashMap<>();

    /**
     * The same tag marks both kinds of fragment.
     */
    static final String FRAGMENT_TAG = "com.dalmemex.intent.observer";


    private static final IntentObservable INSTANCE = new IntentObservable();

    private IntentObservable() {
    }

    static IntentObservable get() {
        return INSTANCE;
    }

    void start(Activity activity, Intent intent, ResultObserver observer) {
        // A plain activity has no support FragmentManager: a framework fragment of its own starts
        // the intent and takes the result there.
        if (!(activity instanceof FragmentActivity)) {
            PlainResultFragment fragment = new PlainResultFragment();
            fragment.intent = intent;
            fragment.resultObserver = observer;
            activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
            return;
        }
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
        // The fragment starts the intent at once if it is attached, or holds it until onAttach.
        fragment.start(intent, observer);
    }

    IntentResultFragment getIntentResultFragment(FragmentManager fragmentManager) {
        // The cast assumes anything under this tag in a support manager is an
        // IntentResultFragment.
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

    /**
     * Headless framework fragment for a plain activity: starts the intent once added, hands the
     * result to the observer, then removes itself.
     */
    public static class PlainResultFragment extends android.app.Fragment {
        /**
         * Results with any other request code are ignored.
         */
        private static final int CODE_OBSERVABLE = 0x1038;
        Intent intent;
        ResultObserver resultObserver;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The launch waits for onCreate, when the fragment has been added, and clearing the
            // intent makes it launch only once.
            if (intent != null) {
                startActivityForResult(intent, CODE_OBSERVABLE);
                intent = null;
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultObserver != null && requestCode == CODE_OBSERVABLE) {
                resultObserver.onActivityResult(resultCode, data);
                resultObserver = null;
                // Removes itself after delivering the first matching result, so each request adds
                // and removes one fragment.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}

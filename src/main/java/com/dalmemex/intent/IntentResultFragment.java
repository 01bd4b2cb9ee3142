/*
 * Headless support fragment that launches an intent for a result and passes the result code and
 * data to a ResultObserver. start may run before the fragment is attached; then the intent waits
 * and onAttach launches it, with isAttach choosing between the two. On detach it removes itself
 * from IntentObservable's per-manager map.
 */
package com.dalmemex.intent;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

public class IntentResultFragment extends Fragment {
    /**
     * Results with other request codes pass through without reaching the observer.
     */
    private static final int CODE_OBSERVABLE = 0x1038;
    private ResultObserver resultObserver;
    private Intent intent;
    boolean isAttach = false;

    void start(Intent intent, ResultObserver resultObserver) {
        // A new start replaces any observer still waiting, so only the latest caller gets the next
        // result.
        this.resultObserver = resultObserver;
        this.intent = intent;
        if (isAttach) {
            startActivityForResult(intent, CODE_OBSERVABLE);
            this.intent = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isAttach = true;
        if (intent != null) {
            startActivityForResult(intent, CODE_OBSERVABLE);
            this.intent = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultObserver != null && requestCode == CODE_OBSERVABLE) {
            resultObserver.onActivityResult(resultCode, data);
            // The observer is cleared after one delivery, so later results are not forwarded.
            resultObserver = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the map entry lets the next request for this manager create a new fragment.
        IntentObservable.get()
                .supportRequestManagerFragments
                .remove(getActivity().getSupportFragmentManager());
    }
}

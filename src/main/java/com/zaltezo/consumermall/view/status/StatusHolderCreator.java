/*
 * Callback that builds the view holder for one status code, registered per status through
 * addStatusViewCreator.
 */
package com.zaltezo.consumermall.view.status;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public interface StatusHolderCreator {
    @NonNull
    RecyclerView.ViewHolder createStatusHolder(LayoutInflater inflater, ViewGroup parent);
}

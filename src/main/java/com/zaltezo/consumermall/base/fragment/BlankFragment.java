/*
 * Fragment whose only behaviour is to supply the fragment_blank layout to its generic base class.
 */
package com.zaltezo.consumermall.base.fragment;

import com.zaltezo.consumerstore.R;

/**
 * 功能：描述，用来实现空白图的Fragment的展示
 */

public class BlankFragment extends GenericFragment {


    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_blank;
    }
}

package com.obverex.chutkule.fragments;

import android.support.v4.app.Fragment;

public class TabsFragment extends Fragment {
    public void refresh(boolean b) {
    }

    public void reset() {
    }
}

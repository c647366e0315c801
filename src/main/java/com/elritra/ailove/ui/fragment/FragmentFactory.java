package com.elritra.ailove.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Makes the pages of the emotion panel by type. Only type 1, the classic emoji page, exists.
 */
public class FragmentFactory {
    /** The classic (Unicode) emoji page. */
    public static final int EMOTION_CLASSIC_TYPE = 1;

    private static FragmentFactory factory;

    private FragmentFactory() {
    }

    public static synchronized FragmentFactory getSingleFactoryInstance() {
        if (factory == null) {
            factory = new FragmentFactory();
        }
        return factory;
    }

    /**
     * A new page fragment for the given emotion type, or null for a type that has no page.
     */
    public Fragment getFragment(int emotionType) {
        if (emotionType == EMOTION_CLASSIC_TYPE) {
            return BaseFragment.newInstance(EmotiomComplateFragment.class);
        }
        return null;
    }
}

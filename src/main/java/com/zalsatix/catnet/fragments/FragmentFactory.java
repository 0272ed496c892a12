/*
 * Lazily creates and caches one fragment per bottom-tab position, so repeated calls with the same
 * position return the same instance while the static map holds it.
 */
package com.zalsatix.catnet.fragments;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: Fragment工厂，与底部tab对应，存储4个Fragment
 */
public class FragmentFactory {

    public final static Map<Integer, Fragment> fragmentMap = new HashMap<>();

    /**
     * Positions 0 to 3 map to the home, type, post and mine pages, and any other position returns
     * null.
     */
    public static Fragment getFragment(int position) {
        Fragment fragment = fragmentMap.get(position);
        if (fragment == null) {
            if (position == 0) {
                fragment = new HomeFragment();
            } else if (position == 1) {
                fragment = new TypeFragment();
            } else if (position == 2) {
                fragment = new PostFragment();
            } else if (position == 3) {
                fragment = new MineFragment();
            }
            fragmentMap.put(position, fragment);
        }
        return fragment;
    }
}

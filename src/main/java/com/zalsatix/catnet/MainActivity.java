/*
 * Hosts the main screen with bottom tabs. The RadioGroup's checked button is turned into a child
 * index, and FragmentFactory maps that index to a Fragment. showTab then hides the current
 * Fragment and shows or adds the new one in fl_content. mCurrent is the only state the screen
 * keeps, and it holds whichever Fragment is visible.
 */
package com.zalsatix.catnet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.zalsatix.catnet.fragments.FragmentFactory;

/**
 * @description: 主页面，底部四个tab对应FragmentFactory中的四个Fragment
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Fragment now visible; it stays null until the first tab is shown.
     */
    private Fragment mCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup rgTab = findViewById(R.id.rg_tab);
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Turns the checked button id into its position among the group's children, so the
                // order of the buttons in the layout must match FragmentFactory's positions.
                showTab(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        // Checking rb_home in code fires the listener above, which shows the home tab's Fragment
        // when the screen opens.
        rgTab.check(R.id.rb_home);
    }

    private void showTab(int position) {
        Fragment fragment = FragmentFactory.getFragment(position);
        // RadioGroup.check reports the same tab twice
        if (fragment == mCurrent) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Skipped the first time, when no Fragment has been shown yet.
        if (mCurrent != null) {
            transaction.hide(mCurrent);
        }
        // A Fragment added once is only hidden afterwards, never removed, so switching back shows
        // it again instead of adding a second copy.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_content, fragment);
        }
        transaction.commit();
        mCurrent = fragment;
    }
}

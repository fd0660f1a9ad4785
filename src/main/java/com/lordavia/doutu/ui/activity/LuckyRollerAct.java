/*
 * Hosts LuckyRollerFgt over the whole content area.
 */
package com.lordavia.doutu.ui.activity;

import android.os.Bundle;

import com.lordavia.doutu.ui.fragment.LuckyRollerFgt;

/**
 * 幸运转盘页面, 显示 LuckyRollerFgt
 */
public class LuckyRollerAct extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, LuckyRollerFgt.newInstance(), LuckyRollerFgt.TAG)
                    .commit();
        }
    }
}

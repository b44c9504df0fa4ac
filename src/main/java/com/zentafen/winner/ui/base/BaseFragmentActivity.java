/*
 * Hosts a single fragment. It supplies a fixed container layout, and inside BaseActivity's
 * onBaseCreate it runs preInit and then adds the fragment returned by setFragment to the
 * fragment_container view.
 */
package com.zentafen.winner.ui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zentafen.winner.R;

public abstract class BaseFragmentActivity extends BaseActivity {
    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        preInit();
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores the earlier fragment, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    protected void preInit() {
    }

    public void setBackground(int resId) {
        findViewById(R.id.layout_container).setBackgroundResource(resId);
    }

    protected abstract Fragment setFragment();

    private void addFragment() {
        Fragment fragment = setFragment();
        int containerRes = R.id.fragment_container;
        // A null fragment leaves the container empty.
        if (fragment != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(containerRes, fragment);
            ft.commit();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment_container;
    }
}

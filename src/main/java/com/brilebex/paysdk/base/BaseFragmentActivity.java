/*
 * One call for pay screens to swap the fragment in a container.
 */
package com.brilebex.paysdk.base;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Base of the pay screens: swaps the fragment shown in a frame.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    public void replaceFragment(Fragment fragment, int containerId) {
        // Runs immediately and does not throw after state is saved, though such a change may be
        // lost on restore.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitNowAllowingStateLoss();
    }
}

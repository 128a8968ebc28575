/*
 * A single teardown hook that a pay screen's presenter implements.
 */
package com.brilebex.paysdk.base;

/**
 * A pay screen's presenter; released when its screen is destroyed.
 */
public interface BasePresenter {
    void onDestroy();
}

/*
 * Pairs a floating action button's drawable icon with its click action.
 */
package com.telvevel.aura.view.fab;

import android.support.annotation.DrawableRes;

public interface FabBehavior {

    public @DrawableRes int icon();

    void onClick();
}

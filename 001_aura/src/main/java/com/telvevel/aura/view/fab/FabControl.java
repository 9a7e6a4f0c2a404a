/*
 * Declares paired calls to attach and to detach a FabBehavior.
 */
package com.telvevel.aura.view.fab;

public interface FabControl {

    void attachFab(FabBehavior fabConf);

    void detachFab(FabBehavior fabConf);

}

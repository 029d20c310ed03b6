package com.drarario.daily.tab;

final class MainFragment$9$1 implements Runnable {

    final MainFragment$9 parent;


    MainFragment$9$1(MainFragment$9 owner) {
        parent = owner;
    }

    @Override
    public void run() {
        // The second, delayed step of runDelayedSetup. Nothing is marked when the view or the load
        // container has already been torn down.
        if (!parent.mainFragment.viewCreated) {
            return;
        }
        if (parent.mainFragment.isNotNull(parent.mainFragment.loadStatusContainer)) {
            parent.mainFragment.loadStatusContainer.onSuccess();
        }
    }
}

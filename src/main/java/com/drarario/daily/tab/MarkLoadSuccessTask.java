/*
 * Second stage of the delayed post. If the fragment's view still exists and loadStatusContainer is
 * non-null, it marks that container loaded successfully.
 */
package com.drarario.daily.tab;

final class MarkLoadSuccessTask implements Runnable {

    final DelayedLoadSuccessTask parent;


    MarkLoadSuccessTask(DelayedLoadSuccessTask owner) {
        parent = owner;
    }

    @Override
    public void run() {
        if (!parent.mainFragment.viewCreated) {
            return;
        }
        if (parent.mainFragment.isNotNull(parent.mainFragment.loadStatusContainer)) {
            parent.mainFragment.loadStatusContainer.onSuccess();
        }
    }
}

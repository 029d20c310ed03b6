/*
 * Runnable that, when MainFragment's handler is non-null at run time, posts a MarkLoadSuccessTask
 * on that handler to run 100 ms later.
 */
package com.drarario.daily.tab;

final class DelayedLoadSuccessTask implements Runnable {

    final MainFragment mainFragment;


    DelayedLoadSuccessTask(MainFragment fragment) {
        mainFragment = fragment;
    }

    @Override
    public void run() {
        MainFragment fragment = mainFragment;
        if (!fragment.isNotNull(fragment.handler)) {
            return;
        }
        mainFragment.handler.postDelayed(new MarkLoadSuccessTask(this), 100L);
    }
}

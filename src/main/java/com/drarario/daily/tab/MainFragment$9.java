package com.drarario.daily.tab;

final class MainFragment$9 implements Runnable {

    final MainFragment mainFragment;


    MainFragment$9(MainFragment fragment) {
        mainFragment = fragment;
    }

    @Override
    public void run() {
        MainFragment fragment = mainFragment;
        // handler is null after onDestroy. In that case the load status is never switched to
        // success.
        if (!fragment.isNotNull(fragment.handler)) {
            return;
        }
        mainFragment.handler.postDelayed(new MainFragment$9$1(this), 100L);
    }
}

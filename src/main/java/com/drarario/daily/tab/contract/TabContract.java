package com.drarario.daily.tab.contract;

import com.drarario.daily.base.CameraConfigListener;
import com.drarario.daily.base.LegacyListener;
import com.drarario.daily.base.MvpView;

public interface TabContract {

    /**
     * 页面实现
     */
    public static interface View extends MvpView<Presenter>, CameraConfigListener {
        public void selectTab(int index);

        /**
         * @param index
         *            Tab 索引
         */
        public void deselectTab(int index);

        /**
         * @param index
         *            Tab 索引
         */
        public void refreshTab(int index);

        /**
         * 倒计时开始后调用
         */
        public void onCountDownStarted();

        /**
         * 倒计时结束后调用
         */
        public void onCountDownFinished();

        public void onPageHidden();

        public void onPageReady();
    }

    /**
     * 用户操作代理
     */
    public interface Presenter extends LegacyListener{
        /**
         * 点击某个Tab
         * 
         * @param index
         *            Tab index
         * @return 返回 {@code false} 拦截点击
         */
        public boolean onTabClick(int index);

        /**
         * @param index
         *            Tab index
         */
        public void onTabRelease(int index);

        /**
         * 清理用户登录监听
         */
        public void clearLoginCallback();

        /** 开始30秒倒计时 */
        public void startCountDown();

        /**
         * 结束倒计时并通知页面
         */
        public void stopCountDown();

        /**
         * 取消倒计时, 不通知页面
         */
        public void cancelCountDown();

    }

    public static interface ViewMarker {

    }

}

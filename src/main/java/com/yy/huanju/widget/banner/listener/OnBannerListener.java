package com.yy.huanju.widget.banner.listener;

/**
 * 轮播图点击回调，position 为 setImages 时列表中的下标。
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}

package fm.jiecao.jcvideoplayer_lib;

/**
 * 播放埋点回调（JCVideoPlayer.setJcBuriedPoint 设置，所有播放器共用一个）。
 * url 是当前播放地址，objects 是 setUp 传入的附加参数。
 */
public interface JCBuriedPoint {
    /** 点击开始按钮开始播放 */
    void a(String url, Object... objects);

    /** 出错后点击开始按钮重试 */
    void b(String url, Object... objects);

    /** 点击暂停 */
    void c(String url, Object... objects);

    /** 非全屏播放完成 */
    void d(String url, Object... objects);

    /** 全屏播放完成 */
    void e(String url, Object... objects);

    /** 全屏手势拖动进度 */
    void f(String url, Object... objects);

    /** 全屏手势调节音量 */
    void g(String url, Object... objects);

    /** 全屏手势调节亮度 */
    void h(String url, Object... objects);

    /** 播放进度，单位毫秒 */
    void a(String url, float currentPosition, float duration);
}

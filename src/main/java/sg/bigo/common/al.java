package sg.bigo.common;

/**
 * Toast helper under the short name its callers use; a(text, duration) shows the text, a(resId,
 * duration) the string resource, both through ToastUtils.
 */
public final class al {

    private al() {
    }

    public static void a(CharSequence text, int duration) {
        ToastUtils.show(text, duration);
    }

    public static void a(int resId, int duration) {
        ToastUtils.show(resId, duration);
    }
}

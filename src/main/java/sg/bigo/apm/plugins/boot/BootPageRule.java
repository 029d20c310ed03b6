/*
 * Tracks whether startup followed a configured page path: an entry activity class, a count of
 * activity creations, and optionally a fragment class. BootMonitor's lifecycle callbacks advance
 * the mutable counters and read them through isTargetReached and isSatisfied.
 */
package sg.bigo.apm.plugins.boot;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public final class BootPageRule {
    final Class<? extends Activity> activityClass;
    final int targetCount;
    private final Class<? extends Fragment> requiredFragment;

    /**
     * Counts activity creations since the entry activity matched; mismatched permanently disables
     * the rule after a wrong first activity.
     */
    int count = 0;
    boolean mismatched = false;
    Class<? extends Fragment> fragmentClass;

    public BootPageRule(Class<? extends Activity> activityClass, int targetCount) {
        this.activityClass = activityClass;
        this.targetCount = targetCount;
        this.requiredFragment = null;
    }

    private BootPageRule(Class<? extends Activity> activityClass, int targetCount, Class<? extends Fragment> requiredFragment) {
        this.activityClass = activityClass;
        this.targetCount = targetCount;
        this.requiredFragment = requiredFragment;
    }

    /**
     * Only the first call checks the class, by full name. Once count is above zero, every later
     * activity is counted whatever its class, and true is returned whenever it counted.
     */
    public final boolean matchActivity(Class<? extends Activity> activityClass) {
        if (mismatched) {
            return false; // 这个Rule已标记为不匹配，直接返回
        }
        if (!hasProgress()) {
            if (!activityClass.getName().equals(this.activityClass.getName())) {
                mismatched = true; // 标记这个Rule为不匹配
                return false;      // 当前Activity不匹配
            } else {
                increment();       // 第一个Activity匹配
            }
        } else {
            increment();           // 后续继续计数
        }
        return true; // 匹配当前Activity
    }

    private void reset() {
        count = 0;
        mismatched = false;
    }

    public final boolean matchFragment(Class<? extends Fragment> fragmentClass) {
        // The check uses exact equality, so once count passes targetCount no fragment is ever
        // recorded.
        if (count == targetCount) {
            this.fragmentClass = fragmentClass;
            return true;
        }
        return false;
    }

    private boolean hasProgress() {
        return count > 0;
    }

    public final void increment() {
        count++;
    }

    public final boolean isSatisfied() {
        if (!hasFragmentRequirement()) {
            return count == targetCount; // 如果没有 Fragment 要求，只依赖 Activity 的计数
        }
        // 检查 Activity 和 Fragment 是否都满足条件
        return count == targetCount && fragmentClass != null &&
                this.requiredFragment.getSimpleName().equals(fragmentClass.getSimpleName());
    }

    public final boolean isTargetReached() {
        return count == targetCount;
    }

    private boolean hasFragmentRequirement() {
        return requiredFragment != null; // 检查是否需要 Fragment
    }
}

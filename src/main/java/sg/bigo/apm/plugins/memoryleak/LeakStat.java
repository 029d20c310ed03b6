/*
 * Leak event for the dispatcher, titled "Leak": it carries the retained object's class name and,
 * when built from a RetainedRef, the reference itself.
 */
package sg.bigo.apm.plugins.memoryleak;

import sg.bigo.apm.base.MonitorEvent;

public class LeakStat extends MonitorEvent {
    public String leakObject;
    /**
     * transient keeps the reference out of Java serialization of the event.
     */
    public transient RetainedRef leakRef;

    public LeakStat() {
    }

    public LeakStat(String leakObject) {
        this.leakObject = leakObject;
    }

    public LeakStat(RetainedRef ref) {
        this.leakObject = ref.className;
        leakRef = ref;
    }

    @Override
    public String getTitle() {
        return "Leak";
    }
}

/*
 * Serializable record of activations that stores when the last one happened and how many there
 * have been, checked against limits from ExtraSettingLimits. update records one activation, and
 * reset clears the count at most once per calendar day.
 */
package com.drarario.daily.receiver.settings;

import com.drarario.daily.util.TimeFormatUtil;

import java.io.Serializable;

public class ExtraSetting implements Serializable {

    private static final long serialVersionUID = 8034152187677578231L;

    /**
     * The default of 0 puts a fresh object past the minimum interval at once, because now minus 0
     * is far larger than any interval.
     */
    public long lastActiveMills;
    public int activeCount;

    public boolean isOutOfActiveMax(){
        // Strict comparison: with the default max of 4, a count of 4 still passes and 5 is out.
        return activeCount > ExtraSettingLimits.maxCount();
    }

    public boolean isOutOfActiveMinInterval(){
        final long now = System.currentTimeMillis();
        return now - lastActiveMills > ExtraSettingLimits.intervalValid();
    }

    public ExtraSetting update(){
        this.lastActiveMills = System.currentTimeMillis();
        this.activeCount ++;
        return this;
    }

    public ExtraSetting reset(){
        long now = System.currentTimeMillis();
        String lastDate = TimeFormatUtil.formatDate(lastActiveMills,"yyyy-MM-dd");
        String nowDate = TimeFormatUtil.formatDate(now,"yyyy-MM-dd");
        // Returns null rather than this when the last activation falls on today's date, so callers
        // must handle null; last active at 09:00 and now 17:00 on the same day gives null.
        if( lastDate.equalsIgnoreCase(nowDate) ){
            return null;
        }

        this.lastActiveMills = System.currentTimeMillis();
        this.activeCount = 0;
        return this;
    }

    @Override
    public String toString() {
        String info = "";
        info += "\n";
        info +="lastActiveMills -> "+ TimeFormatUtil.formatDate(lastActiveMills, "yyyy-MM-dd HH:mm:ss");
        info += "\n";
        info +="activeCount -> "+activeCount;
        info += "\n";
        info +="activeMax -> "+ ExtraSettingLimits.maxCount();
        info += "\n";
        info +="activeDuration -> "+ ExtraSettingLimits.duration();
        info += "\n";
        info +="activeMinInitedIntervalMills -> "+ ExtraSettingLimits.intervalInited();
        info += "\n";
        info +="activeMinIntervalMills -> "+ ExtraSettingLimits.intervalValid();
        info += "\n";
        info +="isOutOfActiveMax -> "+isOutOfActiveMax();
        info += "\n";
        info +="isOutOfActiveMinInterval -> "+isOutOfActiveMinInterval();
        info += "\n\n\n";
        return info;
    }
}

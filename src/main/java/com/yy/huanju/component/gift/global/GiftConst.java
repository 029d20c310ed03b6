/*
 * Defines the gift action ids 1 to 11, the Action annotation that marks int parameters as one of
 * them, and the longest time each action may run. getActionMaxTime maps an id to its limit, and
 * FullScreenAnimTask uses that result as its maximum time.
 */
package com.yy.huanju.component.gift.global;

import androidx.annotation.IntDef;

import com.yy.huanju.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 麦上礼物类常量
 */
public class GiftConst {
  private static final String TAG = "GiftConst";

  //单个行为最大时间
  public static final int ACTION_MAX_TIME_COMMON_GIFT = 60000;   //普通送礼
  public static final int ACTION_MAX_TIME_PRECIOUS_GIFT = 30000; //高价值礼物
  public static final int ACTION_MAX_TIME_HAPPY_MOMENT = 180000; //开心时刻
  public static final int ACTION_MAX_TIME_LEVEL_CHANGE = 30000;   //房间等级提升动画最大时间
  public static final int ACTION_MAX_TIME_HIGH_GIFT = 180000;
  public static final int ACTION_MAX_TIME_NOBLE_OPEN = 180000; //开通贵族
  public static final int ACTION_MAX_TIME_HAND_PAINT_GIFT = 180000; //手绘礼物
  public static final int ACTION_MAX_TIME_DRIVE_CAR = 180000; //开车
  /**
   * Returned for any id outside 1 to 11, after a warning is logged.
   */
  public static final int ACTION_MAX_TIME_DEFAULT = 180000;
  public static final int ACTION_MAX_TIME_FACE_GIFT = 180000;
  /**
   * Candy rain has the longest limit, 600000, ten times the common gift's 60000.
   */
  public static final int ACTION_MAX_TIME_CANDY_RAIN = 600000;
  public static final int ACTION_MAX_TIME_LIMIT_GIFT = 180000; //限定礼物


  public static final int ACTION_COMMON_GIFT = 1;          //普通送礼
  public static final int ACTION_PRECIOUS_GIFT = 2;        //高价值礼物
  public static final int ACTION_HAPPY_MOMENT = 3;         //开心时刻
  public static final int ACTION_LEVEL_CHANGE = 4;         //房间等级提升动画
  public static final int ACTION_HIGH_GIFT = 5;            //高档礼物动画
  public static final int ACTION_NOBLE_OPEN = 6;           //开通贵族
  public static final int ACTION_HAND_PAINT_GIFT = 7;      //手绘送礼
  public static final int ACTION_DRIVE_CAR = 8;
  public static final int ACTION_FACE_GIFT = 9;
  public static final int ACTION_CANDY_RAIN = 10;
  public static final int ACTION_LIMIT_GIFT = 11;

  /**
   * With SOURCE retention the check is only available to source tools; at run time any int can
   * still be passed, which is why getActionMaxTime keeps a default.
   */
  @IntDef({
      ACTION_COMMON_GIFT,        // 普通送礼
      ACTION_PRECIOUS_GIFT,      // 高价值礼物
      ACTION_HAPPY_MOMENT,
      ACTION_LEVEL_CHANGE,        // 房间等级提升动画
      ACTION_HIGH_GIFT,
      ACTION_NOBLE_OPEN,          // 开通贵族
      ACTION_HAND_PAINT_GIFT,     // 手绘礼物
      ACTION_DRIVE_CAR,    // 开车
      ACTION_FACE_GIFT,
      ACTION_CANDY_RAIN,
      ACTION_LIMIT_GIFT
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface Action {}

  /**
   * Example: getActionMaxTime(4) returns 30000, while getActionMaxTime(12) logs a warning and
   * returns 180000. Several actions share 180000, so the result does not identify the action.
   */
  public static int getActionMaxTime(@Action int action) {
    switch (action) {
      case ACTION_COMMON_GIFT:
        return ACTION_MAX_TIME_COMMON_GIFT;
      case ACTION_PRECIOUS_GIFT:
        return ACTION_MAX_TIME_PRECIOUS_GIFT;
      case ACTION_HAPPY_MOMENT:
        return ACTION_MAX_TIME_HAPPY_MOMENT;
      case ACTION_LEVEL_CHANGE:
        return ACTION_MAX_TIME_LEVEL_CHANGE;
      case ACTION_HIGH_GIFT:
        return ACTION_MAX_TIME_HIGH_GIFT;
      case ACTION_NOBLE_OPEN:
        return ACTION_MAX_TIME_NOBLE_OPEN;
      case ACTION_HAND_PAINT_GIFT:
        return ACTION_MAX_TIME_HAND_PAINT_GIFT;
      case ACTION_DRIVE_CAR:
        return ACTION_MAX_TIME_DRIVE_CAR;
      case ACTION_FACE_GIFT:
        return ACTION_MAX_TIME_FACE_GIFT;
      case ACTION_CANDY_RAIN:
        return ACTION_MAX_TIME_CANDY_RAIN;
      case ACTION_LIMIT_GIFT:
        return ACTION_MAX_TIME_LIMIT_GIFT;
      default:
        // The default branch has no return; control leaves the switch and reaches the shared
        // default return below.
        Log.w(TAG, "getActionMaxTime: unknown action: " + action);
    }
    return ACTION_MAX_TIME_DEFAULT;
  }


}

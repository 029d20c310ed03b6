package com.yy.huanju.component.bus;

import sg.bigo.core.component.event.ComponentEvent;

/**
 * 各个 component 之间通信使用的事件都在此处维护。
 * 以便各位查阅。
 */
public enum ComponentBusEvent implements ComponentEvent {
  /**
   * 退出房间。
   */
  EVENT_EXIT_ROOM,

  /**
   * Activity 的 onYYCreate 。
   */
  EVENT_CHATROOMACTIVITY_ONYYCREATE,

  /**
   * 我的麦 状态更新。
   */
  EVENT_UPDATE_MY_MIC_STATE,

  /**
   * 我的喇叭 状态更新。
   */
  EVENT_UPDATE_MY_SPEAKER_STATE,

  /**
   * 直播间中，新添加view完成
   */
  EVENT_CHAT_ROOM_SOME_VIEW_ADDED,

  /**
   * 耳机断开
   */
  EVENT_EARPHONE_DISCONNECT,
}

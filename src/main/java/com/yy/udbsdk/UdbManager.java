package com.yy.udbsdk;

/**
 * 无界面任务(UdbTask/SmsRegisterManager)使用的全局参数。
 */
public class UdbManager {
	/** 调用方的应用id, 随错误报告上报 */
	public static String appId = "";
	/** 为true时短信注册不直接发短信, 而是弹出阻塞对话框等待继续 */
	public static boolean blockingUi = false;
}

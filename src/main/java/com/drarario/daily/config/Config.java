/*
 * Serializable holder for camera settings; the fixed serialVersionUID keeps stored copies readable
 * after compatible changes to the class.
 */
package com.drarario.daily.config;

import java.io.Serializable;

/**
 * 相机的使用设置，序列化存到缓存目录，下次打开相机时恢复。
 */
public class Config implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 后置摄像头的闪光灯模式（Camera.Parameters 的 FLASH_MODE_* 值） */
    public String configFlashMode;
}

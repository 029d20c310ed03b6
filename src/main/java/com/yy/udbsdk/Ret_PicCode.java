/*
 * A plain result holder; pic_id starts empty and pic_data starts null.
 */
package com.yy.udbsdk;

/**
 * 图片验证码结果, r_code为0表示成功; 失败时可能带回新的验证码图片。
 */
public class Ret_PicCode {
	public int r_code = -1;
	public String pic_id = "";
	public byte[] pic_data = null;
}

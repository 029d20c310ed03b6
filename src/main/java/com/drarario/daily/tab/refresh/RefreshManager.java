package com.drarario.daily.tab.refresh;

/**
 * 刷新管理器接口
 */
public interface RefreshManager {

	/**
	 * 注册刷新间隔
	 * 
	 * @param tabName
	 *            目标tab名字
	 * @param time
	 *            间隔时间 毫秒
	 */
	public void setInterval(final String tabName, final long time);

	/**
	 * 记录某标签已经刷新
	 * 
	 * @param tabName
	 *            目标tab名字
	 */
	public void markRefreshed(final String tabName);

	/**
	 * 判断tabName是否能刷新
	 * 
	 * @param tabName
	 *            目标tab名字
	 */
	public boolean canRefresh(final String tabName);
}

/*
 * Gives each thread one cached StringBuilder, created lazily on that thread's first getBuilder
 * call.
 */
package sg.bigo.common.text;

/**
 * 为了避免频繁分配内存，
 * 可通过此类为每个线程复用一个初始容量为128的StringBuilder实例。
 * {@link #getBuilder()}返回前已经清空了内容，
 * 故同一线程内不要同时使用两次获取到的builder！
 */
public final class ThreadLocalStringBuilder {

	private static final ThreadLocal<StringBuilder> builderHolder = new ThreadLocal<>();

	public final static StringBuilder getBuilder() {
		StringBuilder builder = builderHolder.get();
		if (builder == null) {
			builder = new StringBuilder(128);
			builderHolder.set(builder);
		}
		// setLength(0) keeps the capacity already grown, so later calls on this thread reuse the
		// larger buffer.
		builder.setLength(0);
		return builder;
	}
}

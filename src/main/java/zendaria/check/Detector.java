/*
 * Contract for a named check that takes an optional argument and returns an untyped result.
 */
package zendaria.check;

/**
 * 侦测 Detector 接口
 *
 */
public interface Detector {
    public abstract Object detect(Object obj);

    public abstract String getName();
}

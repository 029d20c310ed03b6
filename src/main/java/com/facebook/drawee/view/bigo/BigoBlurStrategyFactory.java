/*
 * Keeps one process-wide instance, created by the holder-class idiom on the first getInstance
 * call, that hands out blur strategies from a pluggable supplier stored in a public field.
 */
package com.facebook.drawee.view.bigo;

import com.facebook.common.internal.Supplier;
import com.facebook.drawee.view.bigo.blur.BigoBlurStrategy;

/**
 * bigo blur strategy factory
 * 用来修改模糊的实现方法
 */
public class BigoBlurStrategyFactory {

    public Supplier<BigoBlurStrategy> blurStrategySupplier;

    private BigoBlurStrategyFactory() { }

    public static BigoBlurStrategyFactory getInstance() {
        return BigoImageFactoryHolder.instance;
    }

    private BigoBlurStrategyFactory setBlurStrategySupplier(final Supplier<BigoBlurStrategy> strategySupplier) {
        blurStrategySupplier = strategySupplier;
        return this;
    }

    public final BigoBlurStrategy getBlurStrategy() {
        // Returns null while no supplier is set; otherwise it asks the supplier again on every
        // call.
        return blurStrategySupplier == null ? null : blurStrategySupplier.get();
    }

    static class BigoImageFactoryHolder {
        private static final BigoBlurStrategyFactory instance = new BigoBlurStrategyFactory();

        private BigoImageFactoryHolder() { }
    }
}

/*
 * Returns uniform random integers in a half-open range from one shared Random; randomInt(3, 7)
 * yields 3 to 6.
 */
package com.drarario.daily.util.random;

import java.util.Random;

public final class RandomUtil {

    private static final Random RANDOM = new Random();

    private RandomUtil() {
    }

    /**
     * [min, max) 内的随机整数；max 不大于 min 时返回 min
     */
    public static int randomInt(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + RANDOM.nextInt(max - min);
    }
}

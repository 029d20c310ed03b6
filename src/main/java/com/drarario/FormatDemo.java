/*
 * Prints a tiny double with five fixed decimals; 7.340444363457266e-10 rounds to "0.00000".
 */
package com.drarario;

import java.text.DecimalFormat;

public final class FormatDemo {

    private static void printFormattedValue() {
        double v = 7.340444363457266e-10;
        DecimalFormat decimalFormat = new DecimalFormat("#0.00000");
        String format = decimalFormat.format(v);
        System.out.println(format);
    }
}

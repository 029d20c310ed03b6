/*
 * Serializable pair of two strings, UKType and UKTypeText, held in StatisMaps.
 */
package com.drarario.statistics;

import java.io.Serializable;

public class StatisMap implements Serializable {
    private static final long serialVersionUID = -8115251209400614059L;
    public String UKType;
    public String UKTypeText;
}

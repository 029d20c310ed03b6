/*
 * Plain holder of a name, a label, a boxed number and a boxed enabled flag, all public. The
 * Integer and Boolean fields are boxed, so they can be null and a missing value stays distinct
 * from zero or false.
 */
package com.drarario.daily.api.model;

public final class MixedValues {
    public String name;
    public String label;
    public Integer number;

    private Integer getNumber() {
        return number;
    }

    private void setNumber(Integer number) {
        this.number = number;
    }

    private String getName() {
        return name;
    }

    private void setName(String name) {
        this.name = name;
    }

    private String getLabel() {
        return label;
    }

    private void setLabel(String label) {
        this.label = label;
    }

    private Boolean getEnabled() {
        return enabled;
    }

    private void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public Boolean enabled;

}

/*
 * An ArrayList of Voice under its own name, with no added behavior.
 */
package com.drarario.daily.voicepost;

import java.util.ArrayList;

public class Voices extends ArrayList<Voice> {

    private static final long serialVersionUID = -1346604593502625769L;

    public Voices() {
    }
}

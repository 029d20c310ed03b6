/*
 * Gives multitype's MultiTypeAdapter a final, project-specific name with no added behaviour.
 */
package com.drarario.daily.ui.home.optimize.viewbinder;

public final class TransformTypePool extends me.drakeet.multitype.MultiTypeAdapter {}

/*
 * Abstract fragment base that adds no members to BaseFragment.
 */
package com.drarario.daily;

public abstract class BaseAnimateFragment extends BaseFragment {
}

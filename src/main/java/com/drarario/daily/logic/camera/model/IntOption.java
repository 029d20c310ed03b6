/*
 * Mutable integer setting paired with an enabled flag, which starts true.
 */
package com.drarario.daily.logic.camera.model;

public final class IntOption
{
  public boolean enabled = true;
  public int value;

  public IntOption(int value)
  {
    this.value = value;
  }

  public final boolean isEnabled()
  {
    return this.enabled;
  }
}

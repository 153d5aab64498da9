package app.reflect;

import java.lang.reflect.AccessibleObject;

/**
 * Calls {@link AccessibleObject#setAccessible(boolean)} directly; used on Java versions
 * earlier than 9.
 */
public final class LegacyReflectionAccessor extends ReflectionAccessor {
  /**
   * Opens access with no module check, since VMs before Java 9 have no modules.
   */
  @Override
  public void setAccessible(AccessibleObject object) {
    object.setAccessible(true);
  }
}

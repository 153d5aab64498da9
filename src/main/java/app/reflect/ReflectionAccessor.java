package app.reflect;

import com.google.gson.internal.JavaVersion;

import java.lang.reflect.AccessibleObject;

/**
 * Abstraction for handling {@link AccessibleObject#setAccessible(boolean)} calls on VMs that don't
 * explicitly allow it.
 */
public abstract class ReflectionAccessor {
  /**
   * Chosen once, when the class loads, from the running Java version. Versions below 9 get the
   * direct setAccessible call.
   */
  public static final ReflectionAccessor instance =
      JavaVersion.getMajorJavaVersion() < 9 ? new LegacyReflectionAccessor() : new ModernReflectionAccessor();

  public static ReflectionAccessor getInstance() {
    return instance;
  }

  public abstract void setAccessible(AccessibleObject object);
}

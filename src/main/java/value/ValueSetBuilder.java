/*
 * Builds int-keyed value sets on an Android SparseArray and reads them back with typed getters.
 * Builders store boxed values, and build wraps the same array, not a copy, together with an
 * optional parent set. Each getter falls back to the parent only when its own key is absent and
 * returns a default when the stored type does not match. Entries implementing ValueGetter are
 * resolved when read by every getter except arrayValue, and EmptyBridge answers calls with
 * type-appropriate zeros.
 */
package value;

import android.util.SparseArray;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;

import java.util.HashSet;
import java.util.Set;

public class ValueSetBuilder {
   public final SparseArray values;
   public ValueSet parent = null;
   /**
    * Shared empty set with no parent, built once at class load and returned by EmptyBridge.values.
    */
   public static final ValueSet EMPTY_VALUES = createWithCapacity(0).build();
   public static final Bridge EMPTY_BRIDGE = new EmptyBridge();

   public static final ValueSetBuilder create() {
      return new ValueSetBuilder(new SparseArray());
   }

   public static final ValueSetBuilder createWithCapacity(int capacity) {
      return new ValueSetBuilder(new SparseArray(capacity));
   }

   /**
    * Reads of keys absent from the built set are answered by parent.
    */
   public static final ValueSetBuilder createWithParent(ValueSet parent) {
      return new ValueSetBuilder(new SparseArray(), parent);
   }

   public ValueSetBuilder(SparseArray values, ValueSet parent) {
      this.values = values;
      this.parent = parent;
   }

   public ValueSetBuilder(SparseArray values) {
      this.values = values;
   }

   public ValueSetBuilder putBoolean(int key, boolean v) {
      this.values.put(key, v);
      return this;
   }

   /**
    * Values are stored boxed and getters match the exact boxed class: putInt(5, 7) followed by
    * longValue(5) returns the default 0L, not 7.
    */
   public ValueSetBuilder putInt(int key, int v) {
      this.values.put(key, v);
      return this;
   }

   public ValueSetBuilder putLong(int key, long v) {
      this.values.put(key, v);
      return this;
   }

   public ValueSetBuilder putFloat(int key, float v) {
      this.values.put(key, v);
      return this;
   }

   public ValueSetBuilder putDouble(int key, double v) {
      this.values.put(key, v);
      return this;
   }

   public ValueSetBuilder putString(int key, String str) {
      this.values.put(key, str);
      return this;
   }

   public ValueSetBuilder putObject(int key, Object o) {
      this.values.put(key, o);
      return this;
   }

   /**
    * The built set shares this builder's array, so puts made after build also appear in it.
    */
   public ValueSet build() {
      ValueSetImpl valueSet = new ValueSetImpl(this.values, this.parent);
      return valueSet;
   }

   public static final class EmptyBridge implements Bridge {
      public ValueSet values() {
         return ValueSetBuilder.EMPTY_VALUES;
      }

      // Returns the default value of the requested type
      public Object call(int type, ValueSet values, Class returnType) {
         // Boolean.class gives FALSE; int, long, double and float, primitive or boxed, give their
         // zero; any other class, primitive boolean included, gives null.
         if (returnType == Boolean.class) {
            return Boolean.FALSE;
         } else if (returnType != Integer.TYPE && returnType != Integer.class) {
            if (returnType != Long.TYPE && returnType != Long.class) {
               if (returnType != Double.TYPE && returnType != Double.class) {
                  return returnType != Float.TYPE && returnType != Float.class ? null : 0.0F;
               } else {
                  return 0.0D;
               }
            } else {
               return 0L;
            }
         } else {
            return 0;
         }
      }

      public EmptyBridge() {
      }
   }

   public static final class ValueSetImpl implements ValueSet {
      public final SparseArray values;
      public ValueSet parent;
      /**
       * Cached size of the last keys() result; -1 until keys() first runs.
       */
      public int keyCount = -1;

      public boolean booleanValue(int key) {
         return booleanValue(key, false);
      }

      public boolean booleanValue(int key, boolean defaultValue) {
         Object v = this.values.get(key);
         // Only an absent key or a stored null goes to the parent; a present value of another type
         // ends in defaultValue, so a String under key 3 makes booleanValue(3, true) return true
         // even when the parent holds false.
         if (v == null && this.parent != null) {
            return this.parent.booleanValue(key, defaultValue);
         } else if (v instanceof ValueGetter) {
            v = ((ValueGetter)v).get();
         }

         return v instanceof Boolean ? (Boolean)v : defaultValue;
      }

      public int intValue(int key) {
         return intValue(key, 0);
      }

      public int intValue(int key, int defaultValue) {
         Object v = this.values.get(key);
         if (v == null && this.parent != null) {
            return this.parent.intValue(key, defaultValue);
         } else if (v instanceof ValueGetter) {
            v = ((ValueGetter)v).get();
         }

         return v instanceof Integer ? (Integer)v : defaultValue;
      }

      public long longValue(int key) {
         return longValue(key, 0L);
      }

      public long longValue(int key, long defaultValue) {
         Object v = this.values.get(key);
         if (v == null && this.parent != null) {
            return this.parent.longValue(key, defaultValue);
         } else if (v instanceof ValueGetter) {
            v = ((ValueGetter)v).get();
         }

         return v instanceof Long ? (Long)v : defaultValue;
      }

      public float floatValue(int key) {
         return floatValue(key, 0.0F);
      }

      public float floatValue(int key, float defaultValue) {
         Object v = this.values.get(key);
         if (v == null && this.parent != null) {
            return this.parent.floatValue(key, defaultValue);
         } else if (v instanceof ValueGetter) {
            v = ((ValueGetter)v).get();
         }

         return v instanceof Float ? (Float)v : defaultValue;
      }

      /**
       * No overload with a default here: a mismatch, or a missing key with no parent, gives 0.0.
       */
      public double doubleValue(int key) {
         Object v = this.values.get(key);
         if (v == null && this.parent != null) {
            return this.parent.doubleValue(key);
         } else {
            if (v instanceof ValueGetter) {
               v = ((ValueGetter)v).get();
            }

            return v instanceof Double ? (Double)v : 0.0D;
         }
      }

      public String stringValue(int key) {
         return stringValue(key, null);
      }

      public String stringValue(int key, String defaultValue) {
         Object v = this.values.get(key);
         if (v == null && this.parent != null) {
            return this.parent.stringValue(key, defaultValue);
         } else {
            if (v instanceof ValueGetter) {
               v = ((ValueGetter)v).get();
            }

            // Only real String values count; other objects are not converted through toString.
            return v instanceof String ? v.toString() : defaultValue;
         }
      }

      public Object[] arrayValue(int key, Class itemType) {
         Object v = this.values.get(key);
         if (v == null) {
            if (this.parent != null) {
               return this.parent.arrayValue(key, itemType);
            }
         } else {
            Class vType = v.getClass();
            // No ValueGetter unwrapping here; a stored String[] matches itemType String.class or
            // Object.class, while an array of another type returns null without asking the parent.
            if (vType.isArray() && itemType.isAssignableFrom(vType.getComponentType())) {
               return (Object[])v;
            }
         }

         return null;
      }

      public Object objectValue(int key, Class returnType) {
         Object v = this.values.get(key);
         if (v == null) {
            if (this.parent != null) {
               return this.parent.objectValue(key, returnType);
            }
         } else {
            if (v instanceof ValueGetter) {
               v = ((ValueGetter)v).get();
            }

            // After unwrapping, any instance of returnType or a subclass is returned; a mismatch
            // gives null, not the parent's value.
            if (returnType.isInstance(v)) {
               return v;
            }
         }

         return null;
      }

      public Set keys() {
         int size = this.values.size();
         Set keys = new HashSet();

         // The result is the union of own and parent keys, so a key in both counts once: own {1,2}
         // and parent {2,3} give size 3.
         for(int i = 0; i < size; ++i) {
            keys.add(this.values.keyAt(i));
         }

         if (this.parent != null) {
            keys.addAll(this.parent.keys());
         }

         this.keyCount = keys.size();
         return keys;
      }

      public int size() {
         // The first call walks the whole parent chain through keys(); later calls return the
         // cached count.
         if (this.keyCount < 0) {
            this.keys();
         }

         return this.keyCount;
      }

      public boolean containsKey(int key) {
         int index = this.values.indexOfKey(key);
         // Checks this set first, then the parent chain; a key stored here with a null value still
         // counts as present.
         return index >= 0 ? index >= 0 : this.parent != null && this.parent.containsKey(key);
      }

      public boolean isEmpty() {
         // Goes through size(), so the first call also fills the keyCount cache.
         return this.size() <= 0;
      }

      public ValueSetImpl(SparseArray values, ValueSet parent) {
         this.values = values;
         this.parent = parent;
      }
   }
}

/*
 * Fluent builder for Result objects: setters return the builder, and build copies its current
 * fields into a ResultImpl with final fields.
 */
package value;

import com.bykv.vk.openvk.api.proto.Result;
import com.bykv.vk.openvk.api.proto.ValueSet;

public class ResultBuilder {
   /**
    * Defaults when a setter is skipped: not successful, code -1, no message.
    */
   public boolean success = false;
   public int code = -1;
   public String message = null;
   public ValueSet values = null;

   public static final ResultBuilder create() {
      return new ResultBuilder();
   }

   public Result build() {
      ResultImpl result;
      ValueSet values = this.values;
      // Without explicit values an empty value set is used
      result = new ResultImpl(this.success, this.code, this.message,
            values == null ? ValueSetBuilder.create().build() : values);
      return result;
   }

   public ResultBuilder setValues(ValueSet values) {
      this.values = values;
      return this;
   }

   public ResultBuilder setMessage(String message) {
      this.message = message;
      return this;
   }

   public ResultBuilder setSuccess(boolean value) {
      this.success = value;
      return this;
   }

   public ResultBuilder setCode(int code) {
      this.code = code;
      return this;
   }

   /**
    * Holds the four values as final fields; the ValueSet reference is kept as given, so later
    * changes to that set show through values().
    */
   public static final class ResultImpl implements Result {
      public final boolean success;
      public final int code;
      public final String message;
      public final ValueSet values;

      public int code() {
         return this.code;
      }

      public boolean isSuccess() {
         return this.success;
      }

      public String message() {
         return this.message;
      }

      public ValueSet values() {
         return this.values;
      }

      public ResultImpl(boolean success, int code, String message, ValueSet values) {
         this.success = success;
         this.code = code;
         this.message = message;
         this.values = values;
      }
   }
}

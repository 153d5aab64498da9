/*
 * Serializable bean that holds a file id and name under JSON keys.
 */
package calratra;

import java.io.Serializable;

import annotation.JsonKey;

public class FileInfo implements Serializable {

    @JsonKey("file_id")
    public int fileId;

    @JsonKey("name")
    public String name;

}

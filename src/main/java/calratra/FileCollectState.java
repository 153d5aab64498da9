/*
 * Serializable bean that pairs a file id with its is_coll boolean under matching JSON keys.
 */
package calratra;

import java.io.Serializable;

import annotation.JsonKey;

public class FileCollectState implements Serializable {

    @JsonKey("file_id")
    public int fileId;

    @JsonKey("is_coll")
    public boolean isColl;
}

/*
 * Serializable bean that pairs a file id with its is_like boolean under JSON keys.
 */
package calratra;

import java.io.Serializable;

import annotation.JsonKey;

public class FileLikeState implements Serializable {

    @JsonKey("file_id")
    public int fileId;

    @JsonKey("is_like")
    public boolean isLike;
}

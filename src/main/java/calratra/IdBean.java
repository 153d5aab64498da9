/*
 * Serializable bean that wraps a single int id, with no JsonKey annotation, unlike its neighbours.
 */
package calratra;

import java.io.Serializable;

public class IdBean implements Serializable {

    public int id;

}

/*
 * Stores lists under int group ids in a SparseArray, avoiding boxed keys; putting an id again
 * replaces its list, and element types are not checked.
 */
package cache;

import android.util.SparseArray;

import java.util.List;

/**
 * Keeps one loaded list per group id, so a list is fetched only once per group.
 */
public class PerGroupCache {

    private final SparseArray<List<?>> lists = new SparseArray<>();

    public void put(int groupId, List<?> list) {
        lists.put(groupId, list);
    }

    /**
     * @return the list stored for the group, or null if none was stored
     */
    public List<?> get(int groupId) {
        return lists.get(groupId);
    }
}

/*
 * Stores objects by id in a map and also in a list kept in insertion order, so callers can look
 * one up by id or get sorted copies in the type's natural order. Each change updates both
 * collections together.
 */
package in.mellavo;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderedObjectStorage<T extends Comparable<T>> {

    private final Map<String, T> dataMap;
    private final List<T> dataArray;

    public OrderedObjectStorage() {
        dataMap = new HashMap<>();
        dataArray = new ArrayList<>();
    }

    /**
     * Adding an id that already exists replaces its map entry, but the older object stays in the
     * list.
     */
    public void addObject(String objId, T object) {
        dataMap.put(objId, object);
        dataArray.add(object);
    }

    public T getObject(String objId) {
        return dataMap.get(objId);
    }

    /**
     * Sorting a copy leaves dataArray in insertion order, and callers may change the returned list
     * freely.
     */
    public List<T> getObjectsInAscendingOrder() {
        List<T> copiedList = new ArrayList<>(dataArray);
        Collections.sort(copiedList);
        return copiedList;
    }

    public List<T> getObjectsInDescendingOrder() {
        List<T> copiedList = new ArrayList<>(dataArray);
        Collections.sort(copiedList, Collections.reverseOrder());
        return copiedList;
    }

    /**
     * List removal uses equals, so it drops the first element equal to the mapped object.
     */
    public void removeObject(String objId) {
        //noinspection SuspiciousMethodCalls
        T object = dataMap.remove(objId);
        if (object != null)
            dataArray.remove(object);
    }

    @NonNull
    @Override
    public String toString() {
        return "OrderedObjectStorage:\n" +
                "Map: " + dataMap + "\n" +
                "List: " + dataArray;
    }

    /**
     * An unknown id changes nothing; otherwise the new object moves to the end of the list.
     */
    public void updateObject(String objId, T object) {
        T objectToBeRemoved = dataMap.get(objId);
        if (objectToBeRemoved != null) {
            dataArray.remove(objectToBeRemoved);
            dataArray.add(object);
            dataMap.put(objId, object);
        }
    }
}

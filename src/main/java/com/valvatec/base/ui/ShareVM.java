/*
 * Keeps BaseData objects keyed by their id so that screens sharing this ViewModel can pass data to
 * each other. Removal through delete recycles the entry, and onCleared recycles whatever is left.
 * Poll removes without recycling, so the caller takes over the object.
 */
package com.valvatec.base.ui;

import androidx.lifecycle.ViewModel;

import app.core.model.data.BaseData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ShareVM extends ViewModel {
    private final HashMap<String, BaseData> dataMap = new HashMap<>();

    public final BaseData obtain(String id) {
        return dataMap.get(id);
    }

    public final <Data extends BaseData> Data get(String id) {
        BaseData data = dataMap.get(id);
        // The cast is unchecked, so asking for the wrong type fails with a ClassCastException
        // where the caller assigns the result.
        return data == null ? null : (Data) data;
    }

    public final void share(BaseData data) {
        // An earlier entry with the same id is replaced without being recycled.
        dataMap.put(data.getId(), data);
    }

    public final void delete(String id) {
        BaseData removed = dataMap.remove(id);
        if (removed != null) {
            removed.recycle();
        }
    }

    public final void delete(BaseData data) {
        BaseData removed = dataMap.remove(data.getId());
        if (removed != null) {
            removed.recycle();
        }
    }

    public final boolean has(String id) {
        return dataMap.containsKey(id);
    }

    public final <Data extends BaseData> Data poll(String id) {
        BaseData data = dataMap.remove(id);
        return data == null ? null : (Data) data;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        Iterator<Map.Entry<String, BaseData>> iterator = dataMap.entrySet().iterator();
        while (iterator.hasNext()) {
            iterator.next().getValue().recycle();
            // Removing through the iterator empties the map while walking it without a
            // ConcurrentModificationException.
            iterator.remove();
        }
    }
}

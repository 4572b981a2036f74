package com.nortavo.messenger.ludoapp.component;

import java.util.ArrayList;

/**
 * A list whose get wraps around its ends, so any index, negative too, names an element.
 */
public class CircularList<T> extends ArrayList<T> {

    @Override
    public T get(int index) {
        return super.get(((index % size()) + size()) % size());
    }
}

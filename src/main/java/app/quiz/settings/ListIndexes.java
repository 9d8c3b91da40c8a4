/*
 * Finds a Badge's position in a list by id with a linear scan, where the first match wins; an
 * empty list also gives 0.
 */
package app.quiz.settings;

import java.util.List;

import app.quiz.model.Badge;

public abstract class ListIndexes {

    /**
     * Position of the first item with the given id; 0 when no item has it, so the result can
     * always be selected.
     */
    public static int indexOfId(List<Badge> items, int id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id)
                return i;
        }
        return 0;
    }
}

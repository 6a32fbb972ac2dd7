/*
 * Holds category ids and names as two parallel lists. Callers add one of each per row, so index i
 * of both lists refers to the same category.
 */
package com.obverex.chutkule.jokes.db;

import java.util.ArrayList;

public class CategoryList {

    private ArrayList<Integer> ids = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();

    public ArrayList<Integer> getIds() {
        return ids;
    }

    public void addId(int catId) {
        ids.add(catId);
    }

    public void addName(String catName) {
        names.add(catName);
    }

    public ArrayList<String> getNames() {
        return names;
    }
}

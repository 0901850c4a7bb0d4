/*
 * Lists stored provinces sorted by nombre, either all of them or only those of one pais, with a
 * quoting helper building the filter text.
 */
package com.lannolor.mobile.manager;

import com.lannolor.mobile.model.Provincia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProvinciaManager {

    public static List<Provincia> getAllSortedByName() {
        List<Provincia> provincias = new ArrayList<Provincia>(new Provincia().getAll().values());
        Collections.sort(provincias, new Comparator<Provincia>() {
            @Override
            public int compare(Provincia lhs, Provincia rhs) {
                // Case-sensitive String comparison, so uppercase names come before lowercase ones;
                // a null nombre throws NullPointerException.
                return lhs.getNombre().compareTo(rhs.getNombre());
            }
        });
        return provincias;
    }

    /**
     * Same quoting as in the other managers: "a'b" becomes 'a''b', and null becomes NULL without
     * quotes.
     */
    private static String quote(String value) {
        if (value == null) {
            return "NULL";
        }
        return "'" + value.replace("'", "''") + "'";
    }

    public static List<Provincia> getByPaisSortedByName(String paisId) {
        // A null paisId yields the filter "paisId = NULL", and an apostrophe in the id is doubled
        // by quote before it is joined in.
        List<Provincia> provincias = new ArrayList<Provincia>(new Provincia().getAll(" paisId = " + quote(paisId)).values());
        Collections.sort(provincias, new Comparator<Provincia>() {
            @Override
            public int compare(Provincia lhs, Provincia rhs) {
                return lhs.getNombre().compareTo(rhs.getNombre());
            }
        });
        return provincias;
    }
}

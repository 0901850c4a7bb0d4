/*
 * Loads every stored Pais and returns them in a new list sorted by nombre.
 */
package com.lannolor.mobile.manager;

import com.lannolor.mobile.model.Pais;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PaisManager {

    public static List<Pais> getAllSortedByName() {
        List<Pais> paises = new ArrayList<Pais>(new Pais().getAll().values());
        Collections.sort(paises, new Comparator<Pais>() {
            @Override
            public int compare(Pais lhs, Pais rhs) {
                // String.compareTo is case-sensitive, so "Zeta" sorts before "alfa", and a null
                // nombre throws.
                return lhs.getNombre().compareTo(rhs.getNombre());
            }
        });
        return paises;
    }
}

package com.dormevio.zhiyue.android.model.meta.card;

import java.util.ArrayList;
import java.util.List;

/**
 * One card of a list: the articles shown together in one row.
 */
public class CardMeta {

    /**
     * getAtoms returns this list itself, not a copy, and atoms stay in the order they were added.
     */
    final List<CardMetaAtom> atoms;

    public CardMeta(int capacity) {
        atoms = new ArrayList<CardMetaAtom>(capacity);
    }

    public void add(CardMetaAtom atom) {
        atoms.add(atom);
    }

    public List<CardMetaAtom> getAtoms() {
        return atoms;
    }
}

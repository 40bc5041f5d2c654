package com.dormevio.zhiyue.android.model.meta.card;

import com.dormevio.zhiyue.android.api.model.meta.MixFeedBvo;
import com.dormevio.zhiyue.android.model.meta.article.Article;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A clip's loaded cards in list order, with the paging cursor ("-1" = no more pages), the
 * head lines and the subject of its first page.
 */
public class CardLink {

    /** How a clip's items are shown; sent to the server as the feed type. */
    public enum ShowType {
        NORMAL, IMAGE
    }

    final String clipId;
    /**
     * The list is final, so reset clears it in place and callers holding getCardMetas see the
     * change.
     */
    final List<CardMeta> cardMetas = new ArrayList<CardMeta>();
    String next;
    List<Article> headLines;
    MixFeedBvo.Subject subject;

    public CardLink(String clipId) {
        this.clipId = clipId;
    }

    /**
     * Keeps the order of metas and puts all of them before the current first card.
     */
    public void addBeforeHead(List<CardMeta> metas) {
        if (metas != null)
            cardMetas.addAll(0, metas);
    }

    public void addBeforeHead(CardMeta meta) {
        cardMetas.add(0, meta);
    }

    public void append(List<CardMeta> metas) {
        if (metas != null)
            cardMetas.addAll(metas);
    }

    /**
     * Clears only the cards; next, head lines and subject keep their values.
     */
    public void reset() {
        cardMetas.clear();
    }

    /** Number of cards. */
    public int size() {
        return cardMetas.size();
    }

    /** Number of articles over all cards. */
    public int atomSize() {
        // Counts atoms, not cards, e.g. cards of 1, 1 and 2 atoms give 4.
        int n = 0;
        for (CardMeta meta : cardMetas)
            n += meta.atoms.size();
        return n;
    }

    /**
     * Returns the first match in list order. Atoms with a null id never match, and a null itemId
     * finds nothing.
     */
    public CardMetaAtom getAtom(String itemId) {
        for (CardMeta meta : cardMetas)
            for (CardMetaAtom atom : meta.atoms)
                if (atom.itemId != null && atom.itemId.equals(itemId))
                    return atom;
        return null;
    }

    /**
     * itemId must not be null. Every match is removed, and cards left empty stay until check runs.
     */
    public void removeAtom(String itemId) {
        for (CardMeta meta : cardMetas) {
            Iterator<CardMetaAtom> it = meta.atoms.iterator();
            while (it.hasNext())
                if (itemId.equals(it.next().itemId))
                    it.remove();
        }
    }

    /** Drops the cards that hold no article any more. */
    public void check() {
        Iterator<CardMeta> it = cardMetas.iterator();
        while (it.hasNext())
            if (it.next().atoms.isEmpty())
                it.remove();
    }

    /**
     * Returns the live list, not a copy, so changes through it change this link.
     */
    public List<CardMeta> getCardMetas() {
        return cardMetas;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public List<Article> getHeadLines() {
        return headLines;
    }

    public void setHeadLines(List<Article> headLines) {
        this.headLines = headLines;
    }

    public MixFeedBvo.Subject getSubject() {
        return subject;
    }

    public void setSubject(MixFeedBvo.Subject subject) {
        this.subject = subject;
    }
}

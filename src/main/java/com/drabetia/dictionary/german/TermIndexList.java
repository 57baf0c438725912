/*
 * Immutable pair of an index word and the id of the word index list it belongs to, read through
 * two getters.
 */
package com.drabetia.dictionary.german;

public class TermIndexList {
    private String indexWord;
    private int indexListId; // id of word index list

    public TermIndexList(String indexWord, int indexListId) {
        this.indexWord = indexWord;
        this.indexListId = indexListId;
    }
    public String getIndexWord() {
        return indexWord;
    }
    public int getIndexListId() {
        return indexListId;
    }
}

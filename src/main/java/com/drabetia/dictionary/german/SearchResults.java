/*
 * Holds one group of search results: a nature string, which SearchListAdapter uses to choose the
 * group's heading, an int flag that stays -1 unless given, and the group's rows.
 */
package com.drabetia.dictionary.german;

import java.util.ArrayList;

public class SearchResults {
    private int flag=-1;
    private String nature="";
    private ArrayList<SearchResultList> list=null;

    public SearchResults(int flag, String nature, ArrayList<SearchResultList> list) {

        setFlag(flag);
        setNature(nature);
        setList(list);
    }
    public SearchResults(String nature, ArrayList<SearchResultList> list) {

        setNature(nature);
        setList(list);
    }
    /**
     * Without a nature the group keeps "", so the adapter treats it as neither online, cache nor
     * history.
     */
    public SearchResults(ArrayList<SearchResultList> list) {

        setList(list);
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public ArrayList<SearchResultList> getList() {
        return list;
    }

    /**
     * Stores the given list itself without copying it; the adapter calls size() on it.
     */
    public void setList(ArrayList<SearchResultList> list) {
        this.list = list;
    }
}

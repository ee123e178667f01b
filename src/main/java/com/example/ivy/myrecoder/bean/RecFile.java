/*
 * Holds one recording's fields as strings, apart from the id. The id has only a getter because
 * LitePal assigns it when the row is saved. Saving, deleting and queries come from DataSupport.
 */
package com.example.ivy.myrecoder.bean;

import org.litepal.crud.DataSupport;

/**
 * One recording as a database row: its name, the wav path, when it was made, its duration and its
 * size.
 */
public class RecFile extends DataSupport {

    private long id;
    private String name;
    private String path;
    /**
     * These values are kept as text, so a query that orders by them compares strings, not dates or
     * numbers.
     */
    private String when;
    private String time;
    private String size;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getWhen() {
        return when;
    }

    public void setWhen(String when) {
        this.when = when;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}

package com.obverex.chutkule.model;

public class Song {
    public long getId() {
        return 0;
    }

    public String getTitle() {
        return null;
    }
}

/*
 * Holds an int score and a path string. Only path has a setter, so score keeps its default of 0
 * unless set directly.
 */
package com.lorvelia.api.entity.user;

public class TPortrait {

    private int score;
    private String path;

    public int getScore() {
        return score;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

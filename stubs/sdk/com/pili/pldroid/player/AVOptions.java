// Stand-in for the PLDroid player SDK: decodes nothing; reports prepared once a path is set.
package com.pili.pldroid.player;

public class AVOptions {
    public void setInteger(String key, int value) {
    }
}

package com.oasis.sdk.base.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the platform SDK's page of social friends, each with an id and a name.
 */
public class FBPageInfo implements Serializable {
    public final List<Friend> friends = new ArrayList<Friend>();

    public static class Friend implements Serializable {
        public final String id;
        public final String name;

        public Friend(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}

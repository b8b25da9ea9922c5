package com.valrenia.sdk.engine;

/**
 * Data filled by the engine and read by the controllers.
 */
public class StructUserTree {
    public UserList[] userList;

    /** One titled group of users. */
    public static class UserList {
        public String listTitle;
        public StructUser[] users;
    }
}

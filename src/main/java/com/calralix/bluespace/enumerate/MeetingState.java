/*
 * Two meeting states with null-tolerant checks; a null state matches neither CREATE nor JOIN.
 */
package com.calralix.bluespace.enumerate;

public enum MeetingState{
    CREATE,JOIN;

    public static boolean isCreate(MeetingState state){
        return CREATE.equals(state);
    }

    public static boolean isJoin(MeetingState state){
        return JOIN.equals(state);
    }


}

package com.valrenia.sdk.entity;

/**
 * One player of the shake game.
 */
public class AirGamePlayer {
    public String name;
    public boolean isMe;
    public int pro;
    public int coin;
    public int coinEgg;
}

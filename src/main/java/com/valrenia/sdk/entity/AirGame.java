/*
 * A mutable holder for one room's game state: plain fields set one by one with getters and
 * setters, plus a list of players. The players list has no setter, so callers fill and clear it in
 * place through the object that getPlayers returns. The g-prefixed fields are stored
 * independently, and nothing here keeps them consistent with each other or with the player
 * entries.
 */
package com.valrenia.sdk.entity;

import java.util.ArrayList;

/**
 * The state of the shake game in the current channel room.
 */
public class AirGame {

    private String roomid;
    private String info;
    private boolean imPlayer;
    private int which;
    /**
     * This class creates the list with the object and never replaces it, so a reference taken from
     * getPlayers stays valid for the object's lifetime.
     */
    private ArrayList<AirGamePlayer> players = new ArrayList<AirGamePlayer>();
    private String gWin;
    private int gGoldEgg;
    private int gMyPro;
    private boolean gGoldTop;
    private String gWinName;
    private int gWinPro;
    private boolean gGift;
    private String gGiftName;
    private String gGiftInfo;

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public boolean isImPlayer() {
        return imPlayer;
    }

    public void setImPlayer(boolean imPlayer) {
        this.imPlayer = imPlayer;
    }

    public int getWhich() {
        return which;
    }

    public void setWhich(int which) {
        this.which = which;
    }

    /**
     * This returns the live list, not a copy, so adding to or removing from it changes this game's
     * players directly.
     */
    public ArrayList<AirGamePlayer> getPlayers() {
        return players;
    }

    public String getgWin() {
        return gWin;
    }

    public void setgWin(String gWin) {
        this.gWin = gWin;
    }

    public int getgGoldEgg() {
        return gGoldEgg;
    }

    public void setgGoldEgg(int gGoldEgg) {
        this.gGoldEgg = gGoldEgg;
    }

    public int getgMyPro() {
        return gMyPro;
    }

    public void setgMyPro(int gMyPro) {
        this.gMyPro = gMyPro;
    }

    public boolean isgGoldTop() {
        return gGoldTop;
    }

    public void setgGoldTop(boolean gGoldTop) {
        this.gGoldTop = gGoldTop;
    }

    public String getgWinName() {
        return gWinName;
    }

    public void setgWinName(String gWinName) {
        this.gWinName = gWinName;
    }

    public int getgWinPro() {
        return gWinPro;
    }

    public void setgWinPro(int gWinPro) {
        this.gWinPro = gWinPro;
    }

    public boolean isgGift() {
        return gGift;
    }

    public void setgGift(boolean gGift) {
        this.gGift = gGift;
    }

    public String getgGiftName() {
        return gGiftName;
    }

    public void setgGiftName(String gGiftName) {
        this.gGiftName = gGiftName;
    }

    public String getgGiftInfo() {
        return gGiftInfo;
    }

    public void setgGiftInfo(String gGiftInfo) {
        this.gGiftInfo = gGiftInfo;
    }
}

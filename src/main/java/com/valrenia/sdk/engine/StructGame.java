package com.valrenia.sdk.engine;

/**
 * Data filled by the engine and read by the controllers.
 */
public class StructGame {
    public String info;
    public int which;
    public int timer;
    public int imPlayer;
    public Player[] players;
    public int gMyPro;
    public int gGoldEgg;
    public int gGoldTop;
    public String gWin;
    public String gWinName;
    public int gWinPro;
    public int gGift;
    public String gGiftName;
    public String gGiftInfo;

    /** One player of a game. */
    public static class Player {
        public String name;
        public int pro;
        public int me;
        public int coin;
        public int coinEgg;
    }
}

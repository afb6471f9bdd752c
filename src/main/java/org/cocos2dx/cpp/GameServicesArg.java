/*
 * Plain holder for one request: a code, an id, a number and an optional payload. The no-argument
 * constructor leaves 0, an empty id and no data.
 */
package org.cocos2dx.cpp;

// A game-services request from the native side; reqType as AppActivity.onSignInSucceeded reads it.
public class GameServicesArg {
    public int reqType = 0;
    public String gamecenterId = "";
    public int score = 0;
    public byte[] data = null;

    public GameServicesArg() {}

    public GameServicesArg(int reqType, String gamecenterId, int score, byte[] data) {
        this.reqType = reqType;
        this.gamecenterId = gamecenterId;
        this.score = score;
        this.data = data;
    }
}

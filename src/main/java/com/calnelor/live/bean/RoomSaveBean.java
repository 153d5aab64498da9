package com.calnelor.live.bean;

/**
 * What the room screen keeps between rooms (prefs key room_save_bean): the sound levels (0 to 100),
 * the user's own consent to open the mic on taking a seat, and the room open now and the one open
 * before, which tell whether the room changed.
 */
public class RoomSaveBean {
    private int nowRoomId;
    private int voiceSound;
    private int gameSound;
    private boolean changeRoom;
    private int oldRoomId;
    private boolean canSpeak = true;

    /**
     * changeRoom is stored as given here; only setNowRoomId works it out again. canSpeak starts
     * true and is not set by this constructor.
     */
    public RoomSaveBean(int nowRoomId, int voiceSound, int gameSound, boolean changeRoom, int oldRoomId) {
        this.nowRoomId = nowRoomId;
        this.voiceSound = voiceSound;
        this.gameSound = gameSound;
        this.changeRoom = changeRoom;
        this.oldRoomId = oldRoomId;
    }

    public int getNowRoomId() {
        return nowRoomId;
    }

    /** Opening a room other than the last one marks the room as changed. */
    public void setNowRoomId(int nowRoomId) {
        this.nowRoomId = nowRoomId;
        // Compares with oldRoomId as it stands, so set the old id before the new one; e.g. old 5
        // and now 5 gives false.
        changeRoom = nowRoomId != oldRoomId;
    }

    public int getOldRoomId() {
        return oldRoomId;
    }

    /**
     * Leaves changeRoom as it is; only setNowRoomId recomputes it.
     */
    public void setOldRoomId(int oldRoomId) {
        this.oldRoomId = oldRoomId;
    }

    public boolean isChangeRoom() {
        return changeRoom;
    }

    public int getVoiceSound() {
        return voiceSound;
    }

    public void setVoiceSound(int voiceSound) {
        this.voiceSound = voiceSound;
    }

    public int getGameSound() {
        return gameSound;
    }

    public void setGameSound(int gameSound) {
        this.gameSound = gameSound;
    }

    public boolean isCanSpeak() {
        return canSpeak;
    }

    public void setCanSpeak(boolean canSpeak) {
        this.canSpeak = canSpeak;
    }
}

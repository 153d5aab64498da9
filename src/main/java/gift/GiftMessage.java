package gift;

/**
 * A gift given in the room (room message 14), as the gift banner shows it. The banner names some
 * fields differently: id is giftId, sendCount is count, giftImg is giftImage, senderName is
 * fromName and giftIntro is toName. Two messages with the same gift from the same sender to the
 * same receiver (the same key) add up in one banner.
 */
public class GiftMessage implements Cloneable {
    public int giftId;
    public String giftName;
    public String giftImage;
    public int count;
    /** How long its banner stays, in ms. */
    public int duration;
    public String fromName;
    public String fromUid;
    public String toName;
    public String toUid;
    public String extraInfo;
    /** The total its banner shows so far. */
    public int currentCount;

    public int getId() {
        return giftId;
    }

    public String getKey() {
        // For example, "u1>u2>5" is sender, receiver, then gift id. A null uid shows up as "null"
        // in the key.
        return fromUid + ">" + toUid + ">" + giftId;
    }

    public int getSendCount() {
        return count;
    }

    public String getGiftImg() {
        return giftImage;
    }

    public String getSenderName() {
        return fromName;
    }

    public String getGiftIntro() {
        return toName;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This is a shallow copy: the fields are copied and the Strings are shared.
        return super.clone();
    }

    @Override
    public String toString() {
        return "GiftMessage(" + giftName + " x" + count + ", " + fromName + " -> " + toName + ")";
    }
}

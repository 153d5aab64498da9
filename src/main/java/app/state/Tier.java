/*
 * Models twelve fixed tiers. Ranks 0 to 10 alternate between plain (even) and flagged (odd), and
 * there is one extra flagged tier at rank 10. Ordering compares rank first. next() and previous()
 * step a tier into and out of its flagged neighbour by indexing TIERS, whose position equals rank
 * for indices 0 to 10.
 */
package app.state;

public class Tier {
    public static final Tier ZERO_PLAIN = new Tier(0, false);
    public static final Tier ONE_FLAGGED = new Tier(1, true);
    public static final Tier TWO_PLAIN = new Tier(2, false);
    public static final Tier THREE_FLAGGED = new Tier(3, true);
    public static final Tier FOUR_PLAIN = new Tier(4, false);
    public static final Tier FIVE_FLAGGED = new Tier(5, true);
    public static final Tier SIX_PLAIN = new Tier(6, false);
    public static final Tier SEVEN_FLAGGED = new Tier(7, true);
    public static final Tier EIGHT_PLAIN = new Tier(8, false);
    public static final Tier NINE_FLAGGED = new Tier(9, true);
    public static final Tier TEN_PLAIN = new Tier(10, false);
    public static final Tier TEN_FLAGGED = new Tier(10, true);

    public static final Tier[] TIERS = {
            Tier.ZERO_PLAIN,
            Tier.ONE_FLAGGED,
            Tier.TWO_PLAIN,
            Tier.THREE_FLAGGED,
            Tier.FOUR_PLAIN,
            Tier.FIVE_FLAGGED,
            Tier.SIX_PLAIN,
            Tier.SEVEN_FLAGGED,
            Tier.EIGHT_PLAIN,
            Tier.NINE_FLAGGED,
            Tier.TEN_PLAIN,
            Tier.TEN_FLAGGED
    };

    public final int rank;
    public final boolean flagged;

    public Tier(int value, boolean bool) {
        this.rank = value;
        this.flagged = bool;
    }

    /**
     * A lower rank always precedes. Because && binds before ||, the flag test applies only at
     * equal rank, where only a plain tier or NINE_FLAGGED (matched by identity) precedes. So
     * TWO_PLAIN precedes TWO_PLAIN, but THREE_FLAGGED does not precede THREE_FLAGGED.
     */
    public boolean precedes(Tier tier){
        int rank = this.rank;
        int tierValue = tier.rank;
        return rank < tierValue || (!this.flagged || Tier.NINE_FLAGGED == this) && rank == tierValue;
    }

    /**
     * A flagged tier returns the tier one rank below when that tier is plain, so SEVEN_FLAGGED
     * gives SIX_PLAIN. For TEN_FLAGGED, TIERS[9] is NINE_FLAGGED, so it falls back to ZERO_PLAIN.
     * A flagged tier needs a rank of at least 1.
     */
    public Tier previous() {
        if (this.flagged) {
            Tier t = TIERS[this.rank-1];
            if(!t.flagged) {
                return t;
            }
            return ZERO_PLAIN;
        }
        return this;
    }

    /**
     * A plain tier moves to TIERS[rank + 1], so FOUR_PLAIN gives FIVE_FLAGGED and TEN_PLAIN
     * reaches TEN_FLAGGED at index 11.
     */
    public Tier next() {
        return !this.flagged ? TIERS[this.rank + 1] : this;
    }

}

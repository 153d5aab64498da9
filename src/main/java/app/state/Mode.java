/*
 * Declares five fixed Mode constants with codes 0 to 4, each with a visible and a sticky flag;
 * GAMMA is the only one not visible and BETA the only sticky one.
 */
package app.state;

public class Mode {
    public static final Mode ALPHA = new Mode(0, true, false);
    public static final Mode BETA = new Mode(1, true, true);
    public static final Mode GAMMA = new Mode(2, false, false);
    public static final Mode DELTA = new Mode(3, true, false);
    public static final Mode EPSILON = new Mode(4, true, false);

    /**
     * The entries are in code order, so MODES[m.code] returns m for every constant.
     */
    public static final Mode[] MODES = {ALPHA, BETA, GAMMA, DELTA, EPSILON};

    public final int code;
    public final boolean visible;
    public final boolean sticky;

    public Mode(int code, boolean visible, boolean sticky) {
        this.code = code;
        this.visible = visible;
        this.sticky = sticky;
    }

}

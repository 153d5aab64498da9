/*
 * Plain holder, outside BaseModel and without JsonKey, for a method name string plus a ParamBean
 * carrying message text and a game id. The three constants are the method names this class
 * defines, and getters and setters read and write the private fields.
 */
package com.calnelor.cloudgame.http.model;

public class JSModel {

    public static final String START_LOGIN = "startLogin";
    public static final String OPEN_COMPUTER = "openComputer";
    public static final String SHOW_MESSAGE = "showMessage";

    private String method;
    /**
     * Stays null until setParam is called.
     */
    private ParamBean param;

    public String getMethod() {
        return method;
    }

    public ParamBean getParam() {
        return param;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setParam(ParamBean param) {
        this.param = param;
    }

    public static class ParamBean{
        private String message;
        private int gameid;

        public int getGameid() {
            return gameid;
        }

        public String getMessage() {
            return message;
        }

        public void setGameid(int gameid) {
            this.gameid = gameid;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}

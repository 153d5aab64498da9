/*
 * Socket response holding a game id and a list of server addresses, each with type, ip and port.
 */
package com.calnelor.cloudgame.socket.response;

import com.calnelor.cloudgame.bean.BaseBean;

import java.util.List;

import annotation.JsonKey;

public class SocketStartGameResponse extends BaseBean {

    public static class SocketStartGameIp extends BaseBean {
        @JsonKey("type")
        public int type;
        @JsonKey("ip")
        public String ip;
        @JsonKey("port")
        public int port;

        @Override
        public String toString() {
            return "SocketStartGameIp{" +
                    "ip='" + ip + '\'' +
                    ", type=" + type +
                    ", port=" + port +
                    '}';
        }
    }

    /**
     * Read from the capitalised key "GameID", while the list below uses the lowercase "iplist".
     */
    @JsonKey("GameID")
    public int gameID;

    @JsonKey("iplist")
    public List<SocketStartGameIp> ipList;

    /**
     * Prints the list through each entry's own toString, so every address appears in the text.
     */
    @Override
    public String toString() {
        return "SocketStartGameResponse{" +
                "gameID=" + gameID +
                ", ipList=" + ipList +
                '}';
    }
}

/*
 * One VPN server as the API and the stored history describe it: its address, its country and
 * whether it is pro.
 */
package com.valtavo.lib.data.pojo;

public class Server {
    private String ip;
    private String country;
    private boolean pro;

    public String getIp() {
        return ip;
    }

    public String getCountry() {
        return country;
    }

    public boolean isPro() {
        return pro;
    }
}

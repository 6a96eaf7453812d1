/*
 * Mutable holder for one purchase request from the game. It keeps product fields as strings, a
 * float price, an int amount, server and user context strings, and a free-form string map.
 */
package com.valtaren.tsdk.entity;

import java.util.Map;

/**
 * 游戏传入的支付信息
 */
public class RkPayInfos {

    private String _proDes;
    private String _orderId;
    private int _proAmount;
    private String _proId;
    private String _proName;
    /**
     * The price is a float, so 0.1 is held approximately; widened to double it shows
     * 0.10000000149011612.
     */
    private float _proPrice;
    private String _userServer;
    private String _cpUserInfo;
    /**
     * The map is stored as given, not copied, so later changes made by the caller show through
     * here.
     */
    private Map<String, String> gameInfo;

    public String get_proDes() {
        return _proDes;
    }

    public void set_proDes(String proDes) {
        _proDes = proDes;
    }

    public String get_orderId() {
        return _orderId;
    }

    public void set_orderId(String orderId) {
        _orderId = orderId;
    }

    public void set_proAmount(int proAmount) {
        _proAmount = proAmount;
    }

    public String get_proId() {
        return _proId;
    }

    public void set_proId(String proId) {
        _proId = proId;
    }

    public String get_proName() {
        return _proName;
    }

    public void set_proName(String proName) {
        _proName = proName;
    }

    public float get_proPrice() {
        return _proPrice;
    }

    public void set_proPrice(float proPrice) {
        _proPrice = proPrice;
    }

    public String get_userServer() {
        return _userServer;
    }

    public void set_userServer(String userServer) {
        _userServer = userServer;
    }

    public String get_cpUserInfo() {
        return _cpUserInfo;
    }

    public void set_cpUserInfo(String cpUserInfo) {
        _cpUserInfo = cpUserInfo;
    }

    public Map<String, String> getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(Map<String, String> gameInfo) {
        this.gameInfo = gameInfo;
    }
}

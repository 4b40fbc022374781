/*
 * Plain holder for one saved account: user, password and type. Nothing here checks or transforms
 * the values.
 */
package com.soldeza.sdk.game.util;

//本地保存的玩家账号
public class UserInfo {
    private String user;
    private String password;
    /**
     * No fixed set of values for type is defined here; whatever the caller stores is returned.
     */
    private String type;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

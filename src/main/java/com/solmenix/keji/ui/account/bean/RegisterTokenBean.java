/*
 * Carries a single registration token string through get and set accessors.
 */
package com.solmenix.keji.ui.account.bean;

public class RegisterTokenBean {

    private String registerToken;

    public String getRegisterToken() {
        return registerToken;
    }

    public void setRegisterToken(String registerToken) {
        this.registerToken = registerToken;
    }
}

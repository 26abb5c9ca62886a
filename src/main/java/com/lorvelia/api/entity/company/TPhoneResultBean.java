/*
 * Holds a phone lookup result made of a secret number string and a transparent flag, with plain
 * getters and setters.
 */
package com.lorvelia.api.entity.company;

public class TPhoneResultBean {
    private String secretNumber;//虚拟电话号码
    private boolean transparent;//是否透明

    public String getSecretNumber() {
        return secretNumber;
    }

    public void setSecretNumber(String secretNumber) {
        this.secretNumber = secretNumber;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

}

/*
 * Plain data holder for one ad network policy entry: network id, ad key, two integer settings and
 * a pair of range bounds. It has only getters and setters, with no validation or defaults beyond
 * Java's.
 */
package com.ixmevex.adms;

public class PolicyDTO {
    private String adn_id;

    private String ad_key;

    /**
     * The integer fields stay 0 until set, and nothing here checks that rnd_fr is not above
     * rnd_to.
     */
    private int ad_rate;
    private int ad_order;

    private int rnd_fr;
    private int rnd_to;

    public String getAdn_id() {
        return adn_id;
    }

    public void setAdn_id(String adn_id) {
        this.adn_id = adn_id;
    }

    public String getAd_key() {
        return ad_key;
    }

    public void setAd_key(String ad_key) {
        this.ad_key = ad_key;
    }

    public int getAd_rate() {
        return ad_rate;
    }

    public void setAd_rate(int ad_rate) {
        this.ad_rate = ad_rate;
    }

    public int getAd_order() {
        return ad_order;
    }

    public void setAd_order(int ad_order) {
        this.ad_order = ad_order;
    }

    public int getRnd_fr() {
        return rnd_fr;
    }

    public void setRnd_fr(int rnd_fr) {
        this.rnd_fr = rnd_fr;
    }

    public int getRnd_to() {
        return rnd_to;
    }

    public void setRnd_to(int rnd_to) {
        this.rnd_to = rnd_to;
    }
}

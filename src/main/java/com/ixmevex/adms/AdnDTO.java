/*
 * Holds two ad key strings, fad_key and bad_key; the constructor sets both to empty strings, so
 * the getters return non-null values until a setter is given null.
 */
package com.ixmevex.adms;

public class AdnDTO {
    private String fad_key;

    private String bad_key;

    public AdnDTO() {
        this.setBad_key("");
        this.setFad_key("");
    }

    public String getBad_key() {
        return bad_key;
    }

    public void setBad_key(String bad_key) {
        this.bad_key = bad_key;
    }

    public String getFad_key() {
        return fad_key;
    }

    public void setFad_key(String fad_key) {
        this.fad_key = fad_key;
    }
}

/*
 * Represents one selectable entry with a name, an id and a checked flag, and orders entries by
 * name with letter case ignored through upper-casing.
 */
package com.quamera.mconnect.model;

import java.io.Serializable;

/**
 * This class is to maintain Group and Product list
 */
public class TransactionSearchPopUpModel implements Comparable<TransactionSearchPopUpModel>, Serializable {
    private static final long serialVersionUID = -2106378609613069975L;
    private String mNameTx;
    private String mId;
    /**
     * Starts false, so a new entry is unchecked until setChecked(true) is called.
     */
    private boolean isChecked = false;

    public String getNameTx() {
        return mNameTx;
    }

    public void setNameTx(String mNameTx) {
        this.mNameTx = mNameTx;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public boolean getChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Both names are upper-cased before comparing, so "apple" sorts before "Banana" (APPLE <
     * BANANA), whereas a plain compare would put "Banana" first; a null name on either side throws
     * NullPointerException.
     */
    @Override
    public int compareTo(TransactionSearchPopUpModel another) {
        String Name1 = getNameTx().toUpperCase();
        String Name2 = another.getNameTx().toUpperCase();
        // ascending order
        return Name1.compareTo(Name2);
    }

}

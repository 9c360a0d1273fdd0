/*
 * Holds one entry of the wallet function list: an enum type with its icon and title resource ids,
 * filled through newInstance and chained setters that each return this. Items compare equal
 * whenever their types match, whatever their icon or title, so a set or list lookup finds an item
 * by type alone.
 */
package com.selnotro.atwork.modules.wallet.model;

public class MyWalletFunctionItem {

    public MyWalletFunctionType mMyWalletFunctionType;

    public int mIconId;

    public int mTitleResId;


    public static MyWalletFunctionItem newInstance() {
        return new MyWalletFunctionItem();
    }

    public MyWalletFunctionItem setMyWalletFunctionType(MyWalletFunctionType myWalletFunctionType) {
        mMyWalletFunctionType = myWalletFunctionType;
        return this;
    }

    public MyWalletFunctionItem setIconId(int iconId) {
        mIconId = iconId;
        return this;
    }

    public MyWalletFunctionItem setTitleResId(int titleResId) {
        mTitleResId = titleResId;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        MyWalletFunctionItem that = (MyWalletFunctionItem) o;
        return mMyWalletFunctionType == that.mMyWalletFunctionType;
    }

    @Override
    public int hashCode() {
        return mMyWalletFunctionType.hashCode();
    }
}

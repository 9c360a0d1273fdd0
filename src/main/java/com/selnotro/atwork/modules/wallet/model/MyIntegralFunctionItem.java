/*
 * Describes one entry of a function list as an enum type plus icon and title resource ids, built
 * either through the three-argument constructor or through newInstance followed by chained setters
 * that each return this. Equality and hash code use only the type, so two items with the same type
 * but different icons or titles compare equal.
 */
package com.selnotro.atwork.modules.wallet.model;

public class MyIntegralFunctionItem {

    public MyIntegralFunctionType mMyIntegralFunctionType;

    public int mIconId;

    public int mTitleResId;

    public MyIntegralFunctionItem() {

    }

    public MyIntegralFunctionItem(MyIntegralFunctionType myWalletFunctionType, int iconId, int textId) {
        mMyIntegralFunctionType = myWalletFunctionType;
        mIconId = iconId;
        mTitleResId = textId;
    }


    public static MyIntegralFunctionItem newInstance() {
        return new MyIntegralFunctionItem();
    }



    public MyIntegralFunctionItem setMyWalletFunctionType(MyIntegralFunctionType myIntegralFunctionType) {
        mMyIntegralFunctionType = myIntegralFunctionType;
        return this;
    }


    public MyIntegralFunctionItem setIconId(int iconId) {
        mIconId = iconId;
        return this;
    }

    public MyIntegralFunctionItem setTitleResId(int titleResId) {
        mTitleResId = titleResId;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        MyIntegralFunctionItem that = (MyIntegralFunctionItem) o;
        // Enum constants are singletons, so == is enough to compare the types.
        return mMyIntegralFunctionType == that.mMyIntegralFunctionType;
    }

    @Override
    public int hashCode() {
        return mMyIntegralFunctionType.hashCode();
    }
}

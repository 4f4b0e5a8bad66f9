/*
 * Mixes per-row and shared state: each instance holds one wallet entry's date, description, in,
 * out, balance, main balance and name as strings, while static fields hold the withdraw-from and
 * transfer-from values and a list of row maps shared across the whole app. Static accessors are
 * called on the class, while per-entry accessors need an instance. Nothing is parsed or validated.
 */
package com.welmevan.app.object;

import java.util.ArrayList;
import java.util.HashMap;

public class Wallet {
    private String wallet_date;
    private String wallet_desc;
    /**
     * The in, out and balance amounts are text, so they must be parsed before summing: joined as
     * strings, "5.00" and "2.00" give "5.002.00".
     */
    private String wallet_in;
    private String wallet_out;
    private String wallet_balance;
    /**
     * Static, so a value set here is seen by every Wallet and lasts until it is set again.
     */
    private static String wallet_withdraw_from;
    private static String wallet_transfer_from;
    private String wallet_balanceMain;
    private String wallet_name;
    /**
     * Starts as an empty list, so getWalletData returns an empty list rather than null before the
     * first set; each row is a map of string keys to string values.
     */
    private static ArrayList<HashMap<String, String>> mylistData = new ArrayList<>();

    /**
     * Returns the shared list itself, so callers that add or clear rows change it for everyone.
     */
    public static ArrayList<HashMap<String, String>> getWalletData() {
        return mylistData;
    }
    /**
     * Stores the caller's list reference without copying it; passing null makes later
     * getWalletData calls return null.
     */
    public static void setWalletData(ArrayList<HashMap<String, String>> mylistData) {
        Wallet.mylistData = mylistData;
    }


    public static String getwallet_withdraw_from(){
        return wallet_withdraw_from;
    }
    public static void setwallet_withdraw_from(String wallet_withdraw_from){
        Wallet.wallet_withdraw_from = wallet_withdraw_from;

    }

    public static String getwallet_transfer_from(){
        return wallet_transfer_from;
    }
    public static void setwallet_transfer_from(String wallet_transfer_from){
        Wallet.wallet_transfer_from = wallet_transfer_from;
    }


    public String getwallet_balanceMain()
    {
        return this.wallet_balanceMain;
    }
    public void setwallet_balanceMain(String wallet_balanceMain)
    {
        this.wallet_balanceMain = wallet_balanceMain;
    }
    public String getwallet_name()
    {
        return this.wallet_name;
    }
    public void setwallet_name(String wallet_name)
    {
        this.wallet_name = wallet_name;
    }
    public String getWalletDate()
    {
        return this.wallet_date;
    }
    public void setWalletDate(String wallet_date)
    {
        this.wallet_date = wallet_date;
    }
    public String getWalletDesc()
    {
        return this.wallet_desc;
    }
    public void setWalletDesc(String wallet_desc)
    {
        this.wallet_desc = wallet_desc;
    }
    public String getWalletIn()
    {
        return this.wallet_in;
    }
    public void setWalletIn(String wallet_in)
    {
        this.wallet_in = wallet_in;
    }
    public String getWalletOut()
    {
        return this.wallet_out;
    }
    public void setWalletOut(String wallet_out)
    {
        this.wallet_out = wallet_out;
    }
    public String getWalletBalance()
    {
        return this.wallet_balance;
    }
    public void setWalletBalance(String wallet_balance)
    {
        this.wallet_balance = wallet_balance;
    }
}

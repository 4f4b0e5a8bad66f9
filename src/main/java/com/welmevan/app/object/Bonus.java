/*
 * Holds a bonus name and amount, both as plain strings with no parsing or checks.
 */
package com.welmevan.app.object;

public class Bonus {

    private String amt; private String name;

    public String getamt() {
        return amt;
    }

    public void setamt(String amt) {
        this.amt = amt;
    }
    public String getname() {
        return name;
    }

    public void setname(String name) {
        this.name = name;
    }

}

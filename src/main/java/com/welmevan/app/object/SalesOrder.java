/*
 * Holds one sales record as four text fields with plain getters and setters; nothing is parsed or
 * checked, so the date, document number, amount and bv value stay exactly as set, and callers must
 * parse them before any arithmetic.
 */
package com.welmevan.app.object;

public class SalesOrder {
    private String sales_date;
    private String sales_docno;
    /**
     * The amount is kept as text, so "12.50" and "12.5" are different values here and adding two
     * amounts as strings would join them instead of summing.
     */
    private String sales_amt;
    private String sales_bv;

    public String getsales_date()
    {
        return this.sales_date;
    }
    public void setsales_date(String sales_date)
    {
        this.sales_date = sales_date;
    }
    public String getsales_docno()
    {
        return this.sales_docno;
    }
    public void setsales_docno(String sales_docno)
    {
        this.sales_docno = sales_docno;
    }
    public String getsales_amt()
    {
        return this.sales_amt;
    }
    public void setsales_amt(String sales_amt)
    {
        this.sales_amt = sales_amt;
    }
    public String getsales_bv()
    {
        return this.sales_bv;
    }
    public void setsales_bv(String sales_bv)
    {
        this.sales_bv = sales_bv;
    }
}

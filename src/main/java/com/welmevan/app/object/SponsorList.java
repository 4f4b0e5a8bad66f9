/*
 * Holds one sponsor row as four text fields with plain getters and setters; nothing is converted,
 * so the date keeps whatever text form it was set with.
 */
package com.welmevan.app.object;

public class SponsorList {
    private String sponsor_date;
    /**
     * The id is stored as a string, so leading zeros and non-numeric ids are kept unchanged.
     */
    private String sponsor_id;
    private String sponsor_name;
    private String sponsor_ps;

    public String getsponsor_date()
    {
        return this.sponsor_date;
    }
    public void setsponsor_date(String sponsor_date)
    {
        this.sponsor_date = sponsor_date;
    }
    public String getsponsor_id()
    {
        return this.sponsor_id;
    }
    public void setsponsor_id(String sponsor_id)
    {
        this.sponsor_id = sponsor_id;
    }
    public String getsponsor_name()
    {
        return this.sponsor_name;
    }
    public void setsponsor_name(String sponsor_name)
    {
        this.sponsor_name = sponsor_name;
    }
    public String getsponsor_ps()
    {
        return this.sponsor_ps;
    }
    public void setsponsor_ps(String sponsor_ps)
    {
        this.sponsor_ps = sponsor_ps;
    }
}

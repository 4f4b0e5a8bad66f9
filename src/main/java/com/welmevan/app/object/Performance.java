package com.welmevan.app.object;

/**
 * One downline row of the performance screen: member id, name, rank, personal sales (ps) and
 * personal group sales (pgs), kept as the server sends them.
 */
public class Performance {
    private String id;
    private String name;
    private String rank;
    private String ps;
    private String pgs;

    public String getid()
    {
        return this.id;
    }
    public void setid(String id)
    {
        this.id = id;
    }
    public String getname()
    {
        return this.name;
    }
    public void setname(String name)
    {
        this.name = name;
    }
    public String getrank()
    {
        return this.rank;
    }
    public void setrank(String rank)
    {
        this.rank = rank;
    }
    public String getps()
    {
        return this.ps;
    }
    public void setps(String ps)
    {
        this.ps = ps;
    }
    public String getpgs()
    {
        return this.pgs;
    }
    public void setpgs(String pgs)
    {
        this.pgs = pgs;
    }
}

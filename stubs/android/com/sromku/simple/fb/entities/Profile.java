/*
 * Stand-in for the Simple Facebook library's Profile, which Maven Central does not serve. The
 * stand-in SimpleFacebook never signs in, so no Profile is ever handed out and every field is
 * empty (null).
 */
package com.sromku.simple.fb.entities;

public class Profile {

    public String getId() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getEmail() {
        return null;
    }

    public String getGender() {
        return null;
    }

    public String getLink() {
        return null;
    }

    public String getLocale() {
        return null;
    }

    public String getUpdatedTime() {
        return null;
    }
}

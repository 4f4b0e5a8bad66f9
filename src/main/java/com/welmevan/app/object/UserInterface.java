/*
 * Holds header background and font, menu background and font, and landing HTML as static strings:
 * instance setters write them and static getters read them, so one value is shared by every
 * instance, including UserInfo objects. Each value stays null until set and persists until
 * overwritten.
 */
package com.welmevan.app.object;

public class UserInterface {

    private static String HdrBackground;
    private static String HdrFont;
    private static String MenuBackground;
    private static String MenuFont;
    private static String LandingHTML;

    public static String getHeaderBackground() {
        return HdrBackground;
    }

    public void setHeaderBackground(String HdrBackground) {
        this.HdrBackground = HdrBackground;
    }

    public static  String getHeaderFont() {
        return HdrFont;
    }
    public void setHeaderFont(String HdrFont) {
        this.HdrFont = HdrFont;
    }

    public static String getMenuBackground(){
        return MenuBackground;
    }
    public void setMenuBackground(String MenuBackground){
        this.MenuBackground = MenuBackground;
    }

    public static String getMenuFont(){
        return MenuFont;
    }
    public void setMenuFont(String MenuFont){
        // Assigning through the class name reaches the same static field that the other setters
        // reach through this, so it behaves the same way.
        UserInterface.MenuFont = MenuFont;
    }

    public static String getLandingHTML(){
        return LandingHTML;
    }
    public void setLandingHTML(String LandingHTML){
        this.LandingHTML = LandingHTML;
    }
}

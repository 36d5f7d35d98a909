/*
 * Plain data holder for one installed app: its label, package name, version name and whether it
 * counts as a user app, each with a getter and setter.
 */
package com.eltator.gamesdk.net.model;

/** An installed app, as TwAppInfoService lists it. */
public class AppInfo {
    private String app_name;
    private String packagename;
    private String app_version;
    /**
     * TwAppInfoServiceTest expects true for non-system apps and for updated system apps, and false
     * for other system apps.
     */
    private boolean userApp;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public boolean isUserApp() {
        return userApp;
    }

    public void setUserApp(boolean userApp) {
        this.userApp = userApp;
    }
}

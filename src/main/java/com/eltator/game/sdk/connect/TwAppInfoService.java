/*
 * Builds a list of AppInfo records, one per package the PackageManager reports as installed, each
 * holding the label, package name, version name and whether the package counts as a user app. The
 * PackageManager comes from the constructor's Context, so an instance must be built before
 * getAppInfos is called. getAppInfoThread repeats the scan on a new thread with a fresh instance
 * and keeps only the user-app entries.
 */
package com.eltator.game.sdk.connect;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.eltator.gamesdk.net.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class TwAppInfoService {
    private PackageManager pm;
    private Context context;
    public TwAppInfoService(Context context)
    {
        this.context=context;
        pm=this.context.getPackageManager();
    }
    public List<AppInfo> getAppInfos()
    {
        List<ApplicationInfo> applicationInfos = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<AppInfo> appinfos = new ArrayList<>();
        for(ApplicationInfo info : applicationInfos)
        {
            AppInfo app = new AppInfo();
            app.setApp_name(info.loadLabel(pm).toString());
            String packageName = info.packageName;
            app.setPackagename(packageName);
            // A package that disappears between listing and lookup throws NameNotFoundException;
            // its version stays unset and the entry is still added to the list.
            try {
                app.setApp_version(pm.getPackageInfo(packageName, 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            app.setUserApp(filterApp(info));
            appinfos.add(app);
        }
        return appinfos;
    }
    /**
     * An app counts as user-installed when it is an updated system app or carries no system flag,
     * so only an unmodified system app returns false.
     */
    public boolean filterApp (ApplicationInfo info){
        if((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) !=0){
            return true;
        }else if((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
            return true;
        }
        return false;
    }
    public void getAppInfoThread()
    {
        Thread thread = new Thread() {
            @Override
            public void run() {
                TwAppInfoService appinfoProvider = new TwAppInfoService(context);
                List<AppInfo> appinfos = appinfoProvider.getAppInfos();
                List<AppInfo> userAppinfos = new ArrayList<AppInfo>();
                for (AppInfo a:appinfos){
                    if(a.isUserApp()){
                        userAppinfos.add(a);
                    }
                }
            }
        };
        thread.start();
    }

}

/*
 * Wraps PackageManager.getPackageInfo. find uses the application context from GDTADManager and
 * copies the package name, version code and version name into an immutable ComponentVersion.
 * NameNotFoundException becomes a null result rather than an exception, so every caller has to
 * check for null.
 */
package com.qq.e.comm.plugin.apkmanager.filemanager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qq.e.comm.managers.GDTADManager;

/**
 * Looks up an installed system component through the app's PackageManager.
 */
class PackageSpec {

    /**
     * The package's version, or null when it isn't installed.
     */
    static ComponentVersion find(String packageName) {
        try {
            // Flags 0 requests only the basic package info. The app context must already be set in
            // GDTADManager, since it is dereferenced without a check.
            PackageInfo info = GDTADManager.getInstance().getAppContext().getPackageManager()
                    .getPackageInfo(packageName, 0);
            return new ComponentVersion(info.packageName, info.versionCode, info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Plain value holder; its fields are final and set only by the constructor.
     */
    static class ComponentVersion {

        private final String packageName;
        private final int versionCode;
        private final String versionName;

        ComponentVersion(String packageName, int versionCode, String versionName) {
            this.packageName = packageName;
            this.versionCode = versionCode;
            this.versionName = versionName;
        }

        String getPackageName() {
            return packageName;
        }

        int getVersionCode() {
            return versionCode;
        }

        String getVersionName() {
            return versionName;
        }
    }
}

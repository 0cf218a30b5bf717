/*
 * Decides whether an APK can be handed to a ROM-specific system file manager and, if so, launches
 * it. The singleton reads an enable flag and a JSON config from GDTADManager's getSM() settings,
 * falling back to a built-in Base64 config when the setting is empty. createInstallDir copies an
 * APK into a sibling directory; installFromDirectory later checks that copy and, like
 * installFromConfig, calls tryLaunchIntents. That method picks the config array for the current
 * ROM, filters its blocks by OS API level and installed component versions, then tries each intent
 * in turn. Components seen along the way are reported once per process through a shared static
 * list.
 */
package com.qq.e.comm.plugin.apkmanager.filemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.encoding.Charsets;
import com.qq.e.comm.plugin.stat.StatParams;
import com.qq.e.comm.plugin.stat.StatTracker;
import com.qq.e.comm.plugin.util.Logger;
import com.qq.e.comm.plugin.util.RomUtil;
import com.qq.e.comm.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileManagerLauncher {
    /**
     * Log tag passed to every Logger call in this class.
     */
    public static final String TAG = "a";
    /**
     * Package names already sent by reportComponent. It is static, so each package is reported at
     * most once per process.
     */
    private static final List<String> reportedPackages = new ArrayList<>();
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile FileManagerLauncher instance;
    private final Context context;
    /**
     * Stays null when the feature is disabled or the config text fails to parse; tryLaunchIntents
     * then returns false.
     */
    private JSONObject config = null;
    /**
     * Fixed at construction, so later changes to the setting need a new process to take effect.
     */
    private final boolean enabled;

    /**
     * Only the first caller's context is used to build the instance; later calls ignore their
     * argument.
     */
    public static FileManagerLauncher getInstance(Context context) {
        if (instance == null) {
            synchronized (FileManagerLauncher.class) {
                if (instance == null) {
                    instance = new FileManagerLauncher(context);
                }
            }
        }
        return instance;
    }

    private FileManagerLauncher(Context context) {
        // Keeps the application context so the long-lived singleton does not retain the caller's
        // Activity or Service.
        this.context = context.getApplicationContext();
        // Any value other than 1 disables the feature; an absent setting defaults to 1, so the
        // feature is on.
        this.enabled = GDTADManager.getInstance().getSM().getInteger("fmiebl", 1) == 1;
        if (this.enabled) {
            String configText = GDTADManager.getInstance().getSM().getString("fmicfg", "");
            if (TextUtils.isEmpty(configText)) {
                // Built-in default config, used only when the remote setting is empty.
                byte[] buffer = Base64.decode(
                        "ewogICJvcHBvIjogWwogICAgewogICAgICAiaXRudCI6IFsKICAgICAgICB7CiAgICAgICAgICAiYWN0IjogIm9wcG8uaW50ZW50LmFjdGlvbi5PUEVOX0ZJTEVNQU5BR0VSIiwKICAgICAgICAgICJwZWsiOiAiQ3VycmVudERpciIsCiAgICAgICAgICAiZXh0IjogewogICAgICAgICAgICAiQ3VycmVudE1vZGUiOiAxLAogICAgICAgICAgICAiZmlyc3RfcG9zaXRpb24iOiAxLAogICAgICAgICAgICAiY29tLmlxb28uc2VjdXJlIjogdHJ1ZQogICAgICAgICAgfQogICAgICAgIH0sCiAgICAgICAgewogICAgICAgICAgImFjdCI6ICJvcHBvLmZpbGVtYW5hZ2VyLmludGVudC5hY3Rpb24uQlJPV1NFUl9GSUxFIiwKICAgICAgICAgICJwZWsiOiAiQ3VycmVudERpciIsCiAgICAgICAgICAiZXh0IjogewogICAgICAgICAgICAiQ3VycmVudE1vZGUiOiAxCiAgICAgICAgICB9CiAgICAgICAgfQogICAgICBdLAogICAgICAiZHIiOiBbCiAgICAgICAgewogICAgICAgICAgInBuIjogImNvbS5vcHBvLmZpbGVtYW5hZ2VyLGNvbS5jb2xvcm9zLmZpbGVtYW5hZ2VyIiwKICAgICAgICAgICJ2YSI6IFsKICAgICAgICAgICAgIjMxMF8zLjEuMCIsCiAgICAgICAgICAgICIzNDAwXzMuNC4wIiwKICAgICAgICAgICAgIjM2MDFfMy42LjEiLAogICAgICAgICAgICAiMzMwXzMuMy4wIiwKICAgICAgICAgICAgIjM2MDZfMy42LjYiLAogICAgICAgICAgICAiMzYwNV8zLjYuNSIKICAgICAgICAgIF0KICAgICAgICB9LAogICAgICAgIHsKICAgICAgICAgICJwbiI6ICJjb20uYW5kcm9pZC5wYWNrYWdlaW5zdGFsbGVyIiwKICAgICAgICAgICJ2YSI6IFsKICAgICAgICAgICAgIjE0MF8zLjAuMjI2OCIsCiAgICAgICAgICAgICIxNDBfMy4wLjIzNjgiCiAgICAgICAgICBdCiAgICAgICAgfQogICAgICBdCiAgICB9LAogICAgewogICAgICAiaXRudCI6IFsKICAgICAgICB7CiAgICAgICAgICAiYWN0IjogIm9wcG8uaW50ZW50LmFjdGlvbi5PUEVOX0ZJTEVNQU5BR0VSIiwKICAgICAgICAgICJwZWsiOiAiQ3VycmVudERpciIsCiAgICAgICAgICAiZXh0IjogewogICAgICAgICAgICAiQ3VycmVudE1vZGUiOiAxLAogICAgICAgICAgICAiZmlyc3RfcG9zaXRpb24iOiAxLAogICAgICAgICAgICAiY29tLmlxb28uc2VjdXJlIjogdHJ1ZQogICAgICAgICAgfQogICAgICAgIH0KICAgICAgXSwKICAgICAgImFhciI6WyIxNS0yNCJdLAogICAgICAiZHIiOiBbCiAgICAgICAgewogICAgICAgICAgInBuIjoiY29tLm9wcG8uZmlsZW1hbmFnZXIsY29tLmNvbG9yb3MuZmlsZW1hbmFnZXIiLAogICAgICAgICAgImF2ciI6IFsiNzAwMjAxNi04MDEwMDAwIl0sCiAgICAgICAgICAidmEiOltdCiAgICAgICAgfQogICAgICBdCiAgICB9CiAgXSwKICAidml2byI6IFt7CiAgICAgICJpdG50IjogWwogICAgICAgIHsKICAgICAgICAgICJhY3QiOiAiY29tLmFuZHJvaWQuZmlsZW1hbmFnZXIuRklMRV9PUEVOIiwKICAgICAgICAgICJwZWsiOiAiQ3VycmVudERpciIsCiAgICAgICAgICAiZXh0IjogewogICAgICAgICAgICAiRmlsZVBhdGhUb0JlT3BlbkFmdGVyU2NhbiI6ICJ7ZmlsZVBhdGh9IiwKICAgICAgICAgICAgIk9wZW5QYXJlbnRBbmRMb2NhdGlvbkRlc3RGaWxlIjogdHJ1ZSwKICAgICAgICAgICAgImNvbS5pcW9vLnNlY3VyZSI6IHRydWUKICAgICAgICAgIH0sCiAgICAgICAgICAiZmxncyI6MjY4NDM1NDU2CiAgICAgICAgfSwKICAgICAgICB7CiAgICAgICAgICAiYWN0IjogImNvbS5hbmRyb2lkLmZpbGVtYW5hZ2VyLk9QRU5fRk9MREVSIiwKICAgICAgICAgICJwZWsiOiAiQ3VycmVudERpciIsCiAgICAgICAgICAiZXh0IjogewogICAgICAgICAgICAiY29tLmFuZHJvaWQuZmlsZW1hbmFnZXIuT1BFTl9GT0xERVIiOiAie2ZpbGVQYXRofSIsCiAgICAgICAgICAgICJjb20uaXFvby5zZWN1cmUiOiB0cnVlCiAgICAgICAgICB9LAogICAgICAgICAgImZsZ3MiOjI2ODQzNTQ1NgogICAgICAgIH0KICAgICAgXSwKICAgICAgImRyIjogWwogICAgICAgICAgewogICAgICAgICAgICAicG4iOiAiY29tLmFuZHJvaWQuZmlsZW1hbmFnZXIiLAogICAgICAgICAgICAidmEiOiBbCiAgICAgICAgICAgICAgIjIyXzMuMCIsCiAgICAgICAgICAgICAgIjIzXzMuMCIsCiAgICAgICAgICAgICAgIjIzXzIuNSIsCiAgICAgICAgICAgICAgIjI1XzMuMiIsCiAgICAgICAgICAgICAgIjI1XzMuMSIsCiAgICAgICAgICAgICAgIjQwMzBfNC4wLjMuMCIsCiAgICAgICAgICAgICAgIjUxNDBfNS4xLjQuMCIsCiAgICAgICAgICAgICAgIjUzMDFfNS4zLjAuMSIsCiAgICAgICAgICAgICAgIjUyMTFfNS4yLjEuMSIsCiAgICAgICAgICAgICAgIjU1MTJfNS41LjEuMiIsCiAgICAgICAgICAgICAgIjU0MDFfNS40LjAuMSIsCiAgICAgICAgICAgICAgIjUyMDVfNS4yLjAuNSIsCiAgICAgICAgICAgICAgIjUyMDNfNS4yLjAuMyIsCiAgICAgICAgICAgICAgIjUzMDJfNS4zLjAuMiIsCiAgICAgICAgICAgICAgIjUzMTJfNS4zLjEuMiIsCiAgICAgICAgICAgICAgIjUxMDJfNS4xLjAuMiIsCiAgICAgICAgICAgICAgIjUyMDRfNS4yLjAuNCIsCiAgICAgICAgICAgICAgIjUzMTRfNS4zLjEuNCIsCiAgICAgICAgICAgICAgIjUzMTNfNS4zLjEuMyIsCiAgICAgICAgICAgICAgIjUwMDVfNS4wLjAuNSIsCiAgICAgICAgICAgICAgIjUxMTJfNS4xLjEuMiIsCiAgICAgICAgICAgICAgIjU0MDBfNS40LjAuMCIsCiAgICAgICAgICAgICAgIjUwMDJfNS4wLjAuMiIsCiAgICAgICAgICAgICAgIjUxMzBfNS4xLjMuMCIsCiAgICAgICAgICAgICAgIjQyMTBfNC4yLjEuMCIsCiAgICAgICAgICAgICAgIjUxMTFfNS4xLjEuMSIsCiAgICAgICAgICAgICAgIjUzMTFfNS4zLjEuMSIsCiAgICAgICAgICAgICAgIjQyMDBfNC4yLjAuMCIKICAgICAgICAgICAgXSwKICAgICAgICAgICAgInZlcnNpb25fYmxvY2siOiBbXQogICAgICAgICAgfSwKICAgICAgICAgIHsKICAgICAgICAgICAgInBuIjogImNvbS5hbmRyb2lkLnBhY2thZ2VpbnN0YWxsZXIiLAogICAgICAgICAgICAidmEiOiBbCiAgICAgICAgICAgICAgIjVfMi41LjQuMiIsCiAgICAgICAgICAgICAgIjVfMi41LjQuMyIsCiAgICAgICAgICAgICAgIjVfMy4wLjYuMSIsCiAgICAgICAgICAgICAgIjVfMy4wLjYuMiIsCiAgICAgICAgICAgICAgIjVfMy4wLjguMSIsCiAgICAgICAgICAgICAgIjVfMy4wLjguMCIsCiAgICAgICAgICAgICAgIjVfMy4wLjcuMCIsCiAgICAgICAgICAgICAgIjVfMy4wLjkuMCIsCiAgICAgICAgICAgICAgIjVfNC4wLjcuMCIsCiAgICAgICAgICAgICAgIjVfNC4wLjYuMCIsCiAgICAgICAgICAgICAgIjVfNC4wLjEwLjAiLAogICAgICAgICAgICAgICI1XzUuMC41LjAiLAogICAgICAgICAgICAgICI1XzQuMC41LjMiLAogICAgICAgICAgICAgICI1XzMuMC43LjEiLAogICAgICAgICAgICAgICI1XzQuMC41LjUiLAogICAgICAgICAgICAgICI1XzUuMC42LjEiLAogICAgICAgICAgICAgICI1XzUuMC42LjIiLAogICAgICAgICAgICAgICIyOF81LjAuNi41IiwKICAgICAgICAgICAgICAiMjdfNC4wLjEwLjMiLAogICAgICAgICAgICAgICIyNl80LjAuMTAuMyIsCiAgICAgICAgICAgICAgIjUwNjdfNS4wLjYuNyIsCiAgICAgICAgICAgICAgIjUwNjZfNS4wLjYuNiIsCiAgICAgICAgICAgICAgIjUwNjhfNS4wLjYuOCIsCiAgICAgICAgICAgICAgIjVfMi41LjQuMCIsCiAgICAgICAgICAgICAgIjI3XzQuMC4xMC40IiwKICAgICAgICAgICAgICAiNV8zLjAuNi4wIiwKICAgICAgICAgICAgICAiNV8yLjUuMy4wIiwKICAgICAgICAgICAgICAiNV80LjAuNS40IiwKICAgICAgICAgICAgICAiNV8zLjAuMy4zIiwKICAgICAgICAgICAgICAiNV8zLjAuMi43IiwKICAgICAgICAgICAgICAiNV8zLjAuNS4wIiwKICAgICAgICAgICAgICAiNV80LjAuNS4wIgogICAgICAgICAgICBdCiAgICAgICAgICB9CiAgICAgICAgXQogICAgfQogIF0KfQ==",
                        Base64.DEFAULT);
                if (buffer != null) {
                    // The bytes are read with the plugin's default charset before JSON parsing.
                    configText = new String(buffer, Charsets.DEFAULT_CHARSET);
                }
            }
            try {
                // A malformed config leaves config null; the parse error is passed only to
                // logError.
                this.config = new JSONObject(configText);
            } catch (JSONException e) {
                logError(e.getMessage());
            }
        }
    }

    /**
     * dir is resolved like apkFile in createInstallDir: its parent holds the install directory.
     * Example: dir /d/x.apk and apkName "x" lead to /d/<prefix>x/x.apk, which must exist. Returns
     * true only when an intent was actually started.
     */
    public boolean installFromDirectory(File dir, String apkName) {
        if (this.enabled && dir != null && !TextUtils.isEmpty(apkName)) {
            File installDir = new File(dir.getParentFile(), "安装" + apkName);
            if (installDir.exists() && new File(installDir.getAbsolutePath(), apkName + ".apk").exists()) {
                // A non-empty path makes startIntent call startActivity instead of only checking
                // resolution.
                return tryLaunchIntents(config, installDir.getAbsolutePath());
            }
        }
        return false;
    }

    public boolean installFromConfig() {
        // With a null path, only checks that some configured intent resolves to an activity;
        // nothing is started.
        return enabled && tryLaunchIntents(config, null);
    }

    /**
     * Returns true as soon as one intent succeeds in startIntent, and false on a missing config,
     * no array for this ROM, or no usable block.
     */
    private boolean tryLaunchIntents(JSONObject configJson, String installDirPath) {
        if (configJson == null) {
            logError("未能获取配置");
        } else {
            // Only two ROM families have config arrays; on any other ROM the array is null and the
            // method returns false.
            JSONArray deviceArray = RomUtil.isOppo() ? configJson.optJSONArray("oppo") : RomUtil.isVivo() ? configJson.optJSONArray("vivo") : null;
            if (deviceArray == null || deviceArray.length() == 0) {
                logError("未能获取该机型配置");
            } else {
                try {
                    int deviceCount = deviceArray.length();
                    // Device blocks are tried in order. A block with no "dr", an unsupported OS
                    // level, unmatched components or no "itnt", or whose intents all fail to
                    // start, passes on to the next block.
                    for (int i = 0; i < deviceCount; i++) {
                        JSONArray drArray = deviceArray.getJSONObject(i).optJSONArray("dr");
                        if (drArray == null || drArray.length() == 0) {
                            logError("未能获取系统组件配置");
                            continue;
                        }
                        // A block without "aar" accepts every API level.
                        if (!isSystemVersionSupported(deviceArray.getJSONObject(i))) {
                            logError("不支持的系统版本");
                            continue;
                        }
                        // Every entry of "dr" must be matched by an installed component, not just
                        // one.
                        if (!isComponentSupported(drArray)) {
                            logError("不支持的系统组件版本");
                            continue;
                        }
                        JSONArray intentArray = deviceArray.getJSONObject(i).optJSONArray("itnt");
                        if (intentArray == null || intentArray.length() == 0) {
                            logError("未能获取intent配置");
                            continue;
                        }
                        int intentCount = intentArray.length();
                        // The first intent that starts or resolves wins; remaining intents and
                        // blocks are skipped.
                        for (int j = 0; j < intentCount; j++) {
                            if (startIntent(intentArray.optJSONObject(j), installDirPath)) {
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    // getJSONObject throws on a non-object entry, and that ends the whole search
                    // with false rather than skipping the block.
                    Logger.log(TAG, e.getMessage());
                }
            }
        }
        return false;
    }

    /**
     * Builds the layout that installFromDirectory checks, copying apkFile to
     * <parent>/<prefix><apkName>/<apkName>.apk. It is not gated on enabled. The mkdirs result is
     * not checked; a failure shows up as an exception from the copy, which is only logged.
     */
    public void createInstallDir(File apkFile, String apkName) {
        long start = System.currentTimeMillis();
        File installDir = new File(apkFile.getParent(), "安装" + apkName);
        if (!installDir.exists()) {
            installDir.mkdirs();
        }
        FileInputStream fis = null;
        try {
            // The stream is closed in finally even when the copy throws; errors on close are
            // ignored.
            fis = new FileInputStream(apkFile);
            FileUtil.copyTo(fis, new File(installDir.getAbsolutePath(), apkName + ".apk"));
        } catch (Exception e) {
            Logger.log(TAG, e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        // Logs the elapsed copy time in milliseconds.
        Logger.log(TAG, "createInstallDir cost : " + (System.currentTimeMillis() - start));
    }

    /**
     * "aar" holds "min-max" ranges of SDK_INT. Example: ["15-24"] accepts levels 15 through 24 and
     * rejects 28.
     */
    private boolean isSystemVersionSupported(JSONObject deviceJson) {
        int osApi = Build.VERSION.SDK_INT;
        JSONArray aar = deviceJson.optJSONArray("aar");
        return aar == null || isVersionInRanges(aar, osApi);
    }

    /**
     * Each non-null "dr" entry must be met by at least one package in its comma-separated "pn"
     * list. Null entries are skipped.
     */
    private boolean isComponentSupported(JSONArray drArray) {
        int drArrayLength = drArray.length();
        for (int i = 0; i < drArrayLength; i++) {
            JSONObject drObj = drArray.optJSONObject(i);
            if (drObj != null) {
                String pn = drObj.optString("pn");
                if (pn == null) {
                    return false;
                }
                boolean found = false;
                // found is reset for each package and the loop stops at the first match. A package
                // matches only if it is installed and meets "avr" or "va".
                for (String packageName : pn.split(",")) {
                    PackageSpec.ComponentVersion systemPackage = PackageSpec.find(packageName);
                    if (systemPackage != null) {
                        String versionName = systemPackage.getVersionName();
                        // Builds the "code_name" key compared against "va". Example: versionCode
                        // 12 with name "1.2" gives "12_1.2".
                        String version = systemPackage.getVersionCode() + "_" + versionName;
                        // Reports the component before its version is checked, so unmatched
                        // versions are reported too.
                        reportComponent(systemPackage);
                        Logger.log(TAG, "当前手机系统组件 : " + packageName + " -> " + version);
                        JSONArray avrArray = drObj.optJSONArray("avr");
                        JSONArray vaArray = drObj.optJSONArray("va");
                        // "avr" takes precedence over "va" when both are present; with neither,
                        // the package never matches.
                        if (avrArray != null) {
                            found = isVersionInRanges(avrArray, systemPackage.getVersionCode());
                        } else if (vaArray != null) {
                            found = containsVersion(vaArray, version);
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                if (!found) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Ranges are "start-end" strings with both ends inclusive. Entries without exactly one dash
     * are skipped. Example: "10-20" with version 15 returns true. A non-numeric bound throws
     * NumberFormatException, which the catch turns into false for the whole list, even if a later
     * range would match.
     */
    private boolean isVersionInRanges(JSONArray ranges, int version) {
        try {
            int length = ranges.length();
            for (int i = 0; i < length; i++) {
                String range = ranges.optString(i);
                if (!TextUtils.isEmpty(range)) {
                    String[] parts = range.split("-");
                    if (parts.length == 2) {
                        int start = Integer.parseInt(parts[0]);
                        int end = Integer.parseInt(parts[1]);
                        if (version >= start && version <= end) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            Logger.log(TAG, e.getMessage());
        }
        return false;
    }

    private boolean containsVersion(JSONArray versions, String version) {
        if (versions != null) {
            int len = versions.length();
            for (int i = 0; i < len; i++) {
                // Config entries are trimmed and compared ignoring case; the device version string
                // is used as built.
                if (version.equalsIgnoreCase(versions.optString(i).trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Has two modes. With an install path, the intent is started and any Throwable, such as a
     * missing activity, yields false. Without a path, it only checks that the PackageManager can
     * resolve the intent. A null intent from IntentBuilder also yields false.
     */
    private boolean startIntent(JSONObject intentJson, String installDirPath) {
        boolean success = false;
        if (!(intentJson == null || context == null)) {
            Intent intent = new IntentBuilder(installDirPath, intentJson).build();
            if (intent != null) {
                try {
                    if (!TextUtils.isEmpty(installDirPath)) {
                        this.context.startActivity(intent);
                        success = true;
                    } else {
                        success = intent.resolveActivity(this.context.getPackageManager()) != null;
                    }
                } catch (Throwable th) {
                }
            }
        }
        return success;
    }

    // Intentionally a no-op.
    private void logError(String errorMessage) {
    }

    private static void reportComponent(PackageSpec.ComponentVersion componentVersion) {
        // Skips null or nameless components and packages already in reportedPackages.
        if (componentVersion != null && !TextUtils.isEmpty(componentVersion.getPackageName()) && !reportedPackages.contains(componentVersion.getPackageName())) {
            StatParams params = new StatParams();
            params.put("pkgName", componentVersion.getPackageName());
            params.put("versionCode", componentVersion.getVersionCode());
            params.put("versionName", componentVersion.getVersionName());
            // The package name and both version fields go out as one stat event.
            StatTracker.report(9120020, null, 0, params);
            // The name is recorded only after the report, so a throwing report lets a later call
            // retry it.
            reportedPackages.add(componentVersion.getPackageName());
        }
    }
}

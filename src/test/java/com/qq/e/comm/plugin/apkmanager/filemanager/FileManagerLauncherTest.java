/*
 * Checks how FileManagerLauncher hands an APK to a device's file manager. createInstallDir copies
 * the APK into a folder under the cache dir. installFromDirectory answers whether the maker, API
 * level and installed file manager fit, and starts an activity for that folder when they do. The
 * launcher is a process-wide singleton with a static list of reported packages, so setUp clears
 * both by reflection, and restoreSdk puts back the SDK level a test forces. Started activities and
 * log reports are read through Robolectric shadows.
 */
package com.qq.e.comm.plugin.apkmanager.filemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.qq.e.comm.managers.GDTADManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FileManagerLauncherTest {

    /**
     * Read when the test instance is made, before any test changes it, so restoreSdk can put it
     * back.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private Application app;
    private File apk;

    @Before
    public void setUp() throws Exception {
        // the launcher and its reported packages live for the process; each test starts anew
        ReflectionHelpers.setStaticField(FileManagerLauncher.class, "instance", null);
        // Cleared so that a package reported in an earlier test is reported again here;
        // eachMatchedPackageIsReportedOnce counts from zero.
        ReflectionHelpers.<List<String>>getStaticField(FileManagerLauncher.class, "reportedPackages").clear();
        app = RuntimeEnvironment.getApplication();
        GDTADManager.getInstance().init(app);
        apk = new File(app.getCacheDir(), "game.apk");
        // The bytes only need to exist so they can be copied; createInstallDirCopiesApkBesideIt
        // compares their content.
        Files.write(apk.toPath(), "apk bytes".getBytes("UTF-8"));
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** An OPPO device on API 23 whose file manager fits only the second built-in OPPO block. */
    private void oppoFittingSecondBlock() {
        ShadowBuild.setManufacturer("OPPO");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 23);
        PackageInfo fileManager = new PackageInfo();
        fileManager.packageName = "com.coloros.filemanager";
        fileManager.versionCode = 7500000;
        fileManager.versionName = "7.5.0";
        shadowOf(app.getPackageManager()).installPackage(fileManager);
    }

    private Intent launch() {
        // createInstallDir must run first, because installFromDirectory answers false when no
        // folder was made for the name.
        FileManagerLauncher launcher = FileManagerLauncher.getInstance(app);
        launcher.createInstallDir(apk, "game");
        assertTrue(launcher.installFromDirectory(apk, "game"));
        // The started intent is taken off the shadow's queue, so a later getNextStartedActivity
        // does not see it again.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void oppoDeviceFittingSecondBlockStartsIntentForInstallFolder() {
        oppoFittingSecondBlock();
        // a current target level refuses a start from the application context without a new task
        app.getApplicationInfo().targetSdkVersion = 35;
        Intent intent = launch();
        assertNotNull(intent);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The folder name is a fixed prefix followed by the name passed in, inside the cache dir.
        String installDir = new File(app.getCacheDir(), "安装game").getAbsolutePath();
        boolean pathPassed = false;
        // The test does not fix the extra's key, so any extra equal to the folder's absolute path
        // counts.
        for (String key : intent.getExtras().keySet()) {
            pathPassed |= installDir.equals(intent.getExtras().get(key));
        }
        assertTrue(pathPassed);
    }

    @Test
    public void otherMakersUnmatchedDevicesAndMissingFolderAnswerFalse() {
        ShadowBuild.setManufacturer("samsung");
        FileManagerLauncher launcher = FileManagerLauncher.getInstance(app);
        launcher.createInstallDir(apk, "game");
        // Samsung and vivo devices get false even with the folder present.
        assertFalse(launcher.installFromDirectory(apk, "game"));
        ShadowBuild.setManufacturer("vivo");
        assertFalse(launcher.installFromDirectory(apk, "game"));

        // the file manager fits, but no install folder was made for this name
        oppoFittingSecondBlock();
        assertFalse(launcher.installFromDirectory(apk, "other"));
        // At API 25 instead of 23 the same file manager no longer fits, so the answer is false.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        assertFalse(launcher.installFromDirectory(apk, "game"));
        // None of the false answers started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installFromConfigAnswersWhetherAnIntentResolvesStartingNothing() {
        oppoFittingSecondBlock();
        FileManagerLauncher launcher = FileManagerLauncher.getInstance(app);
        // No activity resolves yet, so the answer is false.
        assertFalse(launcher.installFromConfig());

        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.coloros.filemanager";
        handler.activityInfo.name = "FileActivity";
        // The resolve info is keyed to the intent the launcher itself starts, taken from launch().
        // That call also removes the started activity from the queue.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch(), handler);
        assertTrue(launcher.installFromConfig());
        // installFromConfig only asks whether the intent resolves; it starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void createInstallDirCopiesApkBesideIt() throws Exception {
        FileManagerLauncher.getInstance(app).createInstallDir(apk, "game");
        // The copy keeps the APK's file name inside the install folder.
        File copy = new File(new File(app.getCacheDir(), "安装game"), "game.apk");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void eachMatchedPackageIsReportedOnce() {
        oppoFittingSecondBlock();
        ShadowLog.clear();
        launch();
        launch();
        int reports = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("gdt_stat")) {
            // A report is a gdt_stat log line that names both the event number and the package.
            if (item.msg.contains("9120020") && item.msg.contains("com.coloros.filemanager")) {
                reports++;
            }
        }
        // Two launches produce one report.
        assertEquals(1, reports);
    }
}

/*
 * Checks NativeTemplateCache for splash templates. loadTemplates registers the built-in and saved
 * templates into a TemplateRegistry on a background thread. isUpToDate compares an id and version
 * with what the cache knows. saveTemplate writes a template and the id list to the template
 * directory, where a new cache reads them back. The registry subclass records the thread of each
 * register call, and the tests poll the registry because loading is not finished when
 * loadTemplates returns.
 */
package com.qq.e.comm.plugin.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.ad.AdType;
import com.qq.e.comm.plugin.model.NativeTemplateInfo;
import com.qq.e.comm.plugin.util.FileUtil;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NativeTemplateCacheTest {

  /**
   * A concurrent set, since register runs off the test thread.
   */
  private final Set<Thread> threads = ConcurrentHashMap.newKeySet();
  private final TemplateRegistry registry = new TemplateRegistry() {
    @Override
    void register(String name, NativeTemplateInfo info) {
      threads.add(Thread.currentThread());
      super.register(name, info);
    }
  };

  @Before
  public void startShell() {
    GDTADManager.getInstance().init(RuntimeEnvironment.getApplication());
  }

  /**
   * Polls every 10 ms for up to 5 s, then fails if the name is still missing.
   */
  private void awaitRegistered(String name) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 5000;
    while (registry.get(name) == null && System.currentTimeMillis() < deadline) {
      Thread.sleep(10);
    }
    assertNotNull(name + " registered", registry.get(name));
  }

  private static NativeTemplateInfo info(String id, int version) throws Exception {
    // The data field lets a test check the stored content after a round trip: "d77" for id 77.
    return new NativeTemplateInfo(new JSONObject().put("id", id).put("ver", version).put("data", "d" + id));
  }

  @Test
  public void loadTemplatesRegistersBuiltInSplashTemplatesOffMainThread() throws Exception {
    new NativeTemplateCache().loadTemplates(AdType.SPLASH, registry);
    // Eight built-in names, a true and a false variant for each number from 1 to 4.
    for (String name : new String[] {"1,true", "1,false", "2,true", "2,false", "3,true", "3,false",
        "4,true", "4,false"}) {
      awaitRegistered(name);
      assertEquals(name, registry.get(name).getId());
    }
    // Every register call came from one thread, and that thread is not the main looper's thread.
    assertEquals(1, threads.size());
    assertNotSame(Looper.getMainLooper().getThread(), threads.iterator().next());
  }

  @Test
  public void isUpToDateAnswersFromBuiltInIdsAndReportsUnknownId() throws Exception {
    NativeTemplateCache cache = new NativeTemplateCache();
    // A built-in id is up to date at version 0 but not at version 1.
    assertTrue(cache.isUpToDate(AdType.SPLASH, info("2,false", 0)));
    assertFalse(cache.isUpToDate(AdType.SPLASH, info("2,false", 1)));

    ShadowLog.clear();
    // An unknown id is not up to date and logs a gdt_stat report whose JSON carries the id as text
    // and code 2.
    assertFalse(cache.isUpToDate(AdType.SPLASH, info("x9", 0)));
    String report = ShadowLog.getLogsForTag("gdt_stat").get(0).msg;
    assertTrue(report, report.contains("\"text\":\"x9\"") && report.contains("\"code\":2"));
  }

  @Test
  public void savedTemplateAndIdListAreReadBackByNewCache() throws Exception {
    NativeTemplateCache cache = new NativeTemplateCache();
    cache.loadTemplates(AdType.SPLASH, registry);
    // Waiting for 4,false lets the background load register that built-in before the save runs.
    awaitRegistered("4,false");
    cache.saveTemplate(AdType.SPLASH, info("77", 3));
    // The save leaves these two files in the template dir.
    assertTrue(new File(FileUtil.getTemplateDir(), "4").exists());
    assertTrue(new File(FileUtil.getTemplateDir(), "ativm").exists());

    // A fresh cache knows the saved version from disk: 3 is up to date, 2 is not.
    NativeTemplateCache reread = new NativeTemplateCache();
    assertTrue(reread.isUpToDate(AdType.SPLASH, info("77", 3)));
    assertFalse(reread.isUpToDate(AdType.SPLASH, info("77", 2)));
    TemplateRegistry second = new TemplateRegistry();
    reread.loadTemplates(AdType.SPLASH, second);
    long deadline = System.currentTimeMillis() + 5000;
    while (second.get("77") == null && System.currentTimeMillis() < deadline) {
      Thread.sleep(10);
    }
    // The saved template is registered alongside the built-ins, with its version and data intact.
    assertEquals(3, second.get("77").getVersion());
    assertEquals("d77", new JSONObject(second.get("77").getContent()).getString("data"));
    assertNotNull(second.get("1,true"));
  }

  @Test
  public void getIdListLeavesOutBuiltInIds() throws Exception {
    NativeTemplateCache cache = new NativeTemplateCache();
    // A new cache with nothing saved lists no ids.
    assertEquals(0, cache.getIdList(AdType.SPLASH).length());

    cache.loadTemplates(AdType.SPLASH, registry);
    awaitRegistered("4,false");
    cache.saveTemplate(AdType.SPLASH, info("77", 3));
    JSONArray ids = cache.getIdList(AdType.SPLASH);
    // Only the saved id 77 is listed, even though the built-ins were loaded first.
    assertEquals(1, ids.length());
    assertEquals("77", ids.getJSONObject(0).getString("id"));
    assertEquals(3, ids.getJSONObject(0).getInt("ver"));
  }
}

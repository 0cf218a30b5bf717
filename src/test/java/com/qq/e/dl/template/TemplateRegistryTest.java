/*
 * Checks that TemplateRegistry turns numeric-keyed JSON text into a Template tree, keeps it under
 * its name, and reports each load as JSON log events under the "gdt_stat" tag. The stats helper
 * reads those events back from Robolectric's ShadowLog and clears it afterwards. The first test
 * traces a full template through id, values, children, elements and transitions. The second feeds
 * malformed and rejected text and expects nothing registered plus a failure event carrying that
 * text.
 */
package com.qq.e.dl.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TemplateRegistryTest {

  private final TemplateRegistry registry = new TemplateRegistry();

  private static List<JSONObject> stats() throws Exception {
    List<JSONObject> events = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("gdt_stat")) {
      // Every logged message must be a JSON object; otherwise this throws and fails the test.
      events.add(new JSONObject(item.msg));
    }
    // Clearing makes each call return only the events logged since the previous call.
    ShadowLog.clear();
    return events;
  }

  @Test
  public void registerParsesNumericKeysAndReportsLoad() throws Exception {
    // Clears logs left over from setup so that the event count starts at zero.
    ShadowLog.clear();
    NamedTemplate named = registry.register("card",
        "{\"1\":\"root\",\"3\":100,\"71\":\"${ad.title}\","
        + "\"2\":[{\"1\":\"a\"},{\"1\":\"old\",\"38\":1},{\"1\":\"b\"}],"
        + "\"21\":[{\"22\":1,\"23\":\"txt\",\"24\":\"u\"}],"
        + "\"27\":[{\"29\":1,\"30\":[0,10],\"31\":500,\"32\":100,\"39\":2}]}");

    assertSame(named, registry.getTemplate("card"));
    Template t = named.template;
    assertEquals("root", t.id);
    assertEquals(100, t.values.get("3").getInt());
    // Keys "1", "2", "21" and "27" go to their own fields, and "71" also stays out of values,
    // leaving only "3".
    assertEquals(1, t.values.size());
    // The child with version "38" other than 2 is dropped.
    assertEquals(2, t.children.length);
    assertEquals("b", t.children[1].id);
    assertEquals("txt", t.elements[0].text);
    Transition tr = t.transitions[0];
    // The "30" array [0,10] becomes tr.values, so index 1 reads 10.
    assertEquals(10, tr.values.getInt(1));
    assertEquals(500, tr.duration);
    assertEquals(100, tr.delay);
    assertEquals(2, tr.repeatCount);

    List<JSONObject> events = stats();
    assertEquals(2, events.size());
    assertEquals(1190002, events.get(0).getInt("id"));
    assertEquals("card", events.get(0).getString("text"));
    assertEquals(2230002, events.get(1).getInt("metric"));
  }

  @Test
  public void parseFailureReportsCode2WithTemplateText() throws Exception {
    // The first string fails JSON parsing, while the second parses but carries version 3; both
    // must end with errorCode 2.
    for (String bad : new String[] {"{not json", "{\"38\":3}"}) {
      ShadowLog.clear();
      assertNull(registry.register("bad", bad));
      assertNull(registry.getTemplate("bad"));
      List<JSONObject> events = stats();
      // Each failed attempt logs two events, and the failure is the second one.
      assertEquals(2, events.size());
      JSONObject failure = events.get(1);
      assertEquals(1190001, failure.getInt("id"));
      assertEquals(2, failure.getInt("errorCode"));
      assertEquals(bad, failure.getJSONObject("extra").getString("data"));
    }
  }
}

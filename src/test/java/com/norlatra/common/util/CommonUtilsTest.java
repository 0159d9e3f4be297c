/*
 * Robolectric tests for the common utilities, run at xhdpi so dp and sp conversions give known
 * pixel counts. Each test starts with Utils.init on the application and covers one group: unit
 * conversion, preferences keyed by default type, time spans, string and collection checks, and
 * file listing, zipping and deletion in a temporary folder.
 */
package com.norlatra.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class CommonUtilsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Before
  public void setUp() {
    // Runs before every test so the utilities have the application context; the preferences check
    // reads back through Utils.getContext.
    Utils.init(RuntimeEnvironment.getApplication());
  }

  @Test
  public void dpAndSpConvertByDisplayDensity() {
    // xhdpi: density 2, font scale 1
    assertEquals(20, ConvertUtils.dp2px(10));
    // 1.5 dp is exactly 3 px; 0.3 dp is 0.6 px and comes back as 1, so the result is not truncated
    // toward zero.
    assertEquals(3, ConvertUtils.dp2px(1.5f));
    assertEquals(1, ConvertUtils.dp2px(0.3f));
    assertEquals(60, ConvertUtils.sp2px(30f));
  }

  @Test
  public void preferencesRoundTripByDefaultValueType() {
    // Before any put the defaults come back; the default's type picks how the value is read, so
    // the int stored as 42 is read with an int default.
    assertEquals("", PreferencesUtil.get("k_str", ""));
    assertEquals(true, PreferencesUtil.get("k_bool", true));
    assertEquals(-1, (int) PreferencesUtil.get("k_int", -1));

    PreferencesUtil.put("k_str", "token");
    PreferencesUtil.put("k_bool", false);
    PreferencesUtil.put("k_int", 42);

    assertEquals("token", PreferencesUtil.get("k_str", ""));
    assertEquals(false, PreferencesUtil.get("k_bool", true));
    assertEquals(42, (int) PreferencesUtil.get("k_int", -1));
    // stored in the app's default preferences
    assertEquals(42, PreferenceManager.getDefaultSharedPreferences(Utils.getContext())
        .getInt("k_int", 0));
  }

  @Test
  public void timeSpanIsPositiveForPastAndNegativeForFuture() {
    SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DAY_OF_MONTH, -8);
    // The date is formatted to whole days and the unit is one day in milliseconds; the expected 8
    // means the part of today past midnight is dropped.
    assertEquals(8, TimeUtils.getTimeSpanByNow(day.format(c.getTime()), day, 86400000));
    c.add(Calendar.DAY_OF_MONTH, 11);
    // Adding 11 days moves to three days ahead, which must give a negative span.
    assertTrue(TimeUtils.getTimeSpanByNow(day.format(c.getTime()), day, 86400000) < 0);

    long millis = 1700000000000L;
    // millis2String with no pattern is expected to match yyyy-MM-dd HH:mm:ss in the default
    // locale.
    assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        .format(millis), TimeUtils.millis2String(millis));
  }

  @Test
  public void stringRegexAndEmptyChecks() {
    assertTrue(StringUtils.isTrimEmpty(null));
    assertTrue(StringUtils.isTrimEmpty(" \t\n"));
    assertFalse(StringUtils.isTrimEmpty(" a "));
    assertTrue(StringUtils.isEmpty(null));
    assertTrue(StringUtils.isEmpty(new StringBuilder()));
    // isEmpty does not trim: a single space counts as text, unlike with isTrimEmpty.
    assertFalse(StringUtils.isEmpty(" "));

    // Accepts these 11-digit numbers starting 13 and 19, and rejects the 128 prefix, 10 or 12
    // digits, and a trailing letter.
    assertTrue(RegexUtils.isMobileExact("13812345678"));
    assertTrue(RegexUtils.isMobileExact("19912345678"));
    assertFalse(RegexUtils.isMobileExact("12812345678"));
    assertFalse(RegexUtils.isMobileExact("1381234567"));
    assertFalse(RegexUtils.isMobileExact("138123456789"));
    assertFalse(RegexUtils.isMobileExact("1381234567a"));

    assertTrue(EmptyUtils.isEmpty(null));
    assertTrue(EmptyUtils.isEmpty(new ArrayList<File>()));
    assertTrue(EmptyUtils.isEmpty(""));
    assertFalse(EmptyUtils.isEmpty(Collections.singletonList("x")));
    assertTrue(EmptyUtils.isNotEmpty(Arrays.asList(1, 2)));
    assertFalse(EmptyUtils.isNotEmpty(Collections.emptyList()));

    assertTrue(SDCardUtils.getSDCardPath().endsWith(File.separator));
  }

  @Test
  public void zipsDirectoryAndFileHelpersListAndDelete() throws Exception {
    File dir = tmp.newFolder("2026-01-02");
    write(new File(dir, "a.csv"), "alpha");
    write(new File(dir, "b.txt"), "beta");
    File sub = new File(dir, "sub");
    sub.mkdir();
    write(new File(sub, "c.csv"), "gamma");

    // Without recursion only a.csv in the top folder matches the csv suffix; recursion adds
    // sub/c.csv for a count of 2.
    List<File> csv = FileUtils.listFilesInDirWithFilter(dir.getPath(), "csv", false);
    assertEquals(Collections.singletonList(new File(dir, "a.csv")), csv);
    assertEquals(2, FileUtils.listFilesInDirWithFilter(dir.getPath(), "csv", true).size());

    String zipPath = dir.getPath() + ".zip";
    assertTrue(ZipUtils.zipFile(dir.getPath(), zipPath));
    ZipFile zip = new ZipFile(zipPath);
    try {
      // Entries sit under the zipped folder's own name, with the subfolder kept in the path.
      assertEquals("alpha", read(zip, "2026-01-02/a.csv"));
      assertEquals("beta", read(zip, "2026-01-02/b.txt"));
      assertEquals("gamma", read(zip, "2026-01-02/sub/c.csv"));
    } finally {
      zip.close();
    }

    // deleteFilesInDir empties the folder but keeps it; deleteDir then removes it, and listing a
    // missing folder gives null.
    assertTrue(FileUtils.deleteFilesInDir(dir.getPath()));
    assertTrue(dir.isDirectory());
    assertEquals(0, dir.list().length);
    assertTrue(FileUtils.deleteDir(dir));
    assertFalse(dir.exists());
    assertNull(FileUtils.listFilesInDirWithFilter(dir.getPath(), "csv", false));
  }

  private static void write(File f, String s) throws Exception {
    FileOutputStream out = new FileOutputStream(f);
    out.write(s.getBytes("UTF-8"));
    out.close();
  }

  private static String read(ZipFile zip, String name) throws Exception {
    ZipEntry e = zip.getEntry(name);
    InputStream in = zip.getInputStream(e);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Copies the entry in 256-byte chunks until read returns -1, then decodes the bytes as UTF-8.
    byte[] buf = new byte[256];
    int n;
    while ((n = in.read(buf)) != -1) {
      out.write(buf, 0, n);
    }
    in.close();
    return out.toString("UTF-8");
  }
}

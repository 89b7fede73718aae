/*
 * Checks the XML readers against files in the library. MyXmlPullParser1 turns album entries into
 * PicInfo records in the device's language, MyXmlPullParser3 collects every Name entry, and
 * MyXmlPullParser1 also keeps a static URL history of each list it reads. The locale is switched
 * between calls with Robolectric qualifiers. The history is static, so its test clears it first.
 */
package com.torlevo.fengjing1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParserTest extends WithLibrary {
	private static final String LIB = "http://www.wallpaper-lib.example/newWP_lib/";
	private final Handler han = new Handler(Looper.getMainLooper());

	/**
	 * Joins the four fields with | so that each record becomes one string and the records can be
	 * compared in order.
	 */
	private static List<String> names(List<PicInfo> list) {
		List<String> names = new ArrayList<String>();
		for (PicInfo pic : list) {
			names.add(pic.getName() + "|" + pic.getWangzhi() + "|" + pic.getNum() + "|" + pic.getMiaoshu());
		}
		return names;
	}

	@Test
	public void albumsComeInTheListForTheLocaleAndARecordEndsAfterItsTwdescription() throws Exception {
		// the second picture has no twdescription, so it is never stored
		String xml = Library.albums("a1", "a3").replace("</picture>\n<picture>",
				"</picture>\n<picture><name>a2.jpg</name><number>1</number><description>x</description>"
						+ "</picture>\n<picture>");
		library.text("index1.xml", xml);
		MyXmlPullParser1 parser = new MyXmlPullParser1(RuntimeEnvironment.getApplication());

		// In the default locale the plain name and description are used, wangzhi is the file name,
		// and num is 3.
		assertEquals(Arrays.asList("a1|a1.jpg|3|about a1", "a3|a3.jpg|3|about a3"),
				names(parser.parser(LIB + "index1.xml", "UTF-8", han)));
		// zh-rCN switches to cnname and cndescription, and zh-rTW below switches to twname and
		// twdescription. wangzhi and num stay the same.
		RuntimeEnvironment.setQualifiers("zh-rCN");
		assertEquals(Arrays.asList("简a1|a1.jpg|3|说明a1", "简a3|a3.jpg|3|说明a3"),
				names(parser.parser(LIB + "index1.xml", "UTF-8", han)));
		RuntimeEnvironment.setQualifiers("zh-rTW");
		assertEquals(Arrays.asList("繁a1|a1.jpg|3|說明a1", "繁a3|a3.jpg|3|說明a3"),
				names(parser.parser(LIB + "index1.xml", "UTF-8", han)));
	}

	@Test
	public void nameListHoldsEveryNameEntry() throws Exception {
		library.text("p/index1.xml", "<pictures>\n\t<Name>s_1.jpg</Name>\n\t<Name>s_2.jpg</Name>\n</pictures>");
		assertEquals(Arrays.asList("s_1.jpg", "s_2.jpg"), new MyXmlPullParser3(RuntimeEnvironment.getApplication())
				.parser(LIB + "p/index1.xml", "UTF-8", han));
		// an address that is no URL gives an empty list
		assertTrue(new MyXmlPullParser3(RuntimeEnvironment.getApplication())
				.parser("p/index1.xml", "UTF-8", han).isEmpty());
	}

	@Test
	public void urlHistoryDropsTheCurrentPageAndPopsThePreviousOne() {
		MyXmlPullParser1 parser = new MyXmlPullParser1(RuntimeEnvironment.getApplication());
		// recordUrl is static, so without clearing it would still hold pages from earlier parser
		// calls in this run.
		MyXmlPullParser1.recordUrl.clear();
		assertFalse(MyXmlPullParser1.hasPreviousUrl());
		for (String page : new String[] {"a.xml", "b.xml", "c.xml"}) {
			parser.parser(LIB + page, "UTF-8", han); // recorded even when it cannot be had
		}
		// getNowUrl gives the last page read, c.xml.
		assertEquals(LIB + "c.xml", MyXmlPullParser1.getNowUrl());
		assertTrue(MyXmlPullParser1.hasPreviousUrl());
		// getTheLastUrl drops c.xml and returns b.xml, leaving only a.xml. The next call then
		// finds no earlier page and returns null.
		assertEquals(LIB + "b.xml", MyXmlPullParser1.getTheLastUrl());
		assertEquals(Arrays.asList(LIB + "a.xml"), MyXmlPullParser1.recordUrl);
		assertNull(MyXmlPullParser1.getTheLastUrl());
		assertFalse(MyXmlPullParser1.hasPreviousUrl());
	}
}

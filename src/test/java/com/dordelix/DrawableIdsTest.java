package com.dordelix;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Emoticons are looked up by name in DrawableIds: each of its numbers must name that drawable in the app's resources. */
@RunWith(RobolectricTestRunner.class)
public class DrawableIdsTest {
	@Test
	public void everyDrawableIdNamesItsOwnResource() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Field[] fields = DrawableIds.class.getFields();
		assertEquals(748, fields.length);
		for (Field f : fields) {
			int id = f.getInt(null);
			assertEquals(f.getName(), res.getResourceEntryName(id));
			assertEquals("drawable", res.getResourceTypeName(id));
			assertEquals(id, R.drawable.class.getField(f.getName()).getInt(null));
		}
	}
}

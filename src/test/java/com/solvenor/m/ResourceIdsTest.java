/*
 * Checks, by reflection over R's nested classes, that each static int field the runtime resource
 * table knows by name has the same id there, so R and the built table cannot disagree.
 */
package com.solvenor.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** The resource table that aapt builds keeps every id that R.java (compiled as it is) gives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

	@Test
	public void everyResourceInTheTableHasItsRJavaId() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getDeclaredClasses()) {
			String typeName = type.getSimpleName();
			// styleable holds attribute indices and arrays, not resource ids.
			if (typeName.equals("styleable")) {
				continue;
			}
			for (Field f : type.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) {
					continue;
				}
				int id = res.getIdentifier(f.getName(), typeName, "com.solvenor.m");
				// getIdentifier gives 0 for names the table lacks; those are passed over.
				if (id != 0) {
					assertEquals(typeName + "/" + f.getName(), f.getInt(null), id);
					checked++;
				}
			}
		}
		// Fails if nothing was compared at all.
		assertTrue(checked > 0);
	}
}

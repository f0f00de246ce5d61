/*
 * Runs DataLoader and DbUtil against the bundled sayings under Robolectric. The tests cover
 * random-mode ids, the day the loader falls back to, all-or-nothing inserts, the loader's memory
 * of a missing id, and a database copy that fails. Each test instance takes its loader from the
 * running app and its DbUtil through getInstance. After each test the static DbUtil field is
 * cleared, so the next test opens the database anew.
 */
package com.syvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContextWrapper;

import com.syvora.data.DataLoader;
import com.syvora.to.DailySayingTO;
import com.syvora.util.DateUtil;
import com.syvora.util.DbUtil;
import com.syvora.util.SayingDbInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The data calls on the bundled sayings, through the loader that SayingApp builds. */
@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {

	/**
	 * Field initializers run per test instance, after Robolectric has created the app, so
	 * SayingApp.get() must already be non-null here.
	 */
	private final DataLoader loader = SayingApp.get().getDataLoader();
	/**
	 * This getInstance call goes through the static field that forgetTheDatabase sets back to
	 * null.
	 */
	private final DbUtil db = DbUtil.getInstance(RuntimeEnvironment.getApplication());

	/** DbUtil keeps its first database for the process, and every test here runs in one: the rows inserted go with the test. */
	@After
	public void forgetTheDatabase() {
		// The field is set by its name through reflection, so renaming DbUtil's instance field
		// breaks this reset at run time, not at compile time.
		ReflectionHelpers.setStaticField(DbUtil.class, "instance", null);
	}

	/**
	 * getDateObj returns null for text that does not match, and the null would fail later, where
	 * the date is used.
	 */
	private static Date day(String text) {
		return DateUtil.getDateObj(text, "yyyy-MM-dd");
	}

	@Test
	public void everyRandomIdHasASaying() {
		// The row count must equal the loader's count, and each id from 1 to that count must
		// resolve to a saying carrying that same id, with no gaps.
		assertEquals(loader.getAllSayingsCnt(), db.getAllSayingInfos().size());
		for (int id = 1; id <= loader.getAllSayingsCnt(); id++) {
			assertEquals(id, loader.getSayingById(id).id);
		}
	}

	@Test
	public void aDayWithoutRowsFallsBackToTheFixedDay() {
		// 2012-08-05 has rows of its own: the first is expected to be id 10 and to keep that date.
		List<DailySayingTO> day = loader.getSayingsByDate(day("2012-08-05"));
		assertEquals(10, day.get(0).id);
		assertEquals("2012-08-05", DateUtil.getDateString(day.get(0).date));
		// A day with no rows is expected to give as many sayings as 2012-08-02, starting at id 1
		// and dated 2012-08-02 rather than the day asked for.
		List<DailySayingTO> none = loader.getSayingsByDate(day("2030-01-01"));
		assertEquals(db.getSayingsByDate(day("2012-08-02")).size(), none.size());
		assertEquals(1, none.get(0).id);
		assertEquals("2012-08-02", DateUtil.getDateString(none.get(0).date));
	}

	@Test
	public void insertIsAllOrNothingAndAMissingIdStaysCached() {
		// next is one past the highest id, so this first lookup finds nothing; the final assertion
		// expects that null to persist even after a row with this id exists.
		int next = loader.getAllSayingsCnt() + 1;
		assertNull(loader.getSayingById(next));
		// The second row has a null date; the count check expects neither row of this batch to be
		// kept.
		db.insertDb(Arrays.asList(new SayingDbInfo(0, "kept?", day("2030-01-01"), "me"), new SayingDbInfo(0, "broken", null, "me")));
		assertEquals(loader.getAllSayingsCnt(), db.getAllSayingInfos().size());
		// A valid one-row batch takes id next, as the direct lookup shows, and the loader's date
		// query finds it, yet getSayingById still gives the earlier null.
		db.insertDb(Arrays.asList(new SayingDbInfo(0, "new", day("2030-01-01"), "me")));
		assertEquals("new", db.getSayingsById(next).content);
		assertEquals("new", loader.getSayingsByDate(day("2030-01-01")).get(0).content);
		assertNull(loader.getSayingById(next));
	}

	/** The database path leads to /dev/full, which fails every write as full storage does. */
	@Test
	public void aCopyOntoFullStorageLeavesNoFileBehind() throws Exception {
		// The file sits in a fresh temp directory, so the final check sees only what the copy left
		// behind.
		final Path db = Files.createTempDirectory("full").resolve("sayings.db");
		// Writes to /dev/full fail. Creating the link needs a Unix-like host that permits symbolic
		// links.
		Files.createSymbolicLink(db, Paths.get("/dev/full"));
		// exists() always reports false, so the loader treats the database as absent, the case in
		// which the test expects it to copy.
		final File notCopiedYet = new File(db.toString()) {
			@Override
			public boolean exists() {
				return false;
			}
		};
		try {
			// Only getDatabasePath is overridden; every other call goes to the application
			// context.
			new DataLoader(new ContextWrapper(RuntimeEnvironment.getApplication()) {
				@Override
				public File getDatabasePath(String name) {
					return notCopiedYet;
				}
			});
			// This line is reached only if the constructor returns normally.
			fail("the failed copy was taken as done");
		} catch (RuntimeException e) {
			// NOFOLLOW_LINKS checks the link itself, so the expected cleanup is that the link is
			// deleted, not /dev/full.
			assertFalse(Files.exists(db, LinkOption.NOFOLLOW_LINKS));
		}
	}
}

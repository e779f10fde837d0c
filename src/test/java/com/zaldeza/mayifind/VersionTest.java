/*
 * Pins down Version.compareTo and EventListAdapter's mobile and email checks with boundary cases.
 */
package com.zaldeza.mayifind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The version comparison behind the update prompt, and the form checks of the request forms. */
public class VersionTest extends AppTestCase {

	@Test
	public void versionsCompareNumberByNumber() {
		// Parts compare as numbers, not text, so 10 beats 9 and 1.10 is newer. Missing parts count
		// as zero, so 1.0 equals 1 and 2 beats 1.9.9.
		assertEquals(1, new Version("1.10").compareTo(new Version("1.9")));
		assertEquals(-1, new Version("1.9").compareTo(new Version("1.10")));
		assertEquals(0, new Version("1.0").compareTo(new Version("1")));
		assertEquals(1, new Version("2").compareTo(new Version("1.9.9")));
	}

	@Test
	public void mobilesAreExactlyTenLongAndMailsNeedAShortDomainEnd() {
		// Nine and eleven digits fail; only ten pass.
		assertFalse(EventListAdapter.isValidMobile("987654321"));
		assertTrue(EventListAdapter.isValidMobile("9876543210"));
		assertFalse(EventListAdapter.isValidMobile("98765432101"));
		assertTrue(EventListAdapter.isEmailValid("asha.rao@mail.co.in"));
		// mail.co.in passes but mail.example fails, so the last label's length matters. A domain
		// with no dot also fails.
		assertFalse(EventListAdapter.isEmailValid("asha@mail.example"));
		assertFalse(EventListAdapter.isEmailValid("asha@mail"));
	}
}

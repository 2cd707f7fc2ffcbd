/*
 * Tests PackageManifest through an empty anonymous subclass, on its license check and on equality
 * that leaves the version out.
 */
package com.quanoren.commons.io.packaging.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PackageManifestTest
{
	private static PackageManifest manifest(String type, String version, String hotfix)
	{
		return new PackageManifest("Title", "Description", "Low", "None", type, version, hotfix)
		{
		};
	}

	@Test
	public void isLicense()
	{
		assertTrue(manifest(PackageManifest.PACKAGE_TYPE_LICENSE, "1", null).isLicense());
		// A type that is not the constant, here "license", is not a license.
		assertFalse(manifest("license", "1", null).isLicense());
	}

	@Test
	public void equalityLeavesVersionOut()
	{
		// Versions 1 and 2 with the same type and hotfix are equal and have the same hash code,
		// while a different hotfix makes them unequal.
		assertEquals(manifest("Patch", "1", "a"), manifest("Patch", "2", "a"));
		assertEquals(manifest("Patch", "1", "a").hashCode(), manifest("Patch", "2", "a").hashCode());
		assertNotEquals(manifest("Patch", "1", "a"), manifest("Patch", "1", "b"));
	}
}

/*
 * Mutable bean for the fields of a package manifest, meant to be subclassed and filled either by
 * the all-field constructor or by the no-arg constructor and setters. isLicense compares the type
 * with the License constant. equals and hashCode use the same six fields (type, title, impact,
 * impact description, description and hotfix), so version plays no part in equality.
 */
package com.quanoren.commons.io.packaging.manifest;

import com.google.common.base.Objects;

/**
 * This manifest should be located at the root of most packages (including the
 * License package).
 */
abstract public class PackageManifest
{
	/**
	 * The File Name of the manifest that is typically located in the root of a
	 * package.
	 */
	public static final String PACKAGE_MANIFEST_FILE_NAME = "package.manifest";

	/**
	 * The package type value of a license package.
	 */
	public static final String PACKAGE_TYPE_LICENSE = "License";

	/**
	 * All fields stay null until set, and no setter checks for null or format.
	 */
	private String title;
	private String description;
	private String impact;
	private String impactDescription;
	private String type;
	private String version;
	private String hotfix;

	public PackageManifest()
	{
	}

	public PackageManifest(String title, String description, String impact,
			String impactDescription, String type, String version,
			String hotfix)
	{
		this.title = title;
		this.description = description;
		this.impact = impact;
		this.impactDescription = impactDescription;
		this.type = type;
		this.version = version;
		this.hotfix = hotfix;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public String getImpact()
	{
		return impact;
	}

	public void setImpact(String impact)
	{
		this.impact = impact;
	}

	public String getImpactDescription()
	{
		return impactDescription;
	}

	public void setImpactDescription(String impactDescription)
	{
		this.impactDescription = impactDescription;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public String getHotfix()
	{
		return hotfix;
	}

	public void setHotfix(String hotfix)
	{
		this.hotfix = hotfix;
	}

	/**
	 * @return True if this is a license package manifest. False otherwise.
	 */
	public boolean isLicense()
	{
		// A null type makes this throw NullPointerException, and the match is exact and case
		// sensitive, so "license" does not count as a license package.
		return type.equals(PACKAGE_TYPE_LICENSE);
	}

	@Override
	public boolean equals(final Object other)
	{
		// Any subclass passes this test, so manifests of two different subclasses with equal
		// fields compare equal; a null argument fails instanceof and returns false.
		if (!(other instanceof PackageManifest))
		{
			return false;
		}
		final PackageManifest that = (PackageManifest) other;
		return Objects.equal(this.getType(), that.getType())
				&& Objects.equal(this.getTitle(), that.getTitle())
				&& Objects.equal(this.getImpact(), that.getImpact())
				&& Objects.equal(this.getImpactDescription(),
						that.getImpactDescription())
				&& Objects.equal(this.getDescription(), that.getDescription())
				&& Objects.equal(this.getHotfix(), that.getHotfix());
	}

	@Override
	public int hashCode()
	{
		// Hashes exactly the fields compared in equals, so equal manifests always get equal hash
		// codes, as the Object contract needs.
		return Objects.hashCode(this.getType(), this.getTitle(),
				this.getImpact(), this.getImpactDescription(),
				this.getDescription(), this.getHotfix());
	}

}

/*
 * Builds a File from a directory and an optional child name, and creates the parent directory on
 * disk before returning it. setDirectory switches the builder to directory-plus-child mode and
 * clears any child name, so setChildName must come after setDirectory.
 */
package com.obsalio.file;

import java.io.File;

public final class PathBuilder
{
	private final String basePath;
	private String directory;
	private String childName;
	private boolean hasChild;
	private boolean ready;

	public PathBuilder(String basePath)
	{
		this.basePath = basePath;
	}

	public final String getBasePath()
	{
		return basePath;
	}

	public final PathBuilder setDirectory(String dir)
	{
		directory = dir;
		hasChild = true;
		childName = null;
		return this;
	}

	public final File getFile()
	{
		String path;
		String parent;
		if (hasChild)
		{
			// For example, directory "/data/x" with child "a.txt" gives "/data/x/a.txt", and
			// "/data/x" is the directory created.
			path = directory + File.separator + childName;
			parent = directory;
		} else
		{
			// In this mode directory is taken as the whole file path, and only its parent folder
			// is created.
			path = directory;
			parent = new File(directory).getParent();
		}

		File parentDir = new File(parent);
		if (!parentDir.exists())
			parentDir.mkdirs();
		return new File(path);
	}

	public final PathBuilder setChildName(String name)
	{
		childName = name;
		return this;
	}

	public final boolean isReady()
	{
		return ready;
	}
}

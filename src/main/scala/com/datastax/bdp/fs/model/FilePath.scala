package com.datastax.bdp.fs.model

/** A path of the file system, as a string; a directory's path may end with a slash. */
case class FilePath(path: String) {

  def isDirectory: Boolean = path.endsWith("/")

  /** The enclosing directory, ending with a slash; none for the root. */
  def parent: Option[FilePath] = {
    val trimmed = path.stripSuffix("/")
    val i = trimmed.lastIndexOf('/')
    if (i < 0) None else Some(FilePath(trimmed.substring(0, i + 1)))
  }

  def /(name: String): FilePath = FilePath(path.stripSuffix("/") + "/" + name)

  override def toString: String = path
}

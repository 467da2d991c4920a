/*
 * Defines the IOException subclasses the file system's operations fail with; each keeps the
 * offending path and names it in its message.
 */
package com.datastax.bdp.fs.model

import java.io.IOException

class NoSuchFileException(val path: FilePath) extends IOException(s"No such file: $path")

class FileAlreadyExistsException(val path: FilePath) extends IOException(s"File already exists: $path")

class DirectoryNotEmptyException(val path: FilePath) extends IOException(s"Directory not empty: $path")

class DirectoryExpectedException(val path: FilePath) extends IOException(s"Not a directory: $path")

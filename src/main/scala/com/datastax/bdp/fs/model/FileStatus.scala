package com.datastax.bdp.fs.model

import java.util.Date

/** An entry of a directory listing. */
trait FileName {
  def path: FilePath
}

trait FileStatus extends FileName {
  def fileType: String
  def permission: FilePermission
  def length: Long
}

object FileStatus {
  object FileType {
    final val File = "FILE"
    final val Directory = "DIRECTORY"
    final val Symlink = "SYMLINK"
  }
}

case class HadoopFileStatus(
  path: FilePath,
  fileType: String,
  owner: String,
  group: String,
  permission: FilePermission,
  length: Long,
  blockSize: Long,
  replication: Short,
  changeTime: Date,
  modificationTime: Date,
  accessTime: Date) extends FileStatus

/** Unix permission bits, e.g. 420 (octal 644). */
case class FilePermission(decimal: Int)

object FilePermission {
  def fromDecimal(decimal: Int): FilePermission = FilePermission(decimal)
}

/** Options of a new file or directory; none given means the file system's default. */
case class FileOptions(
  permission: Option[FilePermission] = None,
  redundancyFactor: Option[Short] = None,
  blockSize: Option[Long] = None)

case class FileRemoved(fileType: Option[String], path: FilePath, isDirectory: Boolean, deletedFilesCount: Long)

package com.datastax.bdp.fs.client

import java.net.URI

import com.datastax.bdp.fs.exec.SerialExecutionContextProvider
import com.datastax.bdp.fs.model._
import com.datastax.bdp.fs.pipes.{DataSink, DataSource}
import rx.lang.scala.Observable

import scala.concurrent.{ExecutionContext, Future}

/**
 * The file system client API. Every operation runs asynchronously; failures carry the model's
 * exceptions.
 */
trait FileSystem extends AutoCloseable {

  implicit def executionContextProvider: SerialExecutionContextProvider

  /** The execution context the operations run their futures on. */
  def executionContext: ExecutionContext = executionContextProvider.executionContext

  def fileStatus(path: FilePath): Future[FileStatus]

  def exists(path: FilePath): Future[Boolean]

  def listStatus(path: FilePath): Observable[FileStatus]

  def listNames(path: FilePath): Observable[FileName]

  /** Creates the directory and any missing ancestors. */
  def createDirectories(path: FilePath, fileOptions: FileOptions): Future[Boolean]

  /** Creates the directory; its parent must exist. */
  def createDirectory(path: FilePath, fileOptions: FileOptions): Future[Boolean]

  def move(src: FilePath, dest: FilePath): Future[Unit]

  /** Gives the file a new name in the same directory. */
  def rename(src: FilePath, newName: String): Future[Unit]

  def delete(path: FilePath): Future[FileRemoved]

  def deleteDirectory(path: FilePath): Future[FileRemoved]

  def deleteRecursive(path: FilePath): Observable[FileRemoved]

  def truncate(path: FilePath, newLength: Long): Future[Unit]

  def createFile(target: FilePath, overwrite: Boolean, fileOptions: FileOptions): Future[DataSink[Long]]

  def chown(path: FilePath, user: Option[String], group: Option[String]): Future[Boolean]

  def chmod(path: FilePath, permission: FilePermission): Future[Boolean]

  def append(target: FilePath): Future[DataSink[Long]]

  /** Reads at most length bytes of the file, from offset on. */
  def open(source: FilePath, offset: Long, length: Long, attempts: Int): Future[DataSource]

  def description: String

  def uri: URI
}

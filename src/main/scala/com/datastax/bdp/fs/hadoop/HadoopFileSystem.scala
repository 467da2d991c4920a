/*
 * Adapts a Hadoop file system, resolved from a contact URI and configuration, to the asynchronous
 * client FileSystem interface. Each operation runs its blocking Hadoop call through
 * wrapBlockingIo, which schedules it on the provided execution context and turns java.nio file
 * exceptions into the client's own exception types. Hadoop statuses are converted into client
 * FileStatus values by toDseFsStatus. Listing and recursive deletion are exposed as Observables
 * built from a single Future. Writes go through OutputStreamDataSink and reads through
 * InputStreamDataSource, both wrapping Hadoop streams.
 */
package com.datastax.bdp.fs.hadoop

import java.net.URI
import java.util.Date

import com.datastax.bdp.fs.client._
import com.datastax.bdp.fs.exec.SerialExecutionContextProvider
import com.datastax.bdp.fs.model._
import com.datastax.bdp.fs.pipes._
import com.google.common.io.ByteStreams
import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.fs.{FileStatus => HFileStatus}
import org.apache.hadoop.fs.permission.FsPermission
import org.apache.hadoop.fs.{FileSystem => FS, Path => HPath}
import rx.lang.scala.Observable

import scala.async.Async.{async, await}
import scala.concurrent.{Future, blocking}

/**
 * An implementation of [[com.datastax.bdp.fs.client.FileSystem]] based on the Hadoop API. This way
 * we can support any arbitrary Hadoop [[org.apache.hadoop.fs.FileSystem]] implementation.
 *
 * @param contactPoint the contact point that defines the file system implementation, i.e. file:// for [[org.apache.hadoop.fs.LocalFileSystem]]
 * @param conf the Hadoop [[Configuration]] object.
 * @param executionContextProvider an execution context provider for asynchronous operations.
 */
class HadoopFileSystem(
  contactPoint: URI,
  conf: Configuration = new Configuration())(
  implicit override val executionContextProvider: SerialExecutionContextProvider) extends FileSystem {

  /**
   * Hadoop's FileSystem.get may hand back a cached instance shared with other users of the same
   * scheme and authority; close() below leaves it open.
   */
  private val fs = FS.get(contactPoint, conf)

  /**
   * Only these three java.nio exceptions are in the domain, so the catch rethrows any other
   * Throwable unchanged; each mapped exception keeps the file name reported by the original.
   */
  private val hadoopExceptionHandler: PartialFunction[Throwable, Nothing] = {
    case ex: java.nio.file.NoSuchFileException => throw new NoSuchFileException(FilePath(ex.getFile))
    case ex: java.nio.file.FileAlreadyExistsException => throw new FileAlreadyExistsException(FilePath(ex.getFile))
    case ex: java.nio.file.DirectoryNotEmptyException => throw new DirectoryNotEmptyException(FilePath(ex.getFile))
  }

  private def translateHadoopExceptions[T](code: => T): T =
    try {
      code
    } catch hadoopExceptionHandler

  /**
   * The code block is by-name, so it first runs on the executor, and exceptions translated there
   * fail the returned Future instead of being thrown to the caller.
   */
  private def wrapBlockingIo[T](code: => T): Future[T] =
    Future(blocking(translateHadoopExceptions(code)))(executionContext)

  private def toHadoopPath(path: FilePath): HPath = new HPath(path.toString)

  /**
   * Checks file, then directory, then symlink; a status matching none of them is reported as
   * UNKNOWN.
   */
  private def fileType(status: HFileStatus): String =
    if (status.isFile)
      FileStatus.FileType.File
    else if (status.isDirectory)
      FileStatus.FileType.Directory
    else if (status.isSymlink)
      FileStatus.FileType.Symlink
    else
      "UNKNOWN"

  /**
   * Hadoop's modification time fills both of the first two date fields and its access time the
   * third; the permission goes over as its short value.
   */
  private def toDseFsStatus(status: HFileStatus): FileStatus =
    HadoopFileStatus(
      FilePath(status.getPath.toString),
      fileType(status),
      status.getOwner,
      status.getGroup,
      FilePermission.fromDecimal(status.getPermission.toShort),
      status.getLen,
      status.getBlockSize,
      status.getReplication,
      new Date(status.getModificationTime),
      new Date(status.getModificationTime),
      new Date(status.getAccessTime))

  override def fileStatus(path: FilePath): Future[FileStatus] =
    wrapBlockingIo {
      val status = fs.getFileStatus(toHadoopPath(path))
      toDseFsStatus(status)
    }

  override def exists(path: FilePath): Future[Boolean] =
    wrapBlockingIo {
      fs.exists(toHadoopPath(path))
    }

  /**
   * The whole directory is read in one blocking call; its array becomes an inner Observable that
   * flatten emits once the Future completes, and a failed Future ends the stream with that error.
   */
  override def listStatus(path: FilePath): Observable[FileStatus] =
    Observable.from(wrapBlockingIo {
      Observable.just(fs.listStatus(toHadoopPath(path)).map(toDseFsStatus): _*)
    })(executionContext).flatten

  override def listNames(path: FilePath): Observable[FileName] =
    listStatus(path)

  override def createDirectories(path: FilePath, fileOptions: FileOptions): Future[Boolean] =
    wrapBlockingIo {
      fileOptions.permission match {
        case Some(p) => fs.mkdirs(toHadoopPath(path), FsPermission.createImmutable(p.decimal.toShort))
        case None => fs.mkdirs(toHadoopPath(path))
      }
    }

  /**
   * Unlike createDirectories, this fails with NoSuchFileException when the parent is missing; a
   * root path fails the require with IllegalArgumentException inside the Future.
   */
  override def createDirectory(path: FilePath, fileOptions: FileOptions): Future[Boolean] = async {
    require(path.parent.isDefined, s"Path must not be root: $path")
    // ensure parent directory exists, otherwise throw NoSuchFileException
    val parent = path.parent.get
    if (!await(exists(parent)))
      throw new NoSuchFileException(parent)
    await(createDirectories(path, fileOptions))
  }(executionContext)

  override def move(src: FilePath, dest: FilePath): Future[Unit] =
    wrapBlockingIo {
      fs.rename(toHadoopPath(src), toHadoopPath(dest))
    }

  override def rename(src: FilePath, newName: String): Future[Unit] =
    wrapBlockingIo {
      require(src.parent.isDefined, s"Path must not be root: $src")
      // The target is a sibling under the same parent, e.g. /a/b.txt renamed to c.txt becomes
      // /a/c.txt.
      fs.rename(toHadoopPath(src), toHadoopPath(src.parent.get / newName))
    }

  override def delete(path: FilePath): Future[FileRemoved] = {
    wrapBlockingIo {
      // org.apache.hadoop.fs.FileSystem.delete() doesn't throw FileNotFoundException, returns false
      fs.delete(toHadoopPath(path), false)
      // The Boolean result of delete is not inspected; the result always reports zero deleted
      // files and no file type.
      FileRemoved(fileType = None, path, isDirectory = path.isDirectory, deletedFilesCount = 0)
    }
  }

  override def deleteDirectory(path: FilePath): Future[FileRemoved] =
    wrapBlockingIo {
      val p = toHadoopPath(path)
      // A missing path makes getFileStatus throw a Hadoop FileNotFoundException, which the handler
      // does not map and so passes through unchanged.
      if (fs.getFileStatus(p).isDirectory) {
        fs.delete(p, false)
        FileRemoved(fileType = None, path, isDirectory = path.isDirectory, deletedFilesCount = 0)
      } else {
        throw new DirectoryExpectedException(path)
      }
    }

  override def deleteRecursive(path: FilePath): Observable[FileRemoved] =
    Observable.from(wrapBlockingIo {
      fs.delete(toHadoopPath(path), true)
      // The Observable carries this single element, emitted only after the recursive delete
      // returns.
      FileRemoved(fileType = None, path, isDirectory = path.isDirectory, deletedFilesCount = 0)
    })(executionContext)

  override def truncate(path: FilePath, newLength: Long): Future[Unit] =
    wrapBlockingIo {
      fs.truncate(toHadoopPath(path), newLength)
    }

  override def createFile(target: FilePath, overwrite: Boolean, fileOptions: FileOptions): Future[DataSink[Long]] =
    wrapBlockingIo {
      val hPath = toHadoopPath(target)
      // Without an explicit permission, Hadoop's default file permission is masked by the umask
      // from conf, e.g. 666 under umask 022 gives 644.
      val permission = fileOptions.permission
        .map(_.decimal.toShort)
        .map(FsPermission.createImmutable)
        .getOrElse(FsPermission.getFileDefault.applyUMask(FsPermission.getUMask(conf)))

      // Uses a 64 KiB buffer; replication and block size fall back to the file system's defaults
      // for this path, and no progress callback is given.
      val out = fs.create(
        hPath,
        permission,
        overwrite,
        64 * 1024,
        fileOptions.redundancyFactor.getOrElse(fs.getDefaultReplication(hPath)),
        fileOptions.blockSize.getOrElse(fs.getDefaultBlockSize(hPath)),
        null)
      new OutputStreamDataSink(out, bestEffortOffset = true)
    }

  override def chown(path: FilePath, user: Option[String], group: Option[String]): Future[Boolean] =
    wrapBlockingIo {
      val hPath = toHadoopPath(path)
      // An absent user or group is passed as null.
      fs.setOwner(hPath, user.orNull, group.orNull)
      true
    }

  override def chmod(path: FilePath, permission: FilePermission): Future[Boolean] =
    wrapBlockingIo {
      val hPath = toHadoopPath(path)
      fs.setPermission(hPath, FsPermission.createImmutable(permission.decimal.toShort))
      true
    }

  override def append(target: FilePath): Future[DataSink[Long]] =
    wrapBlockingIo {
      val out = fs.append(toHadoopPath(target))
      new OutputStreamDataSink(out, bestEffortOffset = true)
    }

  override def open(source: FilePath, offset: Long, length: Long, attempts: Int): Future[DataSource] =
    wrapBlockingIo {
      // TODO: attempts param is ignored
      val in = fs.open(toHadoopPath(source))
      // Seeks first, then caps the stream, so offset 100 with length 50 yields bytes 100 to 149.
      in.seek(offset)
      new InputStreamDataSource(ByteStreams.limit(in, length))
    }

  /**
   * Uses uri, which comes from the underlying Hadoop file system rather than the contact point.
   */
  override def description: String = s"HDFS wrapper at $uri"

  override def close(): Unit = {}

  override def uri: URI = fs.getUri
}

/*
 * Exercises the Hadoop-backed client on the local disk, under a JUnit temporary directory. Each
 * test blocks on every future and observable before the next call, so each check sees the effects
 * of all earlier calls. The first test walks creation, ranged reads, status, listing, rename,
 * move, chmod and deletion; the second covers append and truncate.
 */
package com.datastax.bdp.fs.hadoop

import java.io.ByteArrayOutputStream
import java.net.URI
import java.nio.file.Path

import com.datastax.bdp.fs.exec.SerialExecutionContextProvider
import com.datastax.bdp.fs.model._
import com.datastax.bdp.fs.pipes.DataSource
import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.fs.{FileSystem => FS, RawLocalFileSystem}
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

import scala.concurrent.duration._
import scala.concurrent.{Await, Future}

class HadoopFileSystemTest {
  /**
   * A daemon thread backs this provider, so it never holds the JVM open after the tests.
   */
  private implicit val provider: SerialExecutionContextProvider = new SerialExecutionContextProvider
  private val none = FileOptions()

  /**
   * Await.result rethrows a failed future's exception, which lets assertThrows see the model
   * exceptions directly.
   */
  private def get[T](f: Future[T]): T = Await.result(f, 10.seconds)

  private def read(src: DataSource): String = {
    val out = new ByteArrayOutputStream
    val buf = new Array[Byte](4)
    // The 4-byte buffer forces several reads; each count is copied out until read gives -1.
    Iterator.continually(src.read(buf)).takeWhile(_ >= 0).foreach(out.write(buf, 0, _))
    src.close()
    out.toString("UTF-8")
  }

  @Test
  def filesAndDirectories(@TempDir tmp: Path): Unit = {
    val fs = new HadoopFileSystem(URI.create("file:///"))
    val a = FilePath(tmp.toString) / "a"
    val f = a / "b" / "f"
    assertTrue(get(fs.createDirectories(a / "b", none)))
    val sink = get(fs.createFile(f, overwrite = false, FileOptions(permission = Some(FilePermission.fromDecimal(416)))))
    assertEquals(11L, sink.write("hello world".getBytes))
    sink.close()
    // Offset 6 and length 3 of "hello world" select "wor".
    assertEquals("wor", read(get(fs.open(f, 6, 3, 1))))
    val status = get(fs.fileStatus(f))
    // The length is the 11 bytes written; 416 is octal 640, the permission given at creation.
    assertEquals((FileStatus.FileType.File, 11L, 416), (status.fileType, status.length, status.permission.decimal))
    assertEquals(FileStatus.FileType.Directory, get(fs.fileStatus(a)).fileType)
    assertEquals(List("f"), fs.listNames(a / "b").toBlocking.toList.map(_.path.toString.split('/').last))

    get(fs.rename(f, "g"))
    get(fs.move(a / "b" / "g", a / "g"))
    assertEquals((false, true), (get(fs.exists(f)), get(fs.exists(a / "g"))))
    // 384 is octal 600.
    assertTrue(get(fs.chmod(a / "g", FilePermission.fromDecimal(384))))
    assertEquals(384, get(fs.fileStatus(a / "g")).permission.decimal)

    assertThrows(classOf[DirectoryExpectedException], () => get(fs.deleteDirectory(a / "g")))
    get(fs.delete(a / "g"))
    assertEquals(List("b"), fs.listStatus(a).toBlocking.toList.map(_.path.toString.split('/').last))
    // Blocks until the recursive deletion stream completes.
    fs.deleteRecursive(a).toBlocking.last
    assertFalse(get(fs.exists(a)))
    val missing = assertThrows(classOf[NoSuchFileException], () => get(fs.createDirectory(a / "c", none)))
    // Stripping a trailing slash makes the check hold whether or not the reported path ends with
    // one.
    assertEquals(a.toString, missing.path.toString.stripSuffix("/"))
  }

  @Test
  def truncateAndAppendOnRawLocalFileSystem(@TempDir tmp: Path): Unit = {
    val conf = new Configuration()
    conf.setClass("fs.file.impl", classOf[RawLocalFileSystem], classOf[FS])
    // Disabling the cache makes Hadoop build a fresh instance from this configuration instead of
    // reusing a cached one.
    conf.setBoolean("fs.file.impl.disable.cache", true)
    val fs = new HadoopFileSystem(URI.create("file:///"), conf)
    val f = FilePath(tmp.toString) / "f"
    val sink = get(fs.createFile(f, overwrite = false, none))
    sink.write("hello".getBytes)
    sink.close()
    val appended = get(fs.append(f))
    appended.write(" world".getBytes)
    appended.close()
    // "hello world" is 11 bytes, so truncating to 8 keeps "hello wo"; Long.MaxValue as length
    // reads to the end.
    get(fs.truncate(f, 8))
    assertEquals("hello wo", read(get(fs.open(f, 0, Long.MaxValue, 1))))
  }
}

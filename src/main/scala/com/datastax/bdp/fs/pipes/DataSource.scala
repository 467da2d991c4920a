package com.datastax.bdp.fs.pipes

import java.io.{Closeable, InputStream}

/** A source to read bytes from. */
trait DataSource extends Closeable {
  /** Reads up to buffer.length bytes into buffer; the count read, or -1 at the end. */
  def read(buffer: Array[Byte]): Int
}

class InputStreamDataSource(in: InputStream) extends DataSource {
  override def read(buffer: Array[Byte]): Int = in.read(buffer)

  override def close(): Unit = in.close()
}

package com.datastax.bdp.fs.pipes

import java.io.{Closeable, OutputStream}

/** A sink to write bytes to; each write gives back the offset the sink has reached. */
trait DataSink[T] extends Closeable {
  def write(bytes: Array[Byte]): T
}

/**
 * The offset is the count of bytes written through this sink. With bestEffortOffset they may still
 * sit in the stream's buffers; otherwise the stream is flushed before the offset is given.
 */
class OutputStreamDataSink(out: OutputStream, bestEffortOffset: Boolean) extends DataSink[Long] {
  private var offset = 0L

  override def write(bytes: Array[Byte]): Long = {
    out.write(bytes)
    if (!bestEffortOffset) out.flush()
    offset += bytes.length
    offset
  }

  override def close(): Unit = out.close()
}

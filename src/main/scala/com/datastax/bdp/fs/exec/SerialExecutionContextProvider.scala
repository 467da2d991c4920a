package com.datastax.bdp.fs.exec

import java.util.concurrent.Executors

import scala.concurrent.ExecutionContext

/** Provides an execution context that runs its tasks one at a time, in the order given. */
class SerialExecutionContextProvider {

  val executionContext: ExecutionContext = ExecutionContext.fromExecutorService(
    Executors.newSingleThreadExecutor { task: Runnable =>
      val thread = new Thread(task, "fs-serial")
      thread.setDaemon(true)
      thread
    })
}

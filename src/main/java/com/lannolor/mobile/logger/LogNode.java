package com.lannolor.mobile.logger;

/**
 * A simple interface for chaining LogNodes.
 *
 * To achieve modular logging, we chain these LogNodes in series and each has their own custom
 * implementation of {@link #println}. Note that even though any LogNode that is part of the chain
 * may receive the actual request from a user to print to all LogNodes, that LogNode may not have
 * anything to print depending on their implementation of {@link #println}.
 * This enables us to easily add, remove, and change the behavior of individual LogNodes.
 */
public interface LogNode {

    /**
     * Prints data out.
     *
     * @param priority Log level of the data being logged.  Verbose, Error, etc.
     * @param tag Tag for for the log data.  Can be used to organize log statements.
     * @param msg The actual message to be logged.
     * @param tr If an exception was thrown, this can be sent along for the logging
     * facilities to extract and print useful information.
     */
    public void println(int priority, String tag, String msg, Throwable tr);

}

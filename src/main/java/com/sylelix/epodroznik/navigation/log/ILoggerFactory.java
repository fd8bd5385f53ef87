package com.sylelix.epodroznik.navigation.log;

public interface ILoggerFactory {

    /**
     * A logger named after the class of the owner.
     */
    ILogger getClassLogger(Object owner);
}

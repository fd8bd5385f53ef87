package com.sylelix.epodroznik.android.navigation;

import com.sylelix.epodroznik.navigation.log.ILogger;
import com.sylelix.epodroznik.navigation.log.ILoggerFactory;

import outer.ALog;

/**
 * Loggers of the navigation core writing to ALog, tagged with the owner's class name.
 */
public class PLoggerFactory implements ILoggerFactory {

    @Override
    public ILogger getClassLogger(Object owner) {
        final String tag = owner.getClass().getSimpleName();
        return new ILogger() {
            @Override
            public void debug(String msg) {
                ALog.d(tag, msg);
            }

            @Override
            public void info(String msg) {
                ALog.i(tag, msg);
            }

            @Override
            public void warn(String msg) {
                ALog.i(tag, msg);
            }

            @Override
            public void error(String msg) {
                ALog.e(tag, msg);
            }
        };
    }
}

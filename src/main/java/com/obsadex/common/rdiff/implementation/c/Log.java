package com.obsadex.common.rdiff.implementation.c;

import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

/**
 * Logging of the port. Callers build trace and log messages only when ENABLED is set.
 */
final class Log
{
   static final boolean ENABLED = false;

   private static final Logger LOGGER = LoggerFactory.getLogger(Librsync.class.getName());

   static void trace(final String message)
   {
      LOGGER.trace(message);
   }

   static void log(final String message)
   {
      LOGGER.info(message);
   }

   static void error(final String message)
   {
      LOGGER.error(message);
   }
}

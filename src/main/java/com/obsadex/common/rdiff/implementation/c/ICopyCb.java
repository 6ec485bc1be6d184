package com.obsadex.common.rdiff.implementation.c;

import com.obsadex.common.io.RAFileInputStream;
import com.obsadex.common.referencedatatypes.R_int;

/**
 * Reads basis data for a patch copy command.
 */
interface ICopyCb
{
   /**
    * Reads up to len bytes of f at pos into buf at bufOff, and sets len to the number read.
    * 
    * @return a result code
    */
   int execute(RAFileInputStream f, long pos, R_int len, byte[] buf, int bufOff);
}

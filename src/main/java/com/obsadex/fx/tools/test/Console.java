/*
 * Reads one line from System.in byte by byte, stops at a newline or at end of stream, and returns
 * the line without the newline. Each byte becomes one char, so a carriage return before the
 * newline stays in the text. Any error from reading or closing is collected and rethrown as a
 * RuntimeException after the stream is closed.
 */
package com.obsadex.fx.tools.test;

import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.io.TransparentInputStream;
import com.obsadex.common.utils.Stream;

class Console {
    static String readLine() {
        ExceptionCollecter ec=new ExceptionCollecter();

        TransparentInputStream tis=null;
        String result=null;

        try {
            tis=new TransparentInputStream(System.in, true);

            StringBuilder sb=new StringBuilder();

            while (true) {
                int b=tis.read();

                // End of stream returns what was read so far, which is an empty string when
                // nothing was read.
                if (b<0) {
                    result=sb.toString();
                    break;
                }
                else if (b=='\n') {
                    result=sb.toString();
                    break;
                }
                else sb.append((char)b);
            }
        } catch (Throwable e) {
            ec.add(e);
        } finally {
            ec.add(Stream.close(tis));
        }

        if (ec.hasValue()) throw new RuntimeException(ec.get());

        return result;
    }
}

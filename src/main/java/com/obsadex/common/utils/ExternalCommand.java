/*
 * Runs an external command and gathers its exit code, output and error text into a Result. Stdout
 * is read on the calling thread and stderr is drained on a second thread. When an input stream is
 * given, stdin is fed from a third. Failures from any of these, from closing streams or from
 * stopping the process all land in one ExceptionCollecter. The String overloads turn any collected
 * exception or any stderr text into an IOException.
 */
package com.obsadex.common.utils;

import com.obsadex.common.exception.ExceptionCollecter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ExternalCommand {
	private static final Logger LOGGER = LoggerFactory.getLogger(ExternalCommand.class.getName());
	/**
	 * Exit code plus captured output and error text; each text is null when it went to a caller's
	 * stream or came out empty.
	 */
	public static final class Result{
		public static final int SUCCESS = 0;
		public static final int ERROR = 1;
	
		private final int result;
		private final String out;
		private final String err;
		private final Throwable ex;

		public Result(final int result, final String out, final String err, final Throwable ex){
			this.out = out;
			this.err = err;
			this.ex = ex;
			this.result = result;
		}

		public boolean isSuccess(){
			return result == 0;
		}

		public boolean isError(){
			return result != 0;
		}

		public int getResult(){
			return result;
		}

		public String getOutput(){
			return out;
		}

		public String getError(){
			return err;
		}

		public Throwable getException(){
			return ex;
		}
	}

	/**
	 * A null command returns ERROR with an exception rather than throwing. When writer or error is
	 * null, that text is captured in the Result, and noEndNewLines trims trailing line separators
	 * from captured text only.
	 */
	public static Result execute(final String[] command, final InputStream reader, final OutputStream writer, final OutputStream error, final boolean noEndNewLines) {
        if (command == null){
            return new Result(Result.ERROR, null, null, new Exception("NULL command"));
        }
        Process process = null;
        boolean processStarted = false;
        boolean processEnded = false;
        // Stays ERROR unless waitFor is reached, so any failure before it reports ERROR.
        int processResult = Result.ERROR;
        InputStream input = null;
        OutputStream output = null;
        InputStream errorStream = null;
        String outText = null;
        String errText = null;
        final ExceptionCollecter collector = new ExceptionCollecter();
        try{
            // An empty element marks an option left out (chown without -h, ln without -s, id
            // without -r), so it is not handed to the process as an argument.
            final List<String> _command = new ArrayList<String>(Arrays.asList(command));
            _command.removeAll(Collections.singleton(""));
            process = new ProcessBuilder(_command).start();
            processStarted = true;
            final int buffSize = SizeUnit.getBufferSize();
            Thread thread = null;
            if (reader != null){
                final OutputStream _output = output = process.getOutputStream();
                thread = new Thread(new Runnable() {
                	@Override
                	public void run() {
                		try{
                			Stream.readAndWrite(reader, -1, new byte[buffSize], _output);
                		}
                		catch (final Throwable e){
                			collector.add(e);
                		}
                		finally{
                			// Closing stdin tells the process its input has ended; a command that
                			// reads to end of input would not finish without it.
                			collector.add(Stream.close(_output));
                		}
                	}
                });
                thread.start();
            }
            // Stderr is drained on its own thread so that a full stderr pipe cannot stall stdout.
            final InputStream _errorStream = errorStream = process.getErrorStream();
            // A null error target buffers stderr in memory for the Result.
            final OutputStream errTarget = error == null ? new ByteArrayOutputStream() : error;
            final Thread errThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        Stream.readAndWrite(_errorStream, -1, new byte[buffSize], errTarget);
                    }
                    catch (final Throwable e){
                        collector.add(e);
                    }
                }
            });
            errThread.start();
            if (writer == null){
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Reads until stdout ends, which happens once the process closes it.
                Stream.readAndWrite(input = process.getInputStream(), -1, new byte[buffSize], baos);
                outText = noEndNewLines == true ? removeLastNewLines(baos.toString()) : baos.toString();
                if (outText != null && outText.length() == 0){
                    outText = null;
                }
            }
            else{
                Stream.readAndWrite(input = process.getInputStream(), -1, new byte[buffSize], writer);
            }
            // Joined before errTarget is read, so the error text is complete.
            errThread.join();
            if (error == null){
                final String text = errTarget.toString();
                errText = noEndNewLines == true ? removeLastNewLines(text) : text;
                if (errText != null && errText.length() == 0){
                    errText = null;
                }
            }
            if (thread != null){
                thread.join();
            }
            // Input- and error-thread errors are rethrown only after join. They take the same catch
            // path, so the exit code stays ERROR.
            if (collector.hasValue()){
                throw collector.get();
            }
            // Waited on only after both output streams are drained.
            processResult = process.waitFor();
            processEnded = true;
        }
        catch (final Throwable e){
            collector.add(e);
        }
        finally{
            collector.add(Stream.close(errorStream)).add(Stream.close(input)).add(Stream.close(output));
            // A process that started but did not get through waitFor is destroyed here.
            if (processStarted == true && processEnded == false){
            	try{
            		process.destroy();
            	}
            	catch (final Throwable e){
            		collector.add(e);
            		LOGGER.error("Unable to stop process: {}", ExceptionTool.firstToString(e));
            	}
            }
        }
        return new Result(processResult, outText, errText, collector.get());
    }

	/**
	 * Failure is judged by the collected exception and by any stderr text, which becomes the
	 * IOException message; the exit code itself is not consulted.
	 */
	public static String execute(final String[] command, final boolean noEndNewLines) throws IOException{
		final Result result = execute(command, null, null, null, noEndNewLines);
		if (result.ex != null){
			if (result.ex instanceof IOException){
				throw (IOException)result.ex;
			}
			throw new IOException(ExceptionTool.firstToString(result.ex));
		}
		if (result.err != null){
			throw new IOException(result.err);
		}
		return result.out;
	}

	public static String execute(final String[] command) throws IOException{
		return execute(command, false);
	}

    private static String getStringAt(final String _string, final int idx, final int len){
        return _string.substring(idx, idx + len);
    }

    /**
     * Strips every trailing SystemInfo.NEW_LINE_SEPARATOR and maps an empty string to null. With
     * separator "\n", "ab\n\n" moves count from 1 to 3 before 'b' stops it, giving substring(0, 4
     * - 3 + 1) = "ab"; a lone "\n" becomes "".
     */
    private static String removeLastNewLines(final String string){
        if (string == null){
            return null;
        }
        final int len = string.length();
        if (len == 0){
            return null;
        }
        final int oneLen = SystemInfo.NEW_LINE_SEPARATOR.length();
        int count = oneLen;
        while (count <= len && SystemInfo.NEW_LINE_SEPARATOR.equals(getStringAt(string, len - count, oneLen)) == true){
            count += oneLen;
        }
        return count == oneLen ? string : string.substring(0, len - count + oneLen);
    }
}

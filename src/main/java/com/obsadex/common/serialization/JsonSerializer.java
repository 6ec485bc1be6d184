/*
 * Converts objects to and from JSON with Gson, writing and reading only fields marked @Expose.
 * Each call builds its own Gson, and the readers register DATA_DESCRIPTION_READER for
 * ADataDescriptionBase. The byte-array reader goes through the stream reader, which closes the
 * stream it is given and reports read and close failures as one IOException. The public DEBUG flag
 * makes each method log the JSON it handles, and makes the stream reader buffer the input so it
 * can be logged before parsing.
 */
package com.obsadex.common.serialization;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.obsadex.common.datadescription.ADataDescriptionBase;
import com.obsadex.common.datadescription.PartialDataDescription;
import com.obsadex.common.conversion.UTF8Converter;
import com.obsadex.common.exception.ExceptionCollecter;
import com.obsadex.common.io.ByteArrayInOutStream;
import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;
import com.obsadex.common.utils.Stream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public final class JsonSerializer {

    // VARIABLES AND PROPERTIES

    private static final Logger LOGGER = LoggerFactory.getLogger(JsonSerializer.class.getName());
    /**
     * The flag is read on every call, so changing it alters the logging and the stream path of
     * later calls.
     */
    public static boolean DEBUG = false;
    /**
     * A stored data description is always read as PartialDataDescription, as in
     * ADataDescriptionBase.parse, so maps and fields typed with the abstract base can be read back.
     */
    private static final JsonDeserializer<ADataDescriptionBase> DATA_DESCRIPTION_READER = new JsonDeserializer<ADataDescriptionBase>() {
        @Override
        public ADataDescriptionBase deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return context.deserialize(json, PartialDataDescription.class);
        }
    };

    // CONSTRUCTORS

    private JsonSerializer() {
    }

    // PUBLIC METHODs

    public static String serialize(Object object) {
        if (object == null) {
            return null;
        }
        // HTML escaping is off so characters such as <, > and & appear literally, and
        // serializeNulls writes null fields as null instead of dropping them.
        Gson gson = new GsonBuilder()
                .disableHtmlEscaping()
                .serializeNulls()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        final String result = gson.toJson(object);
        if (DEBUG) {
            LOGGER.debug("JSON serialization: {}", result);
        }
        return result;
    }

    public static <T> T deserialize(InputStream inputStream, Type type) throws IOException {
        if (inputStream == null) {
            return null;
        }
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(ADataDescriptionBase.class, DATA_DESCRIPTION_READER)
                .create();
        T result = null;
        ExceptionCollecter exceptionCollecter = new ExceptionCollecter();

        // Without DEBUG the stream is parsed straight from a UTF-8 reader; the reader and the
        // stream are closed whether or not parsing throws, and a Gson parse error propagates
        // unchanged.
        if (!DEBUG) {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF8");
            try {
                result = (T) gson.fromJson(inputStreamReader, type);
            } finally {
                exceptionCollecter
                        .add(Stream.close(inputStreamReader))
                        .add(Stream.close(inputStream));
            }
        } else {
            // A ByteArrayInputStream can be rewound and read again, so it is not copied; any other
            // stream is copied while it is logged, because the logging pass consumes its bytes.
            ByteArrayInOutStream byteArrayInOutStream = (inputStream instanceof ByteArrayInputStream) ? null : new ByteArrayInOutStream();

            InputStreamReader inputStreamReader = null;
            byte[] buffer = new byte[1024];
            int numBytesRead, index = 0;
            try {
                LOGGER.debug("JSON deserialization: BEGIN");
                LOGGER.debug("JSON deserialization: SOURCE: {}", (byteArrayInOutStream == null) ? "BYTES" : "STREAM");
                // Reads chunks of up to 1024 bytes, each decoded as UTF-8 only for the log, with a
                // running index starting at 0.
                while ((numBytesRead = inputStream.read(buffer)) > -1) {
                    String textRead = UTF8Converter.getString(buffer, 0, numBytesRead);
                    LOGGER.debug("JSON deserialization[{}]: {}", index++, textRead);
                    if (byteArrayInOutStream != null) {
                        byteArrayInOutStream.write(buffer, 0, numBytesRead);
                    }
                }
                LOGGER.debug("JSON deserialization: END");
                // reset returns a ByteArrayInputStream to its mark, which is the start unless the
                // caller set another, so the whole content is parsed.
                if (byteArrayInOutStream == null) {
                    ((ByteArrayInputStream) inputStream).reset();
                    inputStreamReader = new InputStreamReader(inputStream, "UTF8");
                } else {
                    inputStreamReader = new InputStreamReader(byteArrayInOutStream.getInputStream(), "UTF8");
                }
                result = (T) gson.fromJson(inputStreamReader, type);
            } catch (IOException e) {
                LOGGER.error("JSON deserialization: EXCEPTION: {}", ExceptionTool.firstToString(e));
                exceptionCollecter.add(e);
            } finally {
                exceptionCollecter
                        .add(Stream.close(inputStreamReader))
                        .add(Stream.close(byteArrayInOutStream))
                        .add(Stream.close(inputStream));
            }
        }

        // A collected IOException from reading or closing is thrown only after every close has
        // been attempted, and it takes precedence over a parsed result.
        if (exceptionCollecter.hasValue()) {
            throw (IOException) exceptionCollecter.get();
        }
        return result;
    }

    public static <T> T deserialize(String string, Type type) {
        if (string == null) {
            return null;
        }
        Gson gson = new GsonBuilder()
                .serializeNulls()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(ADataDescriptionBase.class, DATA_DESCRIPTION_READER)
                .create();
        if (DEBUG) {
            LOGGER.debug("JSON deserialization: {}", string);
        }
        return (T) gson.fromJson(string, type);
    }

    /**
     * Wraps the bytes in a stream and rethrows any IOException as Gson's unchecked
     * JsonIOException.
     */
    public static <T> T deserialize(byte[] bytes, Type type) {
        try {
            return deserialize(new ByteArrayInputStream(bytes), type);
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }

}

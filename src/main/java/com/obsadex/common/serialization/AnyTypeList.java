/*
 * Carries an array of one of fourteen repository request or response types through JSON as two
 * text fields: a type name and the array serialized to JSON. create takes the name from the first
 * item via getName and serializes the whole array with JsonSerializer. After the holder itself is
 * deserialized, getItems maps the name back to an array class via getType, parses the contents
 * once and caches the result. getName and getType must use the same name strings character for
 * character, or a list written by one cannot be read back by the other.
 */
package com.obsadex.common.serialization;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obsadex.common.diagnostics.SystemResult;
import com.obsadex.common.exception.ObsadexExecutionException;
import com.obsadex.common.functionality.repository.general.RequestCopyVersion;
import com.obsadex.common.functionality.repository.general.RequestDuplicateLatestVersion;
import com.obsadex.common.functionality.repository.general.ResponseCopyVersion;
import com.obsadex.common.functionality.repository.general.ResponseDuplicateLatestVersion;
import com.obsadex.common.functionality.repository.upload.RequestCreateDataBlock;
import com.obsadex.common.functionality.repository.upload.RequestCreateEmptyVersion;
import com.obsadex.common.functionality.repository.upload.RequestCreateVersion;
import com.obsadex.common.functionality.repository.upload.RequestUpdateDataBlock;
import com.obsadex.common.functionality.repository.upload.ResponseCreateDataBlock;
import com.obsadex.common.functionality.repository.upload.ResponseCreateEmptyVersion;
import com.obsadex.common.functionality.repository.upload.ResponseCreateVersion;
import com.obsadex.common.functionality.repository.upload.ResponseUpdateDataBlock;
import com.obsadex.common.functionality.repository.upload.regular.RequestUpdateRegularVersion;
import com.obsadex.common.functionality.repository.upload.regular.ResponseUpdateRegularVersion;

import java.lang.reflect.Type;

public class AnyTypeList {

    // STATIC METHODS

    private static Type getType(final String typeName) {
        // getType maps a stored name to the array class Gson needs, such as
        // "Obsadex.Common.Functionality.Repository.General.RequestCopyVersion[]" to
        // RequestCopyVersion[].class; names are compared exactly, case included, and a null name
        // yields null.
        if (typeName == null) {
            return null;
        } else if ("Obsadex.Common.Functionality.Repository.Upload.RequestCreateVersion[]".equals(typeName)) {
            return RequestCreateVersion[].class;
        } else if ("Obsadex.Common.Functionality.Repository.Upload.ResponseCreateVersion[]".equals(typeName)) {
            return ResponseCreateVersion[].class;
        } else if ("Obsadex.Common.Functionality.Repository.Upload.RequestCreateDataBlock[]".equals(typeName)) {
            return RequestCreateDataBlock[].class;
        } else if ("Obsadex.Common.Functionality.Repository.Upload.ResponseCreateDataBlock[]".equals(typeName)) {
            return ResponseCreateDataBlock[].class;
        } else if ("Obsadex.Common.Functionality.Repository.Upload.RequestUpdateDataBlock[]".equals(typeName)) {
            return RequestUpdateDataBlock[].class;
        } else if ("Obsadex.Common.Functionality.Repository.Upload.ResponseUpdateDataBlock[]".equals(typeName)) {
            return ResponseUpdateDataBlock[].class;
        } else if ("Obsadex.Common.Functionality.Repository.Upload.Regular.RequestUpdateRegularVersion[]".equals(typeName)) {
            return RequestUpdateRegularVersion[].class;
        } else if ("Obsadex.Common.Functionality.Repository.Upload.Regular.ResponseUpdateRegularVersion[]".equals(typeName)) {
            return ResponseUpdateRegularVersion[].class;
        } else if ("Obsadex.Common.Functionality.Repository.General.RequestCopyVersion[]".equals(typeName)) {
            return RequestCopyVersion[].class;
        } else if ("Obsadex.Common.Functionality.Repository.General.ResponseCopyVersion[]".equals(typeName)) {
            return ResponseCopyVersion[].class;
        } else if ("Obsadex.Common.Functionality.Repository.General.RequestDuplicateLatestVersion[]".equals(typeName)) {
            return RequestDuplicateLatestVersion[].class;
        } else if ("Obsadex.Common.Functionality.Repository.General.ResponseDuplicateLatestVersion[]".equals(typeName)) {
            return ResponseDuplicateLatestVersion[].class;
        } else if ("Obsadex.Common.Functionality.Repository.Upload.RequestCreateEmptyVersion[]".equals(typeName)) {
            return RequestCreateEmptyVersion[].class;
        } else if ("Obsadex.Common.Functionality.Repository.Upload.ResponseCreateEmptyVersion[]".equals(typeName)) {
            return ResponseCreateEmptyVersion[].class;
        } else {
            // Any unlisted name, and likewise any unlisted item type in getName, throws an
            // unchecked wrapper around ObsadexExecutionException.
            throw new RuntimeException(
                new ObsadexExecutionException(new SystemResult(10, 9000, 2998)));
        }
    }

    /**
     * Picks the stored name from the runtime class of a single item with instanceof checks tried
     * in order, so the first matching branch wins; a null item yields null.
     */
    private static String getName(final Object firstItem) {
        if (firstItem == null) {
            return null;
        } else if (firstItem instanceof RequestCreateVersion) {
            return "Obsadex.Common.Functionality.Repository.Upload.RequestCreateVersion[]";
        } else if (firstItem instanceof ResponseCreateVersion) {
            return "Obsadex.Common.Functionality.Repository.Upload.ResponseCreateVersion[]";
        } else if (firstItem instanceof RequestCreateDataBlock) {
            return "Obsadex.Common.Functionality.Repository.Upload.RequestCreateDataBlock[]";
        } else if (firstItem instanceof ResponseCreateDataBlock) {
            return "Obsadex.Common.Functionality.Repository.Upload.ResponseCreateDataBlock[]";
        } else if (firstItem instanceof RequestUpdateDataBlock) {
            return "Obsadex.Common.Functionality.Repository.Upload.RequestUpdateDataBlock[]";
        } else if (firstItem instanceof ResponseUpdateDataBlock) {
            return "Obsadex.Common.Functionality.Repository.Upload.ResponseUpdateDataBlock[]";
        } else if (firstItem instanceof RequestUpdateRegularVersion) {
            return "Obsadex.Common.Functionality.Repository.Upload.Regular.RequestUpdateRegularVersion[]";
        } else if (firstItem instanceof ResponseUpdateRegularVersion) {
            return "Obsadex.Common.Functionality.Repository.Upload.Regular.ResponseUpdateRegularVersion[]";
        } else if (firstItem instanceof RequestCopyVersion) {
            return "Obsadex.Common.Functionality.Repository.General.RequestCopyVersion[]";
        } else if (firstItem instanceof ResponseCopyVersion) {
            return "Obsadex.Common.Functionality.Repository.General.ResponseCopyVersion[]";
        } else if (firstItem instanceof RequestDuplicateLatestVersion) {
            return "Obsadex.Common.Functionality.Repository.General.RequestDuplicateLatestVersion[]";
        } else if (firstItem instanceof ResponseDuplicateLatestVersion) {
            return "Obsadex.Common.Functionality.Repository.General.ResponseDuplicateLatestVersion[]";
        } else if (firstItem instanceof RequestCreateEmptyVersion) {
            return "Obsadex.Common.Functionality.Repository.Upload.RequestCreateEmptyVersion[]";
        } else if (firstItem instanceof ResponseCreateEmptyVersion) {
            return "Obsadex.Common.Functionality.Repository.Upload.ResponseCreateEmptyVersion[]";
        } else {
            throw new RuntimeException(
                new ObsadexExecutionException(new SystemResult(10, 9000, 2998)));
        }
    }

    /**
     * Only items[0] decides the type name, so getItems parses every element as that item's class.
     */
    public static AnyTypeList create(final Object[] items) {
        AnyTypeList result = new AnyTypeList();
        // A null or empty array leaves both fields null, so getItems later returns null rather
        // than an empty array.
        if (items == null || items.length <= 0) {
            result.listTypeName = null;
            result.listContents = null;
        } else {
            // If items[0] is null, the name stays null while the contents are still written, and
            // getItems then returns null.
            result.listTypeName = getName(items[0]);
            // Example: two RequestCopyVersion items give the General.RequestCopyVersion[] name and
            // a JSON array of both, each written with only its @Expose fields.
            result.listContents = JsonSerializer.serialize(items);
        }
        return result;
    }

    // VARIABLES AND PROPERTIES

    private Object[] items = null;

    @Expose
    @SerializedName("ListTypeName")
    private String listTypeName;

    /**
     * Holds the JSON text of the whole array as a string inside the outer JSON, parsed only by
     * getItems.
     */
    @Expose
    @SerializedName("ListContents")
    private String listContents;

    // PUBLIC METHODS

    public Object[] getItems() {
        // Parsing happens on the first call that finds both fields set, and the result is cached,
        // so later calls skip parsing; an unknown name throws here, not when the holder itself is
        // read.
        if (items == null && listTypeName != null && listContents != null) {
            items = JsonSerializer.deserialize(listContents, getType(listTypeName));
        }
        // Returns null when nothing was stored; the array returned is the cached one, so changes
        // to it are seen by later calls.
        return items;
    }

}

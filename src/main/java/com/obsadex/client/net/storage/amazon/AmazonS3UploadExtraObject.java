/*
 * Holds the state of one S3 multipart upload across calls: the upload ID, the part number
 * inherited from AExtraObject, and the list that AmazonS3Implementation appends each returned
 * PartETag to. The list is kept by reference, so the caller's own list receives the tags.
 */
package com.obsadex.client.net.storage.amazon;

import com.amazonaws.services.s3.model.PartETag;
import com.obsadex.client.net.storage.AExtraObject;

import java.util.List;

public final class AmazonS3UploadExtraObject extends AExtraObject
{
    private final String uploadID;
    public String getUploadID()
    {
        return this.uploadID;
    }

    private final List<PartETag> partETags;
    public List<PartETag> getPartETags()
    {
        return this.partETags;
    }
    /**
     * Returns false and drops the tag when no list was supplied. A null tag from an empty upload
     * is still appended.
     */
    public boolean addPartETag(final PartETag partETag)
    {
        if (this.partETags == null)
        {
            return false;
        }

        this.partETags.add(partETag);
        return true;
    }

    public AmazonS3UploadExtraObject(final int partCollectionSize, final String uploadID, final List<PartETag> partETags)
    {
        super(partCollectionSize);
        this.uploadID = uploadID;
        this.partETags = partETags;
    }
}

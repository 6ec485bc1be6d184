/*
 * Lists the machine's physical disks with their partitions, on Windows only. Linux and other
 * systems raise a localized not-supported error. getDisks reads rows from wmic diskdrive, slicing
 * each fixed-width row at the column offsets found in the header line, and sorts the result.
 * getDisksMounted then parses diskpart's list disk table to set each disk's online flag.
 * getPartitions fills each disk's partition slots from wmic partition, querying drive-letter
 * associations only for partitions on online disks. Disks are matched across the three outputs by
 * index, not by position.
 */
package com.obsadex.fx.tools.actions;

import com.obsadex.common.conversion.CollectionConverter;
import com.obsadex.common.referencedatatypes.R_String;
import com.obsadex.common.utils.SystemInfo;
import com.obsadex.common.utils.system.posix.Posix;
import com.obsadex.fx.gui.Language;
import com.obsadex.fx.tools.AAction;
import com.obsadex.fx.tools.CActions;
import com.obsadex.fx.tools.DeviceInfo;
import com.obsadex.fx.tools.DiskInfo;
import com.obsadex.fx.tools.DiskPartCommand;
import com.obsadex.fx.tools.ExternalCommand;
import com.obsadex.fx.tools.TextException;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class SystemListDisks extends AAction<DiskInfo[]> {
    /**
     * A run of dashes in one line: offset is the index of its first dash and count is its length.
     */
    private class Range {
        final int offset, count;
        Range(int offset, int count) {
            this.offset = offset;
            this.count = count;
        }
    }

    public SystemListDisks() {
        super(CActions.SYSTEM_LIST_DISKS);
    }

    /**
     * Collects each maximal run of '-' characters in order. offset counts one ahead of the current
     * index, so a run ends at offset - count - 1. Example: "  ---- ---" gives (2,4) and (7,3). A
     * run reaching the line's end is added after the loop.
     */
    private Range[] getRanges(String line) {
        List<Range> result = new LinkedList<>();
        final char field = '-';
        int prev = -1, count = 0, offset = 1;
        for (char c : line.toCharArray()) {
            if (c == field) {
                ++count;
                prev = c;
            } else if (prev != -1) {
                result.add(new Range(offset - count - 1, count));
                count = 0;
                prev = -1;
            }
            ++offset;
        }
        if (count > 0) {
            result.add(new Range(offset - count - 1, count));
        }
        return CollectionConverter.toArray(result);
    }

    /**
     * Returns the trimmed slice, or null for null data. Out-of-range or reversed indices give null
     * instead of an exception, for example a column start of -1 from a missing header name, or a
     * row shorter than the header.
     */
    private String getString(String data, int beginIdx, int endIdx) {
        if (data == null) {
            return null;
        }
        try {
            String result = data.substring(beginIdx, endIdx).trim();
            return result;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns -1 when the slice is missing or not a plain integer, so -1 doubles as "unknown".
     */
    private long getLong(String data, int beginIdx, int endIdx) {
        String subString = getString(data, beginIdx, endIdx);
        if (subString == null) {
            return -1;
        }
        try {
            long result = Long.parseLong(subString);
            return result;
        } catch (Throwable e) {
            return -1;
        }
    }

    /**
     * Narrows by cast, so -1 stays -1, but a value beyond the int range wraps.
     */
    private int getInt(String data, int beginIdx, int endIdx) {
        long result = getLong(data, beginIdx, endIdx);
        return (int) result;
    }

    /**
     * Keeps only the characters '0' to '9' from the slice, so "Disk 12" gives 12. A slice with no
     * digits gives -1. A digit run too long for a long makes parseLong throw.
     */
    private long extractLong(String data, int beginIdx, int endIdx) {
        if (data == null) {
            return -1;
        }
        String sub = getString(data, beginIdx, endIdx);
        if (sub == null) {
            return -1;
        }
        StringBuilder sb = new StringBuilder();
        for (char c : sub.toCharArray()) {
            if (c > '/' && c < ':') {
                sb.append(c);
            }
        }
        if (sb.length() < 1) {
            return -1;
        }
        long result = Long.parseLong(sb.toString());
        return result;
    }

    private int extractInt(String data, int beginIdx, int endIdx) {
        long result = extractLong(data, beginIdx, endIdx);
        return (int) result;
    }

    /**
     * diskpart's separator row has the most dash runs, so this returns the index of the first line
     * with the highest run count. It returns -1 when no line has a dash, or when the array is
     * null.
     */
    private int getDescriptionIndexForDiskPartResult(String[] commandResult) {
        if (commandResult == null) {
            return -1;
        }
        int rangesIdx = -1, rangesCount = 0;
        for (int i = 0; i < commandResult.length; ++i) {
            String line = commandResult[i];
            Range[] ranges = getRanges(line);
            if (ranges != null && ranges.length > rangesCount) {
                rangesIdx = i;
                rangesCount = ranges.length;
            }
        }
        return rangesIdx;
    }

    /**
     * Linear search by the disk's own index field, not its array position. Null entries are
     * skipped, and null comes back when no disk matches.
     */
    private DiskInfo getDisk(DiskInfo[] disks, int diskIdx) {
        if (disks == null || disks.length < 1) {
            return null;
        }
        for (int i = 0; i < disks.length; ++i) {
            if (disks[i] != null && disks[i].index == diskIdx) {
                return disks[i];
            }
        }
        return null;
    }

    /**
     * wmic reports an empty query through a failure whose message starts with this text. Callers
     * use it to treat "no instances" as an empty result rather than an error.
     */
    private boolean isWmicEmptyResultException(Throwable e) {
        if (e == null) return false;
        String message = e.getMessage();
        if (message == null) {
            return false;
        }
        return message.startsWith("No Instance(s) Available");
    }

    private DiskInfo[] getDisks() throws Throwable {
        String[] commandResult;
        try {
            commandResult = ExternalCommand.execute(new String[]{"wmic", "diskdrive", "get", "caption,deviceid,index,partitions,size,status"});
        } catch (Throwable e) {
            // A "no instances" result becomes null, which makes the whole listing null. Any other
            // failure propagates.
            if (!isWmicEmptyResultException(e)) {
                throw e;
            }
            commandResult = null;
        }
        if (commandResult == null) {
            return null;
        }
        // Column starts come from the lowercase header line. Each field then spans from its column
        // to one character before the next requested column, so the slicing relies on the header
        // listing the columns in this order.
        String description = commandResult[0].toLowerCase();
        int idxCaption = description.indexOf("caption"), idxDeviceId = description.indexOf("deviceid");
        int idxIndex = description.indexOf("index"), idxPartitions = description.indexOf("partitions");
        int idxSize = description.indexOf("size"), idxStatus = description.indexOf("status");
        List<DiskInfo> disks = new LinkedList<>();
        for (int i = 1; i < commandResult.length; ++i) {
            String line = commandResult[i];
            if (line == null || line.trim().isEmpty()) {
                continue;
            }
            DiskInfo disk = new DiskInfo();
            disk.name = getString(line, idxCaption, idxDeviceId - 1);
            disk.index = getInt(line, idxIndex, idxPartitions - 1);
            // Partition0 names the whole-disk device, so disk index 2 yields
            // ...\Harddisk2\Partition0. The size is read from that device rather than from wmic's
            // size column.
            disk.path = String.format("\\\\.\\GLOBALROOT\\Device\\Harddisk%s\\Partition0", disk.index);
            // One slot per partition count reported by wmic. getPartitions fills slots by
            // partition index, so a slot with no matching row stays null.
            disk.partitions = new DeviceInfo[getInt(line, idxPartitions, idxSize - 1)];
            disk.size = Posix.current().getDeviceSize(disk.path);
            disks.add(disk);
        }
        DiskInfo[] result = CollectionConverter.toArray(disks);
        if (result == null) {
            return null;
        }
        // Sorting is safe before the two passes because they look disks up by index, not position.
        // Mounted state must be set first, because each partition's mounted flag requires its disk
        // to be online.
        Arrays.sort(result, new DiskInfo.Comparator());
        getDisksMounted(result);
        getPartitions(result);
        return result;
    }

    private void getPartitions(DiskInfo[] disks) throws Throwable {
        if (disks == null) {
            return;
        }
        String[] commandResult = null;
        try {
            commandResult = ExternalCommand.execute(new String[]{"wmic", "partition", "get", "diskindex,index,size"});
        } catch (Throwable e) {
            if (!isWmicEmptyResultException(e)) {
                throw e;
            }
            commandResult = null;
        }
        if (commandResult == null) {
            return;
        }
        String description = commandResult[0].toLowerCase();
        // Column offsets for slicing partition rows come from this header line, as in getDisks.
        int idxDiskIndex = description.indexOf("diskindex"), idxIndex = description.indexOf("index"), idxSize = description.indexOf("size");
        for (int i = 1; i < commandResult.length; ++i) {
            String line = commandResult[i];
            int diskIdx = getInt(line, idxDiskIndex, idxIndex - 1);
            int partIdx = getInt(line, idxIndex, idxSize - 1);
            DiskInfo disk = getDisk(disks, diskIdx);
            if (disk != null) {
                // The wmic partition index is zero-based and addresses the slot directly.
                DeviceInfo part = (disk.partitions[partIdx] = new DeviceInfo());
                R_String mountPath = new R_String();
                part.name = "Partition " + partIdx;
                // Partition0 is the whole disk, so device numbers start at 1: wmic index 0 becomes
                // Partition1.
                part.path = String.format("\\\\.\\GLOBALROOT\\Device\\Harddisk%s\\Partition%s", diskIdx, partIdx + 1);
                // Size is the last column, so it runs to the end of the line.
                part.size = getLong(line, idxSize, line.length());
                // The && short-circuits, so the per-partition wmic association query runs only for
                // disks marked online.
                part.mounted = disk.mounted && getPartitionMounted(diskIdx, partIdx, mountPath);
                part.mountPath = mountPath.get();
            }
        }
    }

    /**
     * Asks wmic for logical disks tied to one partition. The first line holding the DeviceID
     * marker yields the drive: a line containing DeviceID="C:" stores "C:" and returns true. No
     * match, a null result or any failure returns false.
     */
    private boolean getPartitionMounted(int diskIndex, int partitionIndex, R_String mountDrive) {
        try {
            String[] commandResult = ExternalCommand.execute(new String[]{"wmic", "partition", "where", "diskindex=" + diskIndex + " and index=" + partitionIndex, "assoc", "/assocclass:Win32_LogicalDiskToPartition"});
            if (commandResult == null) {
                return false;
            }
            String search = "Win32_LogicalDisk.DeviceID=";
            int searchLength = search.length();
            for (String line : commandResult) {
                int idx = line.indexOf(search);
                if (idx >= 0) {
                    // The search text ends at '=', so the extra 1 skips the opening quote. The
                    // drive runs up to the next quote.
                    int idxM = idx + searchLength + 1;
                    if (mountDrive != null) {
                        mountDrive.set(line.substring(idxM, line.indexOf("\"", idxM)));
                    }
                    return true;
                }
            }
            return false;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Runs diskpart's list disk and locates the separator row. The header above it gives the
     * column starts for disk number, status and size. Each later row is matched to a disk by the
     * digits in its first column, and rows without digits give -1 and are skipped.
     */
    private void getDisksMounted(DiskInfo[] disks) throws Throwable {
        if (disks == null) {
            return;
        }
        String[] commandResult = DiskPartCommand.execute(new String[]{"list disk"});
        if (commandResult == null) {
            return;
        }
        int descriptionIdx = getDescriptionIndexForDiskPartResult(commandResult);
        if (descriptionIdx == -1) {
            return;
        }
        String description = commandResult[descriptionIdx - 1].toLowerCase();
        int idxDisk = description.indexOf("disk"), idxStatus = description.indexOf("status"), idxSize = description.indexOf("size");
        for (int i = descriptionIdx + 1; i < commandResult.length; ++i) {
            String line = commandResult[i];
            int diskIdx = extractInt(line, idxDisk, idxStatus - 1);
            String status = getString(line, idxStatus, idxSize - 1);
            if (diskIdx >= 0) {
                DiskInfo disk = getDisk(disks, diskIdx);
                if (disk != null) {
                    // Only a status of "online", in any case, counts as mounted. Any other status
                    // clears the flag.
                    disk.mounted = status != null && "online".equals(status.toLowerCase());
                }
            }
        }
    }

    private DiskInfo[] getForWindows() throws Throwable {
        DiskInfo[] result = getDisks();
        return result;
    }

    private DiskInfo[] getForLinux() throws Throwable {
        throw new TextException(Language.current().osIsNotSupported());
    }

    @Override
    protected String _checkParams() {
        return null;
    }

    /**
     * The Linux branch always throws through getForLinux. On Windows the result can be null when
     * wmic reports no disks.
     */
    @Override
    protected DiskInfo[] _execute() throws Throwable {
        DiskInfo[] result;
        if (SystemInfo.IS_LINUX) {
            result = getForLinux();
        } else if (SystemInfo.IS_WINDOWS) {
            result = getForWindows();
        } else {
            throw new TextException(Language.current().osIsNotSupported());
        }
        return result;
    }

    @Override
    protected void _finally() {
    }
}

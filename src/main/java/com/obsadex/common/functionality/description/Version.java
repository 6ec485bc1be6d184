/*
 * A dotted version number of up to four parts: major, minor, build and revision. Each part uses -1
 * for "not set". The numeric constructors refuse a set part that follows an unset one, so toString
 * never skips a middle part, and parse(toString()) yields the same parts.
 */
package com.obsadex.common.functionality.description;

public class Version
{
    /**
     * -1 marks a part as absent; toString leaves out any part equal to -1.
     */
    private int _build = -1;

    private int _major = -1;

    private int _majorRevision = -1;

    private int _minor = -1;

    private int _minorRevision = -1;

    private int _revision = -1;

    /**
     * Parses the string with the same rules as parse and copies the parsed fields into this
     * instance.
     */
    public Version(String version) throws Throwable
    {
        Version parsed = parse(version);

        this._build = parsed._build;
        this._major = parsed._major;
        this._majorRevision = parsed._majorRevision;
        this._minor = parsed._minor;
        this._minorRevision = parsed._minorRevision;
        this._revision = parsed._revision;
    }

    /**
     * A negative major together with a non-negative minor throws; for example, (-1, 3) fails,
     * while (-1, -1) is accepted.
     */
    public Version(int major, int minor) throws Throwable
    {
        if (major < 0 && minor >= 0)
            throw new Exception(String.format("Negative 'major' value: %s. Can not set 'minor' value: %s", major, minor));

        this._major = major;
        this._minor = minor;
    }

    /**
     * Applies the major/minor check first, then the same rule one level down: (1, -1, 0) throws.
     */
    public Version(int major, int minor, int build) throws Throwable
    {
        this(major, minor);

        if (minor < 0 && build >= 0)
            throw new Exception(String.format("Negative 'minor' value: %s. Can not set 'build' value: %s", minor, build));

        this._build = build;
    }

    /**
     * Same rule again at the last level: (1, 2, -1, 5) throws because the revision follows an
     * unset build.
     */
    public Version(int major, int minor, int build, int revision) throws Throwable
    {
        this(major, minor, build);

        if (build < 0 && revision >= 0)
            throw new Exception(String.format("Negative 'build' value: %s. Can not set 'revision' value: %s", build, revision));

        this._revision = revision;
    }

    public int getBuild()
    {
        return _build;
    }

    public int getMajor()
    {
        return _major;
    }

    public int getMajorRevision()
    {
        return _majorRevision;
    }

    public int getMinor()
    {
        return _minor;
    }

    public int getMinorRevision()
    {
        return _minorRevision;
    }

    public int getRevision()
    {
        return _revision;
    }

    public static Version parse(String version) throws Throwable
    {
        // Null or empty input gives a version with every part at -1, which toString renders as an
        // empty string.
        if (null == version || version.length() < 1)
            return new Version(-1, -1);

        Version parsed;

        // Splits on literal dots; a part that is not an integer, as in "1.a", makes
        // Integer.parseInt throw NumberFormatException. For example, "7" becomes (7, -1), and
        // "1.2.3" becomes (1, 2, 3) with the revision left at -1.
        String[] split = version.split("\\.");

        if (split.length == 1)
        {
            parsed = new Version(Integer.parseInt(split[0]), -1);
        }
        else if (split.length == 2)
        {
            parsed = new Version(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
        }
        else if (split.length == 3)
        {
            parsed = new Version(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
        }
        else
        {
            // four or more parts: anything past the fourth is ignored
            parsed = new Version(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), Integer.parseInt(split[3]));
        }

        return parsed;
    }

    /**
     * Joins the parts that are not -1 with dots, in the order major, minor, build, revision. For
     * example, (1, 2, 3) renders as "1.2.3", and (4, -1) renders as "4".
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        boolean appended = false;

        if (_major != -1)
        {
            sb.append(_major);
            appended = true;
        }

        if (_minor != -1)
        {
            if (appended)
                sb.append(".");

            sb.append(_minor);
            appended = true;
        }

        if (_build != -1)
        {
            if (appended)
                sb.append(".");

            sb.append(_build);
            appended = true;
        }

        if (_revision != -1)
        {
            if (appended)
                sb.append(".");

            sb.append(_revision);
        }

        return sb.toString();
    }
}

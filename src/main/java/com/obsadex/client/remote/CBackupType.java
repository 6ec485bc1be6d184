/*
 * Defines the backup types as named constants, each pairing a name string with an integer code,
 * and registers all thirteen with AEnums through one shared instance.
 */
package com.obsadex.client.remote;

import com.obsadex.client.remote.enums.AEnums;
import com.obsadex.client.remote.enums.CEnum;

public final class CBackupType extends AEnums {

    public static final CEnum FILE = new CEnum("File", 0);
    public static final CEnum NET_PATHS = new CEnum("NetPaths", 1);
    public static final CEnum MS_SQL = new CEnum("MsSql", 2);
    public static final CEnum MS_OUTLOOK = new CEnum("MsOutlook", 3);
    public static final CEnum FIREBIRD = new CEnum("FireBird", 4);
    public static final CEnum EXCHANGE = new CEnum("Exchange", 5);
    public static final CEnum PRE_POST = new CEnum("PrePost", 6);
    public static final CEnum HYPER_V = new CEnum("HyperV", 7);
    public static final CEnum POSTGRE_SQL = new CEnum("PostgreSQL", 8);
    public static final CEnum MY_SQL = new CEnum("MySQL", 9);
    public static final CEnum SYSTEM_STATE = new CEnum("SystemState", 10);
    public static final CEnum FTP = new CEnum("Ftp", 11);
    public static final CEnum VMWARE_TYPE_1 = new CEnum("VMwareType1", 12);

    /**
     * A new type needs both a constant above and an entry in this list, or it is not passed to
     * AEnums.
     */
    private CBackupType() {
        super(
            FILE,
            NET_PATHS,
            MS_SQL,
            MS_OUTLOOK,
            FIREBIRD,
            EXCHANGE,
            PRE_POST,
            HYPER_V,
            POSTGRE_SQL,
            MY_SQL,
            SYSTEM_STATE,
            FTP,
            VMWARE_TYPE_1
        );
    }

    /**
     * Declared after the constants because static fields are initialised in source order; placed
     * earlier, the constructor would pass nulls to AEnums.
     */
    public static final CBackupType INSTANCE = new CBackupType();
}

package com.obsadex.client.net.repository.cache.db;

import com.obsadex.common.db.ObsadexDatabaseException;

/**
 * DAO class to select and update account properties entries in cache database.
 */

public final class AccountPropertiesDAO {

    /**
     * Cache database access interface.
     */

    private final IDatabase db;

    /**
     * Instantiates DAO class and sets database access interface.
     *
     * @param db Database access interface.
     */

    public AccountPropertiesDAO(IDatabase db) {
        // The DAO holds no state beyond this reference, so several DAOs can share one IDatabase
        // instance.
        this.db = db;
    }

    /**
     * Select all entries from table ACCOUNT_PROPERTIES.
     *
     * @return Entries returned as a single AccountPropertiesEntity instance.
     * @throws ObsadexDatabaseException On operation fails
     */

    public AccountPropertiesEntity select() throws ObsadexDatabaseException {
        return db.selectAccountProperties();
    }

    /**
     * Updates table ACCOUNT_PROPERTIES with data of AccountPropertiesEntity. The license type property is inserted or
     * replaced, all other properties are updated.
     *
     * @param accountPropertiesEntity AccountPropertiesEntity instance used for update/insert.
     * @return Number of updated plus inserted entries.
     * @throws ObsadexDatabaseException On operation fails
     */

    public int update(AccountPropertiesEntity accountPropertiesEntity) throws ObsadexDatabaseException {
        // The four counts are summed into one total, so a caller cannot tell which property
        // changed. Only LICENSE_TYPE uses insert-or-replace, so it is written even when no row for
        // it exists yet; the other three rely on existing rows. Calls run left to right, and an
        // exception stops the remaining calls without undoing earlier ones.
        return
            db.updateAccountProperties("CAPACITY",accountPropertiesEntity.getCapacity()) +
            db.updateAccountProperties("USED_SPACE",accountPropertiesEntity.getUsedSpace()) +
            db.updateAccountProperties("IS_PRODUCT_KEY_EXPIRING",accountPropertiesEntity.isProductKeyExpiring()) +
            db.insertOrReplaceAccountProperties("LICENSE_TYPE",accountPropertiesEntity.getLicenseType());
    }
}

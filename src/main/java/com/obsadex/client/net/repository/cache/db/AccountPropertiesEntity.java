package com.obsadex.client.net.repository.cache.db;

import com.obsadex.client.net.Converter;
import com.obsadex.client.net.repository.cache.AccountProperties;

/**
 * Instances of this class represent records in table ACCOUNT_PROPERTIES, encapsulate data and provide methods to
 * access and manipulate these.
 */

public final class AccountPropertiesEntity {

    /**
     * Capacity a user is granted.
     */

    private final long capacity;

    /**
     * Space, in bytes, a user currently makes use of.
     */

    private final long usedSpace;

    /**
     * Integer value in 0 or 1 (boolean value omitted due to lack of such type in SQLite) to indicate if product key is
     * expiring (1).
     */

    private final int productKeyExpiring;

    /**
     * Type of license a user is granted.
     */

    private final int licenseType;

    /**
     * Instantiates this class and sets all members. Please be careful to use <code>int</code> instead of the
     * <code>boolean</code> all other properties are using, since the latter does not exist in SQLite.
     *
     * @param capacity Capacity a user is granted.
     * @param usedSpace Space, in bytes, a user currently makes use of.
     * @param productKeyExpiring Integer value in 0 or 1 (boolean value omitted due to lack of such type in SQLite) to indicate if product key is expiring (1).
     * @param licenseType Type of license a user is granted.
     */

    public AccountPropertiesEntity(long capacity, long usedSpace, int productKeyExpiring, int licenseType) {
        // Values are stored as given. No range check is made, so a productKeyExpiring other than 0
        // or 1 reaches the table unchanged.
        this.capacity = capacity;
        this.usedSpace = usedSpace;
        this.productKeyExpiring = productKeyExpiring;
        this.licenseType = licenseType;
    }

    /**
     * Instantiates this class from an AccountProperties instance.
     *
     * @param accountProperties AccountProperties instance used to instantiate this class.
     */

    public AccountPropertiesEntity(AccountProperties accountProperties) {
        // The boolean flag is turned into its int form through Converter, so an entity built from
        // AccountProperties holds the same encoding as one read from the table. Capacity, used
        // space and license type are copied unchanged.
        this(
            accountProperties.getCapacity(),
            accountProperties.getUsedSpace(),
            Converter.getInt(accountProperties.isProductKeyExpiring()),
            accountProperties.getLicenseType()
        );
    }

    /**
     * Returns member capacity.
     *
     * @return Capacity a user is granted.
     */

    public long getCapacity() {
        return capacity;
    }

    /**
     * Returns member usedSpace.
     *
     * @return Space, in bytes, a user currently makes use of.
     */

    public long getUsedSpace() {
        return usedSpace;
    }

    /**
     * Indicates if product key is expiring.
     *
     * @return Integer value in 0 or 1 (boolean value omitted due to lack of such type in SQLite) to indicate if product
     * key is expiring (1).
     */

    public int isProductKeyExpiring() {
        // This returns the raw int, not a boolean, despite the name. Callers need
        // Converter.getBoolean before treating it as a flag, as getAsAccountProperties does.
        return productKeyExpiring;
    }

    /**
     * Returns type of license a user is granted.
     *
     * @return Type of license a user is granted.
     */

    public int getLicenseType() {
        return licenseType;
    }

    /**
     * Creates an instance of AccountProperty encapsulating this entity's data. Please be careful since the boolean
     * property returned originates from an int in this entity as boolean does not exist in SQLite.
     * Every time a boolean is to be converted to int to be stored in SQLite it must be converted by {@see
     * getInt(boolean)} and the other way round by {@see getBoolean(int)}.
     *
     * @return AccountProperties instance encapsulating this entity's data.
     */

    public AccountProperties getAsAccountProperties() {
        // This is the inverse of the AccountProperties constructor. The int flag goes back through
        // Converter.getBoolean, so a round trip keeps the flag only while both Converter methods
        // mirror each other.
        return new AccountProperties(
            this.capacity,
            this.usedSpace,
            Converter.getBoolean(this.productKeyExpiring),
            this.licenseType
        );
    }
}

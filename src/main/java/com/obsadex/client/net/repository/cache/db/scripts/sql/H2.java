package com.obsadex.client.net.repository.cache.db.scripts.sql;

/**
 *
 * H2 - uses the statements of ASQL unchanged.
 * 
 */
public final class H2 extends ASQL {

 }

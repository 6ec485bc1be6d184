/*
 * Wraps a statement from an in-memory SQLite connection and checks that the wrapper's isClosed
 * follows the underlying statement: false while it is open, true once it is closed directly.
 */
package com.obsadex.common.db.jdbc;

import org.junit.jupiter.api.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class Java6_StatementTest {

	@Test
	void isClosedThroughReflection() throws Exception {
		assertTrue(Java6_Statement.isSupported());
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite::memory:")) {
			final Statement statement = connection.createStatement();
			final Java6_Statement wrapped = new Java6_Statement(statement);
			assertFalse(wrapped.isClosed());
			statement.close();
			assertTrue(wrapped.isClosed());
		}
	}
}

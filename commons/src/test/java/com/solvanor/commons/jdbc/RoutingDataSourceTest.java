/*
 * Puts two H2 in-memory databases behind RoutingDataSource, each holding one row with its own
 * name, and reads that name back to see which database a query reached. Read-only transactions go
 * to SLAVE. Read-write transactions and queries outside any transaction go to MASTER.
 */
package com.solvanor.commons.jdbc;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.LazyConnectionDataSourceProxy;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

class RoutingDataSourceTest {

    private static DataSource database(String name) {
        JdbcDataSource dataSource = new JdbcDataSource();
        dataSource.setURL("jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1");
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        jdbc.execute("CREATE TABLE origin (name VARCHAR(10))");
        jdbc.update("INSERT INTO origin (name) VALUES (?)", name);
        return dataSource;
    }

    @Test
    void readOnlyTransactionsReadFromSlaveAndTheRestFromMaster() {
        Map<Object, Object> targets = new HashMap<>();
        targets.put(RoutingDataSource.Type.MASTER, database("master"));
        targets.put(RoutingDataSource.Type.SLAVE, database("slave"));
        RoutingDataSource routing = new RoutingDataSource();
        routing.setTargetDataSources(targets);
        // Called by hand because no Spring container manages this object here, and only after the
        // targets are set.
        routing.afterPropertiesSet();

        // The lazy proxy waits for the first statement before fetching a real connection. By then
        // the transaction's read-only flag is set, so the router can see it when it picks a
        // target.
        DataSource dataSource = new LazyConnectionDataSourceProxy(routing);
        JdbcTemplate jdbc = new JdbcTemplate(dataSource);
        TransactionTemplate transaction = new TransactionTemplate(new DataSourceTransactionManager(dataSource));
        TransactionCallback<String> origin = status -> jdbc.queryForObject("SELECT name FROM origin", String.class);

        transaction.setReadOnly(true);
        assertThat(transaction.execute(origin)).isEqualTo("slave");
        transaction.setReadOnly(false);
        assertThat(transaction.execute(origin)).isEqualTo("master");
        // Outside a transaction there is no read-only flag, so the query reaches master.
        assertThat(origin.doInTransaction(null)).isEqualTo("master");
    }
}

/*
 * Routes each connection lookup to the SLAVE key when the current transaction is marked read-only,
 * and to MASTER otherwise.
 */
package com.solvanor.commons.jdbc;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class RoutingDataSource extends AbstractRoutingDataSource {

    public enum Type {
        MASTER, SLAVE
    }

    @Override
    protected Type determineCurrentLookupKey() {
        return TransactionSynchronizationManager.isCurrentTransactionReadOnly() ? Type.SLAVE : Type.MASTER;
    }
}

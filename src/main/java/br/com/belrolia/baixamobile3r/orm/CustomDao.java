/*
 * ORMLite DAO base that exposes the three BaseDaoImpl constructors and overrides create only to
 * delegate, so subclasses share one place for insert behaviour.
 */
package br.com.belrolia.baixamobile3r.orm;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

public class CustomDao<T, ID> extends BaseDaoImpl<T, ID> {

    /**
     * When built without a connection source, ORMLite needs one set and initialize() called before
     * the DAO is used.
     */
    protected CustomDao(Class<T> dataClass) throws SQLException {
        super(dataClass);
    }

    public CustomDao(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    protected CustomDao(ConnectionSource connectionSource, DatabaseTableConfig<T> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    @Override
    public int create(T data) throws SQLException {

        return super.create(data);
    }
}
